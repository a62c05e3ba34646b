package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.decomposition.IDecompositionProjectIdProvider;

/**
 * Provider resolving identifiers of decomposed model for local primary project.
 * The id might be related to decomposed project, its decomposition project or
 * other important entity.
 */
public class PrimaryProjectDecompositionIdProvider implements IDecompositionProjectIdProvider {

    /**
     * Context project.
     */
    LocalPrimaryProject project;

    /**
     * Constructor setting project to context.
     * 
     * @param prj
     *            Context project.
     */
    public PrimaryProjectDecompositionIdProvider(LocalPrimaryProject prj) {
        this.project = prj;
    }

    /*
     * (non-Javadoc)
     * @see com.quadalin.ci.persistence.spi.decomposition.IDecompositionProjectIdProvider#getNewProjectID()
     */
    @Override
    public String getNewProjectID() {
        // An ID is returned only when the project cannot be loaded but can be imported; in every
        // other case the result is null.
        if (!project.canLoadProject() && project.canImportProject()) {
            return project.getProjectID();
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.quadalin.ci.persistence.spi.decomposition.IDecompositionProjectIdProvider#getProject()
     */
    @Override
    public IProject getProject() {
        // Returns the same context project that was passed to the constructor.
        return project;
    }
}
