package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.relocation.ProjectRelocateService;

/**
 * Relocation processing service for local projects.
 */
public class LocalRelocateService extends ProjectRelocateService {
	/**
	 * Constructor for new processing service.
	 * 
	 * @param project Project for which this processing service is applied.
	 */
	public LocalRelocateService(LocalPrimaryProject project) {
		// Both stage markers below are overridden as no-ops, so relocating a local project records
		// no stage progress.
		super(project);
	}

	/*
	 * Do nothing.
	 */
	@Override
	public void markIncomplete(String stage) {
	}

	/*
	 * Do nothing.
	 */
	@Override
	public void markComplete(String stage) {
	}
}
