/*
 * Base for partitioning services. It holds the project and offers small helpers for exceptions and
 * progress.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.services.IProjectService;

import javax.annotation.CheckForNull;

public abstract class AbstractPartitioningService implements IProjectService {
	
	protected IProject project;

	public AbstractPartitioningService(IProject project) {
		this.project = project;
	}

	@Override
	public IProject getProject() {
		return project;
	}
	
	/**
	 * Lets a caller gather one exception, possibly null, and rethrow it later with its own type.
	 * Null is a no-op.
	 */
	protected <T extends Exception> void report(@CheckForNull T exception) throws T {
		if(exception != null) {
			throw exception;
		}
	}
	
	/**
	 * Uses integer division, so the remainder is dropped: total 100 over 3 units gives 33. Zero or
	 * negative units give 0 instead of dividing by zero.
	 */
	protected int getWorkPerUnit(int total, int units) {
		int work = 0;
		if (units > 0) {
			work = total / units;
		}
		return work;
	}
}
