package com.quadalin.ci.persistence.local.util;

import com.quadalin.ci.persistence.local.features.dependency.DependencyInfo;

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

	/**
	 * Default serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	private Resource resource;
	
	private Set<DependencyInfo<?>> dependencies = new HashSet<DependencyInfo<?>>();
	
	private Set<EObject> roots = new HashSet<EObject>();
	private Set<EObject> visitedRoots = new HashSet<EObject>();
	
	// current actual container
	private Object actualContainer;
	
	public DependencyCrossReferencer(Resource resource) {
		super(resource.getContents());
		this.resource = resource;
		// Snapshot of the top-level objects at construction, used to detect roots met again during
		// iteration.
		this.roots = new HashSet<EObject>(resource.getContents());
	}

	/**
	 * Return an actual container for cross-referencing object contained currently in
	 * {@link #actualContainer}
	 * 
	 * @return actual container
	 */
	protected Object getActualContainer() {
		return actualContainer;
	}
	
	/**
	 * Find and return a collection containing dependencies between this resource and
	 * others.
	 * 
	 * @param monitor	progress monitor to use
	 * @return dependency info elements
	 */
	public Set<DependencyInfo<?>> findDependencies(IProgressMonitor monitor) {
		// done() ends the crossReferencer's use of its objects, and visitedRoots is never cleared.
		// A second call would prune every root, so an instance serves one search.
		crossReference();
		done();
		// The returned set is the live field, not a copy.
		return dependencies;
	}

	/**
	 * Build a new dependency info object for depending object (whose owning feature is specified,
	 * and that owns referenced object), and stores it in this dependency cross referencer.
	 * Each dependency info object represents a "flat" dependency from an object to
	 * an object where one is owned by this resource, while other one by some other one.
	 * 
	 */
	@Override
	protected void add(InternalEObject dependingObject, EReference feature, EObject referencedObject) {
		// Reached from handleCrossReference only for references that crossReference(EObject,
		// EReference, EObject) accepted.
		DependencyInfo<?> depInfo = new DependencyInfo<EObject>(dependingObject, feature, referencedObject);
		// Repeated links collapse only as far as DependencyInfo's equality allows.
		dependencies.add(depInfo);
	}

	/**
	 * Method called for each object of the iterated contents. Overridden to create
	 * appropriate dependency info object and prune further exploration. Only if eObject
	 * resides in this resource (or in no resource), this object is not pruned.
	 * 
	 * @param eObject
	 *            object being explored
	 * @return <code>true</code> to explore further, <code>false</code> to prune.
	 */
	protected boolean containment(EObject eObject) {
		Resource referencedResource = eObject.eResource();
		// An object in no resource is treated as part of this one and explored.
		if(referencedResource == null || referencedResource == resource) {
			return true; // explore further
		}
		
		// this object could also be contained in other resources whose objects and links
		// we aren't interested in;
		// since this object is in other resources, and we are dealing with resource-in-resource-based
		// containment regime, we can disable further exploration
		EObject actualContainer = eObject.eContainer();
		EStructuralFeature actualFeature = eObject.eContainingFeature();
		// When the container seen by the iteration lists eObject among its contents but eObject's
		// own container differs or is null, the iteration's container wins. Its containment
		// references are then searched for the one holding eObject.
		if(this.actualContainer instanceof EObject) {
			if(((EObject)this.actualContainer).eContents().contains(eObject) &&
					(actualContainer == null || !actualContainer.eContents().contains(eObject))) {
				System.err.println("CONTAINER BUG FOUND - containment reference "
						+ "that is not in sync with container reference: "
						+ "eObject.eContainer().eContents().contains(eObject) fails.");
				System.err.println("Actual container: " + this.actualContainer + " Contained object: " + eObject + " Reported container: " + actualContainer);
				Thread.dumpStack();
				actualContainer = (EObject)this.actualContainer;
				Iterator<?> i = actualContainer.eClass().getEAllContainments().iterator();
				while(i.hasNext()) {
					EReference reference = (EReference)i.next();
					Object value = actualContainer.eGet(reference);
					if(reference.isMany()) {
						List<?> list = (List<?>) value;
						if(list.contains(eObject)) {
							actualFeature = reference;
							break;
						}
					} else {
						if(value == eObject) {
							actualFeature = reference;
							break;
						}
					}
				}
			}
		}
		// A containment link reaching into another resource is recorded with the container as the
		// depending object. Transient containments are not recorded.
		if(isCrossReference(actualFeature)) {
			DependencyInfo<?> depInfo = new DependencyInfo<EObject>(actualContainer, (EReference)actualFeature, eObject);
			dependencies.add(depInfo);
		}
		// Always pruned here: the subtree belongs to another resource.
		return false;
	}

	/**
	 * Overridden to recognize dependencies between referenced objects, while
	 * discarding internal containment links. In addition, we are less interested
	 * in objects belonging to our resource, since all that would have been imported
	 * earlier.
	 */
	@Override
	protected void crossReference() {
		for (TreeIterator<Notifier> iterator = newContentsIterator(); iterator.hasNext();) {
			// Must be read before next(): the top of the iterator stack is then the iterator that
			// delivers the next object, so its container is that object's parent. After next(),
			// the children of the returned object may be pushed, and the container read would be
			// the object itself.
			actualContainer = getActualContainer(iterator);
			Object next = iterator.next();
			if (next instanceof EObject) {
				EObject eObject = (EObject)next;
				// root objects of the resource are explored only once
				if(roots.contains(eObject)) {
					if(visitedRoots.contains(eObject)) {
						iterator.prune(); // already explored, skip iterating through them
						continue;
					}
					visitedRoots.add(eObject);
				}
				
				if(containment(eObject)) {
					handleCrossReference(eObject);
				} else {
					iterator.prune();
				}
			}
		}
	}
	
	/**
	 * Returns all non-transient references, containments included.
	 */
	@Override
	protected EContentsEList.FeatureIterator<EObject> getCrossReferences(EObject eObject) {

		// Containments are included, since isCrossReference only filters out transient features.
		// Attributes are skipped by the EReference check.
		EStructuralFeature[] features = ((EClassImpl.FeatureSubsetSupplier)eObject.eClass().getEAllStructuralFeatures()).features();
		// A null feature array is handled the same as a feature list with no cross references: an
		// empty iterator.
		if (features == null) {
			return (EContentsEList.FeatureIterator<EObject>)ECrossReferenceEList.<EObject>emptyContentsEList().iterator();
		} else {
			List<EStructuralFeature> crossReferences = new ArrayList<EStructuralFeature>(features.length);
			for (int i = 0; i < features.length; ++i) {
				EStructuralFeature feature = features[i];
				if (feature instanceof EReference) {
					if (isCrossReference(feature)) {
						crossReferences.add(feature);
					}
				}
			}

			if (crossReferences.isEmpty())
				return (EContentsEList.FeatureIterator<EObject>)ECrossReferenceEList.<EObject>emptyContentsEList().iterator();
			else
				return (EContentsEList.FeatureIterator<EObject>)new EContentsEList<EObject>(eObject, crossReferences.toArray(new EStructuralFeature[crossReferences.size()])).iterator();
		}
	}

	/**
	 * Only transient features are filtered out
	 */
	protected boolean isCrossReference(EStructuralFeature feature) {
		return !feature.isTransient();
	}

	/**
	 * Only references to objects outside this resource are recorded.
	 */
	@Override
	protected boolean crossReference(EObject eObject, EReference reference, EObject crossReferencedEObject) {
		// Targets in no resource, such as unresolved proxies, count as outside and are recorded.
		if(crossReferencedEObject.eResource() != resource) {
			return true;
		}
		return false;
	}
	
	/**
	 * This tree iterator keeps track about container of the object child he returns,
	 * so it will be returned in {@link #getActualContainer(TreeIterator)}.
	 */
	private class CrossReferenceTreeIterator<E> extends EcoreUtil.ContentTreeIterator<E> {

		private static final long serialVersionUID = 3318827600718334642L;

		protected CrossReferenceTreeIterator(Collection<?> collection) {
			// The second argument makes the iterator resolve proxies while walking contents.
			super(collection, true);
		}

		@Override
		public Iterator<E> getChildren(Object object) {
			// Each child iterator is wrapped with its parent so getActualContainer can read the
			// parent off the stack.
			return new IteratorWithContainer<E>(object, super.getChildren(object));
		}		
	}
	
	/**
	 * An utility iterator to delegate to another iterator, remembering its container.
	 *
	 * @param <E>	type of iterated objects
	 */
	private static class IteratorWithContainer<E> implements Iterator<E> {

		// actual object's container
		private Object container;
		
		// underlying iterator
		private Iterator<E> delegate;
		
		/**
		 * Create a new iterator based on underlying delegate which remembers container.
		 * 
		 * @param container	actual container
		 * @param delegate	underlying iterator
		 */
		IteratorWithContainer(Object container, Iterator<E> delegate) {
			this.container = container;
			this.delegate = delegate;
		}
		
		/**
		 * Get container for this iterator.
		 * 
		 * @return container corresponding to this iterator
		 */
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
	
	/**
	 * Return the actual container for the next-to-be-delivered object (the one that
	 * {@link EcoreUtil.ContentTreeIterator#next()} method would return.<br><br>
	 * <b>NOTE:</b> This will be the object who has the next object as child, unless
	 * iterator is open-ended.<br><br>
	 * <b>NOTE2:</b> This method returns <code>null</code> if the iterator isn't a {@link EcoreUtil.ContentTreeIterator}.
	 *
	 * @param iterator	underlying tree iterator to explore.
	 * @return container informed by tree <code>iterator</code>, <code>null</code>
	 * 			if it's empty.
	 */
	private Object getActualContainer(TreeIterator<Notifier> iterator) {
		if(iterator instanceof EcoreUtil.ContentTreeIterator<?>) {
			EcoreUtil.ContentTreeIterator<?> contentTreeIterator = (EcoreUtil.ContentTreeIterator<?>)iterator;
			
			// The top of the stack is the last list element. Top-level objects come from the plain
			// root iterator, not an IteratorWithContainer, so they get null.
			if(contentTreeIterator.size() > 0 && contentTreeIterator.get(contentTreeIterator.size() - 1) instanceof IteratorWithContainer<?>) {
				return ((IteratorWithContainer<?>)contentTreeIterator.get(contentTreeIterator.size() - 1)).getContainer();
			}
		}
		return null;
	}
	
	@Override
	protected TreeIterator<Notifier> newContentsIterator() {
		// emfObjects holds the resource contents given to the super constructor.
		return new CrossReferenceTreeIterator<Notifier>(emfObjects);
	}
}
