package com.quadalin.ci.persistence.proxyinternal;

import com.quadalin.ci.persistence.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.proxy.ValueFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.DelegatingEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A {@link PersistentObjectProvider} working on the objects of a single resource.
 */
public class ResourcePersistentObjectProvider implements PersistentObjectProvider {

    @Override
    public @Nonnull
    Collection<? extends EObject> getPersistentObjects(Resource resource, Collection<?> newValues, ValueFilter filter) {
        // The resource is the target and newValues is the scope. The keys are objects of the
        // resource referenced from the content trees of newValues.
        Map<EObject, Collection<EStructuralFeature.Setting>> map = ReferenceCollector.getSettingsMap(Collections.singletonList(resource), newValues);
        // Adds the containers of those objects and the objects reached through filter-accepted
        // references, limited to objects of the same resource. A null filter adds only containers.
        return ProxyObjectUtil.collectReachable(map.keySet(), new ProxyObjectUtil.ResourceMatcher(resource), filter);
    }

    @Override
    public @Nonnull
    EList<EObject> getContents(@Nonnull Resource resource, ValueFilter filter) {
        // The filter is not applied. The view reflects later changes to the contents and rejects
        // modification.
        return (EList<EObject>) new DelegatingEList.UnmodifiableEList(resource.getContents());
    }

    /**
     * Collects the cross references from within a scope to the content of a given set of objects.
     */
    public static class ReferenceCollector extends EcoreUtil.CrossReferencer {
        private static final long serialVersionUID = 1L;
        /**
         * The objects whose content trees are the targets of the collected references.
         */
        protected Collection<?> objects;

        /**
         * Creates an instance.
         */
        protected ReferenceCollector(EObject eObject) {
            super(eObject);
        }

        /**
         * Creates an instance.
         */
        protected ReferenceCollector(Resource resource) {
            super(resource);
        }

        /**
         * Creates an instance.
         */
        protected ReferenceCollector(ResourceSet resourceSet) {
            super(resourceSet);
        }

        /**
         * Creates an instance.
         */
        protected ReferenceCollector(Collection<?> collection) {
            super(collection);
        }

        /**
         * Includes only references to the content of the objects.
         */
        @Override
        protected boolean crossReference(EObject eObject, EReference ref, EObject crossReference) {
            // objects may hold EObjects or Resources. A reference counts when its target is one of
            // them or lies within their content trees.
            return EcoreUtil.isAncestor(objects, crossReference);
        }

        /**
         * Returns the references from the scope to the content tree of the object.
         */
        protected Collection<EStructuralFeature.Setting> collectSettings(EObject eObject) {
            // crossReference reads objects during the pass, so the field must be set before the
            // call. It is cleared afterwards, so crossReference(EObject, EReference, EObject) only
            // runs during a pass.
            objects = Collections.singleton(eObject);
            crossReference();
            objects = null;
            done();

            // The references into the content tree are keyed by the objects they reach.
            Collection<EStructuralFeature.Setting> settings = new ArrayList<EStructuralFeature.Setting>();
            for (Collection<EStructuralFeature.Setting> objectSettings : values()) {
                settings.addAll(objectSettings);
            }
            return settings;
        }

        /**
         * Returns the references from the scope to the content trees of the objects, keyed by referenced object.
         */
        protected Map<EObject, Collection<EStructuralFeature.Setting>> collectSettingsMap(Collection<?> newObjects) {
            objects = newObjects;
            crossReference();
            objects = null;
            done();

            // The collector itself is the result map: settings are keyed by referenced object, and
            // objects without incoming references have no entry.
            return this;
        }

        /**
         * Returns the references from the content tree rooted at {@code root} to the content tree of {@code eObject}.
         */
        public static Collection<EStructuralFeature.Setting> getSettings(EObject eObject, EObject root) {
            // Each factory call builds a fresh collector, so results from different calls are
            // never mixed in one map.
            return new ReferenceCollector(root).collectSettings(eObject);
        }

        /**
         * Returns the references from the content of {@code resource} to the content tree of {@code eObject}.
         */
        public static Collection<EStructuralFeature.Setting> getSettings(EObject eObject, Resource resource) {
            return new ReferenceCollector(resource).collectSettings(eObject);
        }

        /**
         * Returns the references from the content of the resources in {@code resourceSet} to the content tree of {@code eObject}.
         */
        public static Collection<EStructuralFeature.Setting> getSettings(EObject eObject, ResourceSet resourceSet) {
            return new ReferenceCollector(resourceSet).collectSettings(eObject);
        }

        /**
         * Returns the references from the content trees rooted at {@code roots} to the content tree of {@code eObject}.
         */
        public static Collection<EStructuralFeature.Setting> getSettings(EObject eObject, Collection<?> roots) {
            return new ReferenceCollector(roots).collectSettings(eObject);
        }

        /**
         * Returns the references from the content tree rooted at {@code root} to the content trees of {@code eObjects}.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> getSettingsMap(Collection<?> eObjects, EObject root) {
            return new ReferenceCollector(root).collectSettingsMap(eObjects);
        }

        /**
         * Returns the references from the content of {@code resource} to the content trees of {@code eObjects}.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> getSettingsMap(Collection<?> eObjects, Resource resource) {
            return new ReferenceCollector(resource).collectSettingsMap(eObjects);
        }

        /**
         * Returns the references from the content of the resources in {@code resourceSet} to the content trees of {@code eObjects}.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> getSettingsMap(Collection<?> eObjects, ResourceSet resourceSet) {
            return new ReferenceCollector(resourceSet).collectSettingsMap(eObjects);
        }

        /**
         * Returns the references from the content trees rooted at {@code roots} to the content trees of {@code eObjects}.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> getSettingsMap(Collection<?> eObjects, Collection<?> roots) {
            return new ReferenceCollector(roots).collectSettingsMap(eObjects);
        }
    }
}
