package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;

/**
 * Factory for {@link IProjectJoiningFeatureProvider}.
 */
public interface IProjectJoiningFeatureProviderFactory {

	/**
	 * Creates feature provider that should be used for joining attached project.
	 * @param sourceProject project that is being mounted into target
	 * @param attachedProject project that should be mounted into target
	 * @return feature provider for joining the attached project
	 */
	IProjectJoiningFeatureProvider newProvider(IPrimaryProject sourceProject, IAttachedProject attachedProject);

	/**
	 * Default factory that creates {@link IProjectJoiningFeatureProvider} covering all features installed in the
	 * attached project.
	 */
	IProjectJoiningFeatureProviderFactory DEFAULT = new IProjectJoiningFeatureProviderFactory() {

		@Override
		public IProjectJoiningFeatureProvider newProvider(IPrimaryProject sourceProject, IAttachedProject attachedProject) {
			// Each installed feature is registered with a null joiner, so getCustomFeatureJoiner
			// returns null for all of them. sourceProject is not used.
			return new ProjectJoiningFeaturesProvider(attachedProject.getInstalledFeatures());
		}
	};

}
