/*
 * Local data set that exposes the EMF resource holding it along with its shared flag.
 */
package com.quadalin.ci.persistence.local.features;

import com.quadalin.ci.persistence.features.FeatureDataSet;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Local project feature data set.
 * 
 */
public interface LocalFeatureDataSet extends FeatureDataSet, LocalFeatureDataSetDescriptor {
    public Resource getResource(); 
}
