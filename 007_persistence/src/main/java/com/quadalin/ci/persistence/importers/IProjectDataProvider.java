package com.quadalin.ci.persistence.importers;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * <p>
 * Determines the content to be imported to an {@link IVersionableProject project}.
 * </p>
 *
 */
public interface IProjectDataProvider {

	/**
	 * Creates and registers features on an existing project. This method may register new project features on a newly
	 * created project and may verify/merge features to an already existing project.
	 *
	 * @param project
	 *            to-be feature of the project
	 * @param handler
	 *            the handler to create features
	 * @param m
	 *            the {@link IProgressMonitor} to display the progress of importing
	 * @return a new feature
	 */
	IProjectFeature importFeature(IProject project, IProjectFeatureHandler handler,
			IProgressMonitor m);

	/**
	 * Resolves the features should be present in the resulting project.
	 *
	 * @param project
	 *            to-be feature of the project
	 * @return features present in the resulting project.
	 */
	Set<String> getFeatures(IProject project);

	/**
	 * Resolves the share point data present in the resulting project.
	 *
	 * @param project
	 *            resulting {@link IProject}
	 * @param handler
	 *            the handler to create share points
	 * @return a {@link java.util.Set} of {@link SharePointData}
	 */
	Set<SharePointData> getSharePoints(IProject project,
			IMountingProjectFeatureHandler handler);

	/**
	 * Resolves the attached projects should be present in the resulting project.
	 *
	 * @param project
	 *            resulting {@link IProject}
	 * @return a {@link List} of {@link ImportProjectAttachmentConfiguration}
	 */
	List<ImportProjectAttachmentConfiguration> getAttachedProjects(IProject project);
}
