/*
 * Default base for project data providers: a feature is imported by having its handler install
 * itself on the project, and no attached projects are reported. Subclasses still supply the
 * features and the share points.
 */
package com.quadalin.ci.persistence.local.importers;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class BasicProjectDataProvider implements IProjectDataProvider {

    @Override
    public IProjectFeature importFeature(IProject project, IProjectFeatureHandler featureHandler,
            IProgressMonitor monitor) {
        return featureHandler.install(project);
    }

    @Override
    public List<ImportProjectAttachmentConfiguration> getAttachedProjects(IProject project) {
        return Collections.emptyList();
    }
}
