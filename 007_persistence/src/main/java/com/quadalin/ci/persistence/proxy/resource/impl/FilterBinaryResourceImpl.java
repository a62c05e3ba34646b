/*
 * A binary EMF resource that writes another resource's contents, leaving out feature values that a
 * ValueFilter rejects. doSave raises a saving flag so that getContents hands the serializer the
 * original's contents instead of this resource's own; the flag is cleared in finally. The output
 * stream it creates carries the filter and checks each feature before writing it. With no filter
 * set, every feature value is written as usual.
 */
package com.quadalin.ci.persistence.proxy.resource.impl;

import com.quadalin.ci.persistence.proxy.ValueFilter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.emf.common.util.DelegatingEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.BinaryResourceImpl;

public class FilterBinaryResourceImpl extends BinaryResourceImpl {
    private Resource original;
    private ValueFilter persistentFeatureFilter;
    /**
     * True only while doSave runs; it switches getContents over to the original resource.
     */
    private boolean saving;

    public FilterBinaryResourceImpl(Resource original) {
        this.original = original;
    }

    public FilterBinaryResourceImpl(URI uri, Resource original) {
        super(uri);
        this.original = original;
    }

    public void setPersistentFeatureFilter(ValueFilter persistentFeatureFilter) {
        this.persistentFeatureFilter = persistentFeatureFilter;
    }

    /**
     * While saving, the contents of the original resource are written.
     */
    @Override
    public EList<EObject> getContents() {
        if (saving) {
            // The view is unmodifiable, so the serializer cannot change the original's contents
            // through it.
            return new DelegatingEList.UnmodifiableEList<>(original.getContents());
        }
        return super.getContents();
    }

    protected void doSave(OutputStream stream, Map<?, ?> map) throws IOException {
        saving = true;
        try {
            createOutputStream(stream, map).saveResource(this);
        } finally {
            // Reset in finally so that a failed save does not leave getContents pointing at the
            // original.
            saving = false;
        }
    }

    protected BinaryResourceImpl.EObjectOutputStream createOutputStream(OutputStream stream, Map<?, ?> map)
            throws IOException {
        FilterEObjectOutputStream filterStream = new FilterEObjectOutputStream(stream, map);
        // The filter is copied when the stream is created, so setPersistentFeatureFilter must be
        // called before a save for it to apply.
        filterStream.setPersistentFeatureFilter(persistentFeatureFilter);
        return filterStream;
    }

    private static class FilterEObjectOutputStream extends BinaryResourceImpl.EObjectOutputStream {
        private ValueFilter filter;

        public FilterEObjectOutputStream(OutputStream stream, Map<?, ?> map) throws IOException {
            super(stream, map);
        }

        public FilterEObjectOutputStream(OutputStream stream, Map<?, ?> map,
                BinaryResourceImpl.BinaryIO.Version version) throws IOException {
            super(stream, map, version);
        }

        public void setPersistentFeatureFilter(ValueFilter filter) {
            this.filter = filter;
        }

        @Override
        protected void saveFeatureValue(InternalEObject object, int featureId,
                BinaryResourceImpl.EObjectOutputStream.EStructuralFeatureData data) throws IOException {
            if (filter != null) {
                // The numeric feature ID is resolved against the object's own EClass, so the
                // filter receives a feature object.
                EStructuralFeature eStructuralFeature = object.eClass().getEStructuralFeature(featureId);
                // A rejected feature gets no superclass call, so nothing is written for it.
                if (filter.accept(object, eStructuralFeature)) {
                    super.saveFeatureValue(object, featureId, data);
                }
            } else {
                super.saveFeatureValue(object, featureId, data);
            }
        }
    }
}
