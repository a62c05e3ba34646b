/*
 * Wraps an EMF Resource or a FeatureDataSet in an adapter that exposes its root elements as
 * VirtualResource contents. Both adapters share one base class that bases equality and hashing on
 * the wrapped object, so two adapters over the same Resource or data set are equal map keys. The
 * same base decides whether an EObject belongs to the resource by checking it against the contents
 * list.
 */
package com.quadalin.ci.persistence.local.features.dependency;

import com.quadalin.ci.persistence.features.FeatureDataSet;
import com.quadalin.ci.persistence.local.util.EcoreHelper;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class VirtualResourceFactoryImpl implements VirtualResourceFactory {
    @Override
    public VirtualResource create(Resource resource) {
        return new ResourceAdapter(resource);
    }

    @Override
    public VirtualResource create(FeatureDataSet dataSet) {
        return new FeatureDataSetAdapter(dataSet);
    }

    @Override
    public Collection<VirtualResource> create(Collection<Resource> resources) {
        // Each element goes through the single-element create, and the result is a new list in the
        // input's order; duplicate inputs give adapters that are equal to each other.
        return resources.stream().map(this::create).collect(Collectors.toList());
    }

    @Override
    public Collection<VirtualResource> createFrom(Collection<FeatureDataSet> dataSet) {
        return dataSet.stream().map(this::create).collect(Collectors.toList());
    }

    private abstract static class AbstractVirtualResource<T> implements VirtualResource {
        protected T identity;

        public AbstractVirtualResource(T identity) {
            this.identity = identity;
        }

        @Override
        public boolean isMyObject(final EObject eo) {
            // Membership is checked against whatever getContents() returns at call time, so it
            // follows the subclass's choice of roots.
            return EcoreHelper.isSameResourceAncestor(getContents(), eo);
        }

        @Override
        public T getIdentity() {
            return identity;
        }

        @Override
        public int hashCode() {
            return identity.hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            // Comparing exact classes keeps a ResourceAdapter and a FeatureDataSetAdapter unequal
            // even when their identities are equal.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            final AbstractVirtualResource that = (AbstractVirtualResource) obj;

            return identity.equals(that.identity);
        }
    }

    private static class ResourceAdapter extends AbstractVirtualResource<Resource> {
        public ResourceAdapter(Resource resource) {
            super(resource);
        }

        @Override
        public List<EObject> getContents() {
            return identity.getContents();
        }
    }

    private static class FeatureDataSetAdapter extends AbstractVirtualResource<FeatureDataSet> {
        public FeatureDataSetAdapter(FeatureDataSet dataSet) {
            super(dataSet);
        }

        @Override
        public List<EObject> getContents() {
            // The roots of a data set are its getData() list, taking the place of a resource's
            // contents.
            return identity.getData();
        }
    }
}
