package com.quadalin.ci.persistence.local.internal.proxies;

import com.quadalin.ci.persistence.local.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;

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
 * Default implementation of persistent objects provider.
 * 
 */
public class DefaultPersistentObjectProvider implements PersistentObjectProvider {

    @Override
    @Nonnull
    public Collection<? extends EObject> getPersistentObjects(final Resource resource,
            Collection<?> extraRoots, ValueFilter filter) {
        // Finds references from extraRoots into the resource. The map keys are the objects of the
        // resource that extraRoots point to.
        final Map<EObject, Collection<EStructuralFeature.Setting>> referencesMap = new CrossReferenceCollector(extraRoots)
                .settingsOfAll(Collections.singletonList(resource));
        // Those referenced objects seed the walk, and ResourceFilter keeps it inside this
        // resource.
        return SubsetUtil.collectReachable(referencesMap.keySet(), new SubsetUtil.ResourceFilter(resource), filter);
    }

    @Override
    @Nonnull
    public EList<EObject> getContents(@Nonnull Resource resource, ValueFilter filter) {
        // Only unmodifiable EList is used at this moment.
        return new DelegatingEList.UnmodifiableEList<>(resource.getContents());
    }

    /**
     * Collects relation between proxy and referrer <link>EObjects</link>s
     */
    public static class CrossReferenceCollector extends EcoreUtil.CrossReferencer {

        /**
         * for {@link Serializable}
         */
        private static final long serialVersionUID = 1L;

        /**
         * Set only while settingsOf or settingsOfAll runs, and read by crossReference during that
         * traversal.
         */
        protected Collection<?> objects;

        /**
         * Creates a new cross referencer for the single object, which may be a proxy.
         */
        protected CrossReferenceCollector(EObject object) {
            super(object);
        }

        /**
         * Creates a new cross referencer for the single resource, which may contain proxies.
         */
        protected CrossReferenceCollector(Resource resource) {
            super(resource);
        }

        /**
         * Creates a new cross referencer for the single resource set, which may contain proxies.
         */
        protected CrossReferenceCollector(ResourceSet resourceSet) {
            super(resourceSet);
        }

        /**
         * Creates a new cross referencer for the given collection of objects, which may contain proxies.
         */
        protected CrossReferenceCollector(Collection<?> eObjects) {
            super(eObjects);
        }

        /**
         * Tests whether a possible cross reference is within the bounds of the objects for which we're finding
         * cross references.
         */
        @Override
        protected boolean crossReference(EObject eObject, EReference eReference, EObject crossReferencedEObject) {
            // A reference counts only if its target, one of the target's ancestors, its resource
            // or its resource set is in objects. The resource given to settingsOfAll therefore
            // matches every object inside it.
            return EcoreUtil.isAncestor(objects, crossReferencedEObject);
        }

        /**
         * Returns the collection of settings that contain a cross reference to the single given object.
         */
        protected Collection<EStructuralFeature.Setting> settingsOf(EObject eObject) {
            // objects must be set before crossReference() runs and is cleared right after. done()
            // then releases the traversal roots, so one collector serves a single query.
            objects = Collections.singleton(eObject);
            crossReference();
            objects = null;
            done();
            return getCollection(eObject);
        }

        /**
         * Returns the collection of settings that contain cross references to all of the objects for which this
         * cross referencer was created.
         */
        protected Map<EObject, Collection<EStructuralFeature.Setting>> settingsOfAll(Collection<?> eObjects) {
            objects = eObjects;
            crossReference();
            objects = null;
            done();
            // CrossReferencer is itself the result map, so the collector is returned.
            return this;
        }

        /**
         * Returns the collection of settings that contain a cross reference to the single given object.
         */
        public static Collection<EStructuralFeature.Setting> referencingSettings(EObject eObject,
                EObject context) {
            // context is the area searched, and eObject is the target whose referrers are wanted.
            return new CrossReferenceCollector(context).settingsOf(eObject);
        }

        /**
         * Returns the collection of settings that contain a cross reference to the single given object.
         */
        public static Collection<EStructuralFeature.Setting> referencingSettings(EObject eObject, Resource context) {
            return new CrossReferenceCollector(context).settingsOf(eObject);
        }

        /**
         * Returns the collection of settings that contain a cross reference to the single given object.
         */
        public static Collection<EStructuralFeature.Setting> referencingSettings(EObject eObject, ResourceSet context) {
            return new CrossReferenceCollector(context).settingsOf(eObject);
        }

        /**
         * Returns the collection of settings that contain a cross reference to the single given object.
         */
        public static Collection<EStructuralFeature.Setting> referencingSettings(EObject eObject, Collection<?> context) {
            return new CrossReferenceCollector(context).settingsOf(eObject);
        }

        /**
         * Returns a map of the collections of settings that contain a cross references to all of the given
         * objects.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> referencingSettingsMap(Collection<?> eObjects,
                EObject context) {
            return new CrossReferenceCollector(context).settingsOfAll(eObjects);
        }

        /**
         * Returns a map of the collections of settings that contain a cross references to all of the given
         * objects.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> referencingSettingsMap(Collection<?> eObjects,
                Resource context) {
            return new CrossReferenceCollector(context).settingsOfAll(eObjects);
        }

        /**
         * Returns a map of the collections of settings that contain a cross references to all of the given
         * objects.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> referencingSettingsMap(Collection<?> eObjects,
                ResourceSet context) {
            return new CrossReferenceCollector(context).settingsOfAll(eObjects);
        }

        /**
         * Returns a map of the collections of settings that contain a cross references to all of the given
         * objects.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> referencingSettingsMap(Collection<?> eObjects,
                Collection<?> context) {
            return new CrossReferenceCollector(context).settingsOfAll(eObjects);
        }

    }
}
