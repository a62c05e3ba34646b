package com.quadalin.ci.persistence.local;

import com.quadalin.ci.persistence.AbstractProjectRepositoryType;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IProjectRepositoryFactory;
import com.quadalin.ci.persistence.spi.local.LocalProjectRepository;
import com.quadalin.ci.persistence.spi.local.ZipFilePersistence;

import org.eclipse.emf.common.util.URI;

/**
 * The type of the local project repository: projects are zip files in the local file system.
 * It supports no locking and no versioning.
 */
public class LocalProjectRepositoryType extends AbstractProjectRepositoryType {

    /**
     * Id of the local repository type.
     */
    public static final String ID = "com.quadalin.ci.persistence.local";

    /**
     * Extension of the project files the repository creates.
     */
    public static final String DEFAULT_FILE_EXTENSION = "zip";

    private final IProjectRepositoryFactory factory = new IProjectRepositoryFactory() {
        @Override
        public IProjectRepository createProjectRepository(java.net.URI locationURI) {
            // Local projects are addressed by their file URIs, so the location is not kept.
            return createRepositoryAndNotifyListeners();
        }
    };

    @Override
    protected IProjectRepository doCreateProjectRepository() {
        return new LocalProjectRepository(this);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getName() {
        return "Local";
    }

    /**
     * Only URIs that designate a file are supported.
     */
    @Override
    public boolean isResourceSupported(URI uri) {
        return ZipFilePersistence.getFile(uri) != null;
    }

    @Override
    public boolean isLockingSupported() {
        return false;
    }

    @Override
    public boolean isVersioningSupported() {
        return false;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public IProjectRepositoryFactory getFactory() {
        return factory;
    }

    /**
     * A local project can be changed on disk at any time, so updates are always forced.
     */
    @Override
    public UpdateForceMode getUpdateForceMode() {
        return UpdateForceMode.ALL;
    }

    @Override
    public boolean isProjectPreloadSupported() {
        return false;
    }

    /**
     * The file extension of new projects created in a folder.
     */
    public String getDefaultFileExtension() {
        return DEFAULT_FILE_EXTENSION;
    }
}
