package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.spi.ISaveExecutor;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Implementation for save executor for local project.
 */
public class LocalSaveExecutor implements ISaveExecutor {
	/** Subject project of save. */
	protected LocalProject project;
	/** Save comment. */
	protected String comment;
	/** Save options. */
	protected Map<String, Object> options;

	/**
	 * Constructor.
	 * @param project Subject project.
	 * @param comment Save comment.
	 * @param options Save options.
	 */
	public LocalSaveExecutor(final LocalProject project, final String comment, final Map<String, Object> options) {
		this.project = project;
		this.comment = comment;
		this.options = options;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public Set<IProject> getOtherSavedProjects(Set<IProject> projects, IProgressMonitor monitor) {
		// A local save never reports other saved projects. Only this executor's project is
		// committed.
		return Collections.emptySet();
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public void commitResources(Set<IProject> projects, IProgressMonitor monitor) throws PersistenceException {
		// The projects set is ignored here, and so are the stored comment and options.
		project.commitProject(monitor);
	}
}
