package com.quadalin.ci.persistence.decomposition;

/**
 * Provides features that can be joined into target project.
 */
public interface IProjectJoiningFeatureProvider extends IProjectFeatureProvider {

	/**
	 * Returns custom feature joiner for supplied feature.
	 * @param featureName feature for which the joiner should be returned
	 * @return custom feature joiner, null when no custom feature joiner where defined
	 */
	ICustomFeatureJoiner getCustomFeatureJoiner(String featureName);
}
