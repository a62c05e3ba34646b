/*
 * Walks the contents of a single resource with EMF's CrossReferencer machinery and collects its
 * outgoing dependencies as DependencyInfo entries. One kind comes from non-transient references
 * whose target lies outside the resource. The other comes from elements whose container is inside
 * the resource but which are themselves stored in another resource; that case is recorded from the
 * container through its containment reference, and the subtree is not descended. A custom tree
 * iterator remembers the parent of each child iterator, so the traversal knows the real container
 * of each element even when the element's own container link disagrees. Results accumulate in a
 * set that findDependencies returns after the walk.
 */
package com.quadalin.ci.persistence.util;

import com.quadalin.ci.persistence.features.dependency.DependencyInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EClassImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EContentsEList;
import org.eclipse.emf.ecore.util.ECrossReferenceEList;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DependencyCrossReferencer extends EcoreUtil.CrossReferencer {

    private static final long serialVersionUID = 1L;

    private Resource resource;
    /**
     * Gets entries from both the add override and the cross-resource branch of containment.
     */
    private Set<DependencyInfo<?>> dependencies = new HashSet<>();
    /**
     * The resource's top-level contents, used to recognise a root that the traversal reaches
     * again.
     */
    private Set<EObject> roots = new HashSet<>();
    private Set<EObject> visitedRoots = new HashSet<>();

    /**
     * Updated before each element is taken from the iterator; it holds the parent object whose
     * child iterator is last on the iterator stack, or null.
     */
    private Object actualContainer;

    /**
     * The resource contents become the inherited traversal input, and also the root set.
     */
    public DependencyCrossReferencer(Resource resource) {
        super(resource.getContents());
        this.resource = resource;
        this.roots = new HashSet<>(resource.getContents());
    }

    /**
     * Meaningful during crossReference. After the walk it keeps the value from the last step.
     */
    protected Object getActualContainer() {
        return actualContainer;
    }

    /**
     * Runs the whole traversal, then calls the inherited done(), and returns the same set instance
     * that collected the results.
     */
    public Set<DependencyInfo<?>> findDependencies(
            IProgressMonitor progress) {
        crossReference();
        done();
        return dependencies;
    }

    /**
     * Replaces the inherited map-based bookkeeping. Each reference that crossReference accepts
     * becomes one DependencyInfo in the set.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected void add(InternalEObject object, EReference feature, EObject value) {
        DependencyInfo<?> dependencyInfo = new DependencyInfo(object, feature, value);
        dependencies.add(dependencyInfo);
    }

    /**
     * Decides whether to descend into an element. Elements with no resource, or in the managed
     * resource, are traversed (true). Elements in another resource are never descended (false),
     * and their containment is recorded as a dependency when the feature qualifies.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    protected boolean containment(EObject eObject) {
        Resource eResource = eObject.eResource();
        if (eResource == null || eResource == resource) {
            // not cross-resource containment or not content of managed resources
            return true;
        } else {
            EObject container = eObject.eContainer();
            EStructuralFeature eContainingFeature = eObject.eContainingFeature();

            // containment reference that is not in sync with container reference: eObject.eContainer().eContents().contains(eObject) fails.
            if (actualContainer instanceof EObject && ((EObject) actualContainer).eContents().contains(eObject)
                    && (container == null || !container.eContents().contains(eObject))) {
                // Applies when the traversal found the object among the actual container's
                // contents, but its reported container is null or does not list it.
                System.err.println("CONTAINER BUG FOUND - containment reference that is not in sync with container reference: eObject.eContainer().eContents().contains(eObject) fails.");
                System.err.println("Actual container: " + actualContainer + " Contained object: " + eObject + " Reported container: " + container);
                Thread.dumpStack();
                // The actual container replaces the reported one, and its containment references
                // are searched for the first one that holds the object: by list membership when
                // many-valued, by identity when single-valued. If none matches, the reported
                // feature is kept.
                container = (EObject) actualContainer;
                // find the containment feature of the actual container that holds the object
                for (Iterator<EReference> it = container.eClass().getEAllContainments().iterator(); it.hasNext();) {
                    EReference eRef = it.next();
                    Object value = container.eGet(eRef);
                    if (eRef.isMany()) {
                        List<?> valueList = (List<?>) value;
                        if (valueList.contains(eObject)) {
                            eContainingFeature = eRef;
                            break;
                        }
                    } else {
                        if (value == eObject) {
                            eContainingFeature = eRef;
                            break;
                        }
                    }
                }
            }
            // For example, if A in this resource holds B through a non-transient containment
            // reference and B is stored elsewhere, the entry (A, that reference, B) is recorded.
            if (isCrossReference(eContainingFeature)) {
                DependencyInfo<?> dependencyInfo = new DependencyInfo(container, (EReference) eContainingFeature, eObject);
                dependencies.add(dependencyInfo);
            }
            // we don't contain the object so no need to traverse
            return false;
        }
    }

    /**
     * Mirrors the inherited loop, but captures the actual container before each next() and prunes
     * repeated roots.
     */
    @Override
    protected void crossReference() {
        TreeIterator<Notifier> contents = newContentsIterator();
        while (contents.hasNext()) {
            // Must run before next(), because next() can change the iterator stack.
            actualContainer = getActualContainer(contents);
            Object next = contents.next();
            if (next instanceof EObject) {
                EObject eObject = (EObject)next;
                // A root is traversed only the first time it is met; a later encounter prunes it
                // so its subtree is not walked twice.
                if (roots.contains(eObject)) {
                    if (visitedRoots.contains(eObject)) {
                        contents.prune();
                        continue;
                    } else {
                        visitedRoots.add(eObject);
                    }
                }
                if (containment(eObject)) {
                    handleCrossReference(eObject);
                } else {
                    contents.prune();
                }
            }
        }
    }

    /**
     * Builds the reference list from every non-transient EReference of the class, containment
     * references included, instead of using eCrossReferences(). crossReference then filters the
     * targets by resource.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected EContentsEList.FeatureIterator<EObject> getCrossReferences(EObject eObject) {
        EStructuralFeature[] eStructuralFeatures = ((EClassImpl.FeatureSubsetSupplier)eObject.eClass().getEAllStructuralFeatures()).features();
        // A null feature array is treated as having no references, the same as an empty filtered
        // list.
        if (eStructuralFeatures == null) {
            return (EContentsEList.FeatureIterator<EObject>)(EContentsEList.FeatureIterator<?>)ECrossReferenceEList.emptyContentsEList().iterator();
        } else {
            List<EStructuralFeature> features = new ArrayList<>(eStructuralFeatures.length);
            for (int i = 0; i < eStructuralFeatures.length; ++i) {
                EStructuralFeature feature = eStructuralFeatures[i];
                if (feature instanceof EReference && isCrossReference(feature)) {
                    features.add(feature);
                }
            }
            if (features.isEmpty()) {
                return (EContentsEList.FeatureIterator<EObject>)(EContentsEList.FeatureIterator<?>)ECrossReferenceEList.emptyContentsEList().iterator();
            } else {
                eStructuralFeatures = new EStructuralFeature[features.size()];
                eStructuralFeatures = features.toArray(eStructuralFeatures);
                return (EContentsEList.FeatureIterator<EObject>)new EContentsEList<EObject>(eObject, eStructuralFeatures).iterator();
            }
        }
    }

    /**
     * Transience alone decides which features count, both for reference iteration and for
     * cross-resource containment.
     */
    protected boolean isCrossReference(EStructuralFeature eStructuralFeature) {
        return !eStructuralFeature.isTransient();
    }

    /**
     * Accepts a target whose resource differs from the managed one, including a target with no
     * resource (null differs). A target in the same resource is ignored.
     */
    @Override
    protected boolean crossReference(EObject eObject, EReference eReference, EObject crossReferencedEObject) {
        if (crossReferencedEObject.eResource() != resource) {
            // outgoing cross reference
            return true;
        } else {
            // cross reference, but not outgoing
            return false;
        }
    }

    /**
     * A content tree iterator that wraps each child iterator so the parent it came from can be
     * read later.
     */
    private class CrossReferenceTreeIterator<E> extends EcoreUtil.ContentTreeIterator<E> {

        private static final long serialVersionUID = 3318827600718334642L;

        protected CrossReferenceTreeIterator(Collection<?> collection) {
            // The true argument is the proxy-resolution flag of ContentTreeIterator.
            super(collection, true);
        }

        @SuppressWarnings("unchecked")
        @Override
        public Iterator<E> getChildren(Object object) {
            Iterator<E> allChildren = (Iterator<E>)super.getChildren(object);
            return new IteratorWithContainer<E>(object, allChildren);
        }
    }

    /**
     * emfObjects is the inherited traversal input, set from the resource contents in the
     * constructor.
     */
    @Override
    protected TreeIterator<Notifier> newContentsIterator() {
        return new CrossReferenceTreeIterator<Notifier>(emfObjects);
    }
    /**
     * Reads the last iterator on the ContentTreeIterator's stack. It yields a container only when
     * that iterator is an IteratorWithContainer, and null otherwise, including when the stack is
     * empty.
     */
    private Object getActualContainer(TreeIterator<Notifier> contents) {
        if (contents instanceof EcoreUtil.ContentTreeIterator) {
            EcoreUtil.ContentTreeIterator<?> treeIterator = (EcoreUtil.ContentTreeIterator<?>)contents;
            if (treeIterator.size() > 0) {
                Object lastIterator = treeIterator.get(treeIterator.size() - 1);
                if (lastIterator instanceof IteratorWithContainer) {
                    return ((IteratorWithContainer<?>)lastIterator).getContainer();
                }
            }
        }
        return null;
    }
    /**
     * Delegates every iterator operation unchanged and only adds the parent object it was created
     * for.
     */
    private static class IteratorWithContainer<E> implements Iterator<E> {
        private Object container;
        private Iterator<E> delegate;

        IteratorWithContainer(Object container, Iterator<E> delegate) {
            this.container = container;
            this.delegate = delegate;
        }

        Object getContainer() {
            return container;
        }

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public E next() {
            return delegate.next();
        }

        @Override
        public void remove() {
            delegate.remove();
        }
    }
}
