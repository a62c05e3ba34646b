/*
 * Declares how Resources and FeatureDataSets are wrapped as VirtualResources, one at a time or as
 * collections; INSTANCE gives a shared VirtualResourceFactoryImpl, so callers need no constructor.
 */
package com.quadalin.ci.persistence.local.features.dependency;

import com.quadalin.ci.persistence.features.FeatureDataSet;

import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;

/** Provides {@link VirtualResource} objects */
public interface VirtualResourceFactory {
    public static final VirtualResourceFactory INSTANCE = new VirtualResourceFactoryImpl();

    public VirtualResource create(Resource resource);

    public VirtualResource create(FeatureDataSet dataSet);

    public Collection<VirtualResource> create(Collection<Resource> resources);

    public Collection<VirtualResource> createFrom(Collection<FeatureDataSet> dataSet);
}
