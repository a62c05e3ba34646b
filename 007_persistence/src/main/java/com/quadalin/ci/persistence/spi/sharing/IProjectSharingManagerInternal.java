/*
 * An internal extension of the project sharing manager whose operations all report work to a
 * progress monitor. Its operations apply a Share, re-share against a previous project version or a
 * branch URI, and undo a re-share.
 */
package com.quadalin.ci.persistence.spi.sharing;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.Share;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

/**
 * Project level sharing manager internal interface.
 * <p><b>This interface is not a part of public API!</b></p>
 * 
 */
public interface IProjectSharingManagerInternal extends IProjectSharingManager {

	void shareInternal(Share share, IProgressMonitor progress);

	void reshareInternal(IProject previousVersion, IProgressMonitor progress);
	
	/**
	 * Unlike the overload taking a previous project version, this variant identifies its source by
	 * branch URI and may fail with PersistenceException.
	 */
	void reshareInternal(URI branchUri, IProgressMonitor progress) throws PersistenceException;

	void unreshareInternal(IProject previousVersion, IProgressMonitor progress);

}
