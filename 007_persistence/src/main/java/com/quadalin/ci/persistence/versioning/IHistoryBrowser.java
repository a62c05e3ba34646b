package com.quadalin.ci.persistence.versioning;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Read access to the versions of a project and its elements; the current version is chosen with
 * setVersion and read back with getVersion.
 */
public interface IHistoryBrowser {

    /**
     *
     * @return history versions of project attached by this service
     */
    List<IVersionDescriptor> getVersions();

    /**
     *
     * @param element element for which history versions will be returned
     * @return history versions of element.
     */
    List<IVersionDescriptor> getObjectVersions(EObject element);

    void setVersion(IVersionDescriptor v);

    IVersionDescriptor getVersion();

    /**
     * Finds object in this history browser which represents eObject.
     * @param eObject to find in this history browser.
     * @return object which represents eObject in this history browser's version.
     * Returns null if such object does not exist.
     */
    EObject getHistoryObject(EObject eObject);

    void close();
}
