/*
 * Gives providers default behaviour: a feature is imported by having the handler install it on the
 * project, and no attached projects are listed. getFeatures and getSharePoints remain abstract for
 * subclasses.
 */
package com.quadalin.ci.persistence.importers;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Basic implementation of {@link IProjectDataProvider}.
 *
 */
public abstract class BasicProjectDataProvider implements IProjectDataProvider {

	@Override
	public IProjectFeature importFeature(IProject p, IProjectFeatureHandler h, IProgressMonitor m) {
		// The progress monitor is not used.
		return h.install(p);
	}

	@Override
	public List<ImportProjectAttachmentConfiguration> getAttachedProjects(IProject p) {
		// The shared empty list is immutable, so callers must not add to it.
		return Collections.emptyList();
	}
}
