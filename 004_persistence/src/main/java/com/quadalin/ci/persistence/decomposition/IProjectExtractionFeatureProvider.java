package com.quadalin.ci.persistence.decomposition;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

/**
 * Use this provider when implementing extractor.
 */
public interface IProjectExtractionFeatureProvider extends IProjectFeatureProvider
{

    /**
     * Returns a collection of {@link EObject}s that are contained in the
     * project and belong to the scope of the given feature.
     * 
     * @param feature
     *            feature name
     * 
     * @return Collection of {@link EObject}s
     */
    public Collection<? extends EObject> getFeatureScope( String feature );

    /**
     * Returns the custom feature extracter for the given feature. Information
     * can be taken both from original project, and attached one to create
     * extracted feature.
     */
    public ICustomFeatureExtracter getCustomFeatureExtracter( String feature );

}
