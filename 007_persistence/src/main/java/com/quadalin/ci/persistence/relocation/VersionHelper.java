package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;
import com.quadalin.ci.persistence.VersionableProjectDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import org.eclipse.emf.common.util.URI;

public class VersionHelper {

    /**
     * Returns version descriptor of the <code>descriptor</code> if
     * <code>descriptor</code> is versioned, null otherwise
     *
     * @param descriptor The project descriptor
     */
    public static IVersionDescriptor getVersion(ProjectDescriptor descriptor) {
        if (descriptor instanceof VersionableProjectDescriptor) {
            return ((VersionableProjectDescriptor) descriptor).getVersion();
        }
        return null;
    }

    /**
     * Returns <code>true</code> if the version of the <code>descriptor</code> is
     * the latest version of the project pointed by <code>descriptor</code>.
     */
    public static boolean isLatestVersion(ProjectDescriptor descriptor) {
        if (descriptor instanceof VersionableProjectDescriptor) {
            IVersionDescriptor dres = ((VersionableProjectDescriptor) descriptor).getVersion();
            if (dres != null) { // this is a versioned project
                URI locationUri = descriptor.getLocationUri();
                try {
                    IVersionDescriptor descr = getVersion(ProjectRepositoryRegistry.getInstance().getProjectRepository(locationUri).getProjectDescriptor(locationUri, null));
                    if ((descr != null) && !descr.getName().equals(dres.getName())) {
                        return false; // we are loading not latest version
                    }
                    return true; // we are loading latest version, all is OK
                } catch (PersistenceException ex) {
                    // The checked failure of the lookup is rethrown unchecked.
                    throw new PersistenceRuntimeException(ex);
                }
            }
        }
        return false;
    }
}
