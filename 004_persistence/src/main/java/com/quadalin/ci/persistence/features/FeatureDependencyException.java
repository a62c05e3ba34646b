/*
 * Unchecked error that carries the names of features for which no handler was found.
 */
package com.quadalin.ci.persistence.features;

import java.util.Set;

public class FeatureDependencyException extends AbstractFeatureException
{
	private static final long serialVersionUID = -2633474051664844451L;

	public FeatureDependencyException(Set<String> features)
	{
		// The message becomes this reason followed by the feature set.
		super("Handler not found for the features", features);
	}
}
