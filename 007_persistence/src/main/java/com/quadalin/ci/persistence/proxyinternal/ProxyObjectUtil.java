package com.quadalin.ci.persistence.proxyinternal;

import com.quadalin.ci.persistence.proxy.SubsetProvider;
import com.quadalin.ci.persistence.proxy.ValueFilter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Helpers for choosing which objects and feature values are kept when working on a subset of a
 * model.
 */
public class ProxyObjectUtil {
    /**
     * Determines whether the value of the feature should be kept: containment references holding an object of the subset,
     * ID attributes and features accepted by the filter (or any feature when there is no filter).
     */
    public static boolean isRetained(EObject parentObjectAtEnd, EStructuralFeature feature, SubsetProvider subsetProvider, ValueFilter valueFilter) {
        // Without a subsetProvider, the containment rule is skipped and only the ID and filter
        // rules apply.
        if (feature instanceof EReference && subsetProvider != null) {
            EReference reference = (EReference) feature;
            if (reference.isContainment()) {
                Object value = parentObjectAtEnd.eGet(reference);
                if (reference.isMany()) {
                    Collection<EObject> eobjects = (Collection<EObject>) value;
                    if (eobjects != null) {
                        for (Iterator<EObject> it = eobjects.iterator(); it.hasNext();) {
                            EObject eObject = it.next();
                            if (subsetProvider.isPartOfSubset(eObject)) {
                                return true;
                            }
                        }
                    }
                } else {
                    // A null single value is passed to isPartOfSubset unchanged.
                    EObject eObject = (EObject) value;
                    if (subsetProvider.isPartOfSubset(eObject)) {
                        return true;
                    }
                }

            }
        }

        // ID attributes are kept whatever the filter says. A null valueFilter keeps every
        // feature, so unsetUnretainedFeatures then unsets nothing.
        if (feature instanceof EAttribute && ((EAttribute) feature).isID()) {
            return true;
        } else if (valueFilter == null || valueFilter.accept(parentObjectAtEnd, feature)) {
            return true;
        }
        return false;
    }

    /**
     * Collects the given objects together with their containers and, if a filter is given, the objects referenced
     * through accepted references, as long as they match the container filter.
     *
     * @param parentSubset objects to start from
     * @param containerFilter objects not matching it are not collected
     * @param nonExclusiveFilter references to follow; if null, only containers are collected
     */
    public static Set<EObject> collectReachable(Collection<EObject> parentSubset, ObjectPredicate containerFilter, ValueFilter nonExclusiveFilter) {

        // The start objects are always in the result, even if they fail containerFilter. Only
        // objects reached from them are filtered.
        Queue<EObject> queue = new ArrayDeque<EObject>(parentSubset);

        // already collected objects are not queued again
        Set<EObject> collected = new HashSet<EObject>(queue);

        // Breadth-first walk. It ends because each object is queued at most once.
        while (!queue.isEmpty()) {
            EObject parent = queue.poll();
            EObject container = parent.eContainer();
            // Walks the whole container chain. A container failing the filter is skipped, but its
            // own containers are still examined.
            while (container != null) {
                enqueueIfMatches(queue, collected, container, containerFilter);
                container = container.eContainer();
            }

            if (nonExclusiveFilter != null) {
                // collect all references respecting filter.
                EClass eClass = parent.eClass();
                EList<EReference> features = eClass.getEAllReferences();

                for (EReference eReference : features) {
                    // Container references are skipped because containers were already handled
                    // above. Accepted containment references are followed like any other.
                    if (!eReference.isContainer() && nonExclusiveFilter.accept(parent, eReference)) {

                        Object value = parent.eGet(eReference);
                        if (eReference.isMany()) {
                            if (value instanceof Collection) {
                                Collection<EObject> col = new ArrayList<EObject>((Collection<EObject>) value);
                                for (EObject eobject : col) {
                                    enqueueIfMatches(queue, collected, eobject, containerFilter);
                                }
                            }
                        } else {
                            enqueueIfMatches(queue, collected, (EObject) value, containerFilter);
                        }
                    }
                }

            }
        }
        return collected;
    }

    /**
     * Null values and values failing the predicate are dropped. got.add returns false for an
     * object already collected, so no object is queued twice.
     */
    public static void enqueueIfMatches(Queue<EObject> queue, Set<EObject> got, EObject value, ObjectPredicate filter) {
        if (value != null) {
            if (filter.evaluate(value)) {

                if (got.add(value)) {
                    queue.add(value);
                }
            }
        }
    }

    /**
     * Unsets the changeable, set features of the object that are not retained (see {@link #isRetained}).
     * Transient features are skipped if {@code keepTransients} is true; container references are skipped
     * unless {@code containersIncluded} is true.
     */
    public static void unsetUnretainedFeatures(EObject newParent, ValueFilter nonExclusiveFilter, SubsetProvider subsetProvider, boolean keepTransients, boolean containersIncluded) {
        // Includes inherited features.
        EList<EStructuralFeature> features = newParent.eClass().getEAllStructuralFeatures();
        for (Iterator<EStructuralFeature> it = features.iterator(); it.hasNext();) {
            EStructuralFeature feature = it.next();
            if (!feature.isChangeable()) {
                continue;
            }
            if (keepTransients && feature.isTransient()) {
                continue;
            }

            if (feature instanceof EReference && ((EReference) feature).isContainer() && !containersIncluded) {
                continue;
            }

            // Unset features are left alone, so features holding their defaults are never touched.
            if (newParent.eIsSet(feature)) {
                if (!isRetained(newParent, feature, subsetProvider, nonExclusiveFilter)) {
                    newParent.eUnset(feature);
                }
            }
        }
    }

    public static interface ObjectPredicate {
        boolean evaluate(EObject object);
    }

    /**
     * Matches by identity objects whose eResource is the given resource. With a null resource,
     * only objects outside any resource match.
     */
    public static class ResourceMatcher implements ObjectPredicate {
        private Resource resource;

        public ResourceMatcher(Resource resource) {
            this.resource = resource;
        }

        @Override
        public boolean evaluate(EObject object) {
            if (object.eResource() == resource) {
                return true;
            }
            return false;
        }
    }
}
