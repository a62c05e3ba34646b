/*
 * Describes what a project import draws on: a set of feature strings, feature import through a
 * handler, share points resolved with a mounting feature handler, and attachment configurations.
 */
package com.quadalin.ci.persistence.local.importers;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IProjectDataProvider {

    Set<String> getFeatures(IProject project);

    /**
     * Returns the feature made for the given handler; BasicProjectDataProvider does this by
     * calling the handler's install on the project.
     */
    IProjectFeature importFeature(IProject project, IProjectFeatureHandler fh,
            IProgressMonitor monitor);

    Set<SharePointData> getSharePoints(IProject project, IMountingProjectFeatureHandler mfh);

    List<ImportProjectAttachmentConfiguration> getAttachedProjects(IProject project);
}
