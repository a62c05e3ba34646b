/*
 * Looks up the feature data set that belongs to a given model element.
 */
package com.quadalin.ci.persistence.features;

import javax.annotation.CheckForNull;

import org.eclipse.emf.ecore.EObject;

public interface EObjectDataSetProvider
{

    /**
     * May return null, so callers must check.
     */
    @CheckForNull
    public FeatureDataSet getFeatureDataSet( EObject context );

}
