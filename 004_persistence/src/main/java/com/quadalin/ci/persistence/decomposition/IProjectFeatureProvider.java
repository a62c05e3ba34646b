package com.quadalin.ci.persistence.decomposition;

import java.util.Set;

/**
 * Use this provider when implementing extractor, reader, resolver.
 */
public interface IProjectFeatureProvider
{

	/**
	 * Custom feature providers, should declare what they handle. This provider
	 * should not return new references each time when getFeatures is called,
	 * preferable should be same instance.
	 * 
	 * @return Collection of features that are handled by provider.
	 */
    public Set<String> getFeatures();

}
