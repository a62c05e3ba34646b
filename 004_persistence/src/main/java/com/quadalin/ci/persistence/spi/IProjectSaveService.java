/*
 * Saves a project's resources, with an optional custom message and a progress monitor.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IProjectSaveService extends IProjectService {
	/**
	 * Saves the project's resources.
	 * 
	 * @param monitor
	 *            the progress monitor to log progress in
	 */
	public void save(@CheckForNull String customMessage, IProgressMonitor monitor) throws PersistenceException;

	/**
	 * This overload also takes an options map. The map and the monitor are marked non-null, while
	 * the first overload leaves the monitor unannotated.
	 */
	public void save(@CheckForNull String customMessage,
			@Nonnull Map<String, Object> options,
			@Nonnull IProgressMonitor monitor)
			throws PersistenceException;
}
