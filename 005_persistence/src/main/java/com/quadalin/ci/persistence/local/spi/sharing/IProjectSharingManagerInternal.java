package com.quadalin.ci.persistence.local.spi.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.local.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.Share;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Variants of share, reshare and unshare that do not synchronize on the project object. Callers
 * that need exclusion must synchronize on the project themselves, otherwise concurrent calls may
 * interleave.
 */
public interface IProjectSharingManagerInternal extends IProjectSharingManager
{

    /**
     * Processes share.<br>
     * It does not synchronize on this.project object.
     */
    void shareInternal(Share share, IProgressMonitor monitor);

    /**
     * Processes reshare.<br>
     * It does not synchronize on this.project object.
     */
    void reshareInternal(IProject project, IProgressMonitor monitor);

    /**
     * Processes reshare.<br>
     * It does not synchronize on this.project object.
     */
    void reshareInternal(URI representationOrResourceURI, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Processes unreshare.<br>
     * It does not synchronize on this.project object.
     */
    void unreshareInternal(IProject project, IProgressMonitor monitor);

}
