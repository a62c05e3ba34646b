package com.quadalin.ci.persistence.local.importers;

import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Imports the features described by a data provider into the local project. Failures surface as
 * PersistenceException.
 */
public interface ProjectFeatureImportService {

    /** Imports features into local project
     *
     * @param pdp
     *            - a projects data provider
     * @param monitor
     *            - progress monitor
     */
    void importFeatures(IProjectDataProvider pdp, IProgressMonitor monitor) throws PersistenceException;
}
