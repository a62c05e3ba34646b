package com.quadalin.ci.persistence.local.internal.proxies;

import com.quadalin.ci.persistence.local.proxy.SubsetProvider;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Helper class for generic transfer filtering operations
 * 
 */
public class SubsetUtil {

    /**
     * Check whether given feature should be kept during transfer.
     * 
     * @param object In which the feature with same name and class as feature parameter should be searched
     * @param feature which is checked whether it should be kept or not
     * @param subsetProvider filter object for containment
     * @param valueFilter may be null.
     * @return <code>true</code> if feature should be kept, otherwise <code>false</code>
     */
    public static boolean shouldKeepFeature(EObject object, EStructuralFeature feature, SubsetProvider subsetProvider,
            ValueFilter valueFilter) {

        // A containment reference is kept as soon as one contained value belongs to the subset. If
        // none does, the ID attribute and value filter checks below still decide.
        if (feature instanceof EReference && subsetProvider != null) {

            EReference reference = (EReference)feature;
            if (reference.isContainment()) {
                Object referenceValue = object.eGet(reference);

                if (reference.isMany()) {

                    // A null collection counts as having no subset member.
                    Collection<?> collection = (Collection<?>)referenceValue;
                    if (collection != null) {
                        for (Object value : collection) {
                            if (subsetProvider.isPartOfSubset((EObject)value)) {
                                return true;
                            }
                        }
                    }
                } else {

                    if (subsetProvider.isPartOfSubset((EObject)referenceValue)) {
                        return true;
                    }
                }
            }
        }
        // ID attributes are always kept, whatever the value filter says, so an object keeps its
        // identity after the transfer.
        if (feature instanceof EAttribute && ((EAttribute)feature).isID()) {
            return true;
        } else if (valueFilter == null || valueFilter.accept(object, feature)) {
            return true;
        }

        return false;
    }

    /**
     * Get all objects that are directly or indirectly reachable from given initial objects.
     * 
     * @param initialObjects the objects to start with
     * @param objectPredicate to test for objects further expanded
     * @param filter for reference containment navigation
     * @return closure including given initial objects
     */
    public static Set<EObject> collectReachable(Collection<EObject> initialObjects, ObjectPredicate objectPredicate,
            ValueFilter filter) {
        // Breadth-first walk. Seeding the closure with the initial objects puts them in the result
        // even if the predicate would reject them, and keeps them from being queued twice.
        final Queue<EObject> workQueue = new ArrayDeque<>(initialObjects);
        final Set<EObject> closure = new HashSet<>(workQueue);
        while (!workQueue.isEmpty()) {
            final EObject element = workQueue.poll();

            // Navigate containers only for correct resource
            for (EObject container = element.eContainer(); container != null; container = container.eContainer()) {
                // Every ancestor up to the root is offered, so containers of a reachable object
                // are included if the predicate accepts them.
                addIfAccepted(workQueue, closure, container, objectPredicate);
            }

            // Container and proxy may add more objects to transfer set
            if (filter != null) {
                // Navigate only non-containers
                @SuppressWarnings("unchecked")
                final List<EReference> references = element.eClass().getEAllReferences();
                for (EReference ref : references) {
                    // Container references are skipped here because the ancestor loop above
                    // already covers them.
                    if (!ref.isContainer() && filter.accept(element, ref)) {
                        // eGet without a resolve flag resolves proxies, so this walk may load
                        // referenced objects.
                        Object referenced = element.eGet(ref);
                        if (ref.isMany()) {
                            if (referenced instanceof Collection) {
                                // Iterate over a copy of referenced collection to avoid concurrent iteration
                                // problems.
                                final List<?> refs = new ArrayList<>((Collection<?>)referenced);
                                for (Object refd : refs) {
                                    // References to objects the predicate rejects are dropped.
                                    addIfAccepted(workQueue, closure, (EObject)refd, objectPredicate);
                                }
                            }
                        } else {
                            addIfAccepted(workQueue, closure, (EObject)referenced, objectPredicate);
                        }
                    }
                }
            }
        }
        return closure;
    }

    /**
     * Add element to work queue if it is accepted by filter.
     * 
     * @param workQueue the queue to add element to.
     * @param closure to look in, whether element is already processed.
     * @param element to add into queue.
     * @param filter to evaluate whether the element should be added (filtered)
     */
    public static void addIfAccepted(final Queue<EObject> workQueue, final Set<EObject> closure, final EObject element,
            ObjectPredicate filter) {
        // closure.add returns false for an object already seen, so each object is queued at most
        // once and cycles end the walk. Null references are ignored.
        if (element != null && filter.evaluate(element) && closure.add(element)) {
            workQueue.add(element);
        }
    }

    /**
     * Unset filtered features in given object.
     * 
     * @param object containing features probably to be unset.
     * @param filter callback specifying whether to keep or discard the feature.
     * @param subsetProvider unset containment reference only if it point to the foreign subset
     * @param keepTransient if true, do not unset transient features
     * @param unsetContainer if true, unset also container features
     */
    public static void unsetExcludedFeatures(EObject object, ValueFilter filter, SubsetProvider subsetProvider,
            boolean keepTransient, boolean unsetContainer) {
        for (final EStructuralFeature feature : object.eClass().getEAllStructuralFeatures()) {
            // Only changeable features can be unset.
            if (feature.isChangeable()) {
                if (keepTransient && feature.isTransient()) {
                    continue;
                }
                if (feature instanceof EReference && ((EReference)feature).isContainer() && !unsetContainer) {
                    continue;
                }
                // Features already unset are not touched, so shouldKeepFeature runs only on
                // features that hold a value.
                if (object.eIsSet(feature) && !shouldKeepFeature(object, feature, subsetProvider, filter)) {
                    object.eUnset(feature);
                }
            }
        }
    }

    public interface ObjectPredicate {
        /**
         * Evaluates this predicate on the given argument.
         * 
         * @param object the input argument
         * @return {@code true} if the input argument matches the predicate, {@code false} otherwise
         */
        boolean evaluate(EObject object);
    }

    /**
     * Accepts an object only when its resource is the very same instance, compared with ==. A null
     * resource matches objects that are in no resource.
     */
    public static class ResourceFilter implements ObjectPredicate {

        private Resource resource;

        public ResourceFilter(Resource resource) {
            this.resource = resource;
        }

        @Override
        @SuppressWarnings("synthetic-access")
        public boolean evaluate(EObject object) {
            if (object.eResource() == resource) {
                return true;
            }
            return false;
        }

    }

}
