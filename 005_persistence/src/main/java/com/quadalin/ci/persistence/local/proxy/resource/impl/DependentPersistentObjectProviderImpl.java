/*
 * Computes what a snapshot of the original resource should contain, starting from a fixed
 * collection of objects. getPersistentObjects uses SubsetUtil to collect everything reachable from
 * those objects. It stops at objects that sit in other resources that the UsageTypeProvider
 * reports as directly used. getContents then walks each collected object up its containment chain
 * to a root of its own resource, and returns those roots as a list without duplicates. Both fields
 * are set once in the constructor and shared by every call.
 */
package com.quadalin.ci.persistence.local.proxy.resource.impl;

import com.quadalin.ci.persistence.local.internal.proxies.SubsetUtil;
import com.quadalin.ci.persistence.local.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;
import com.quadalin.ci.persistence.local.proxy.resource.UsageTypeProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 *         Provides set of {@link EObject} , which are be referenced from given
 *         collection.
 */
public class DependentPersistentObjectProviderImpl implements
		PersistentObjectProvider {

	/**
	 * Starting points of the reachability search, stored as given. When this is empty, getContents
	 * returns an empty list without searching.
	 */
	private final Collection<EObject> dependsOn;
	/**
	 * Decides which objects outside the original resource cut off the search.
	 */
	private final UsageTypeProvider usageType;

	public DependentPersistentObjectProviderImpl(
			@Nonnull Collection<EObject> dependsOn,
			@Nonnull UsageTypeProvider usageType) {
		this.dependsOn = dependsOn;
		this.usageType = usageType;
	}

	@Nonnull
	@Override
	public EList<EObject> getContents(@Nonnull final Resource original,
			final ValueFilter filter) {
		if (dependsOn.isEmpty() ) {
			return ECollections.emptyEList();
		}
		// The empty list passed as allResources has no effect, because getPersistentObjects never
		// reads that argument.
		Collection<EObject> topLevelElements = addRequiredParentsAndFindTopLevelElements(
				original, getPersistentObjects(original, Collections.emptyList(), filter));
		// The roots come from a HashSet, so the order of this list is not defined.
		return  new BasicEList<EObject>(topLevelElements);
	}

	/**
	 * for each object from the collection, find all reachable objects, that are
	 * not directly used (see {@link UsageTypeProvider})
	 */
	@Nonnull
	@Override
	public Collection<EObject> getPersistentObjects(
			final Resource original,
			final Collection<?> allResources,
			final ValueFilter filter) {
		return SubsetUtil.collectReachable(dependsOn, createRelatedElementFilter(usageType, original), filter);
	}

	/**
	 * predicate - elements of other resources, that are directly used, should
	 * not be returned by search of
	 * {@link #getPersistentObjects(Resource, Collection, ValueFilter)}
	 */
	private static SubsetUtil.ObjectPredicate createRelatedElementFilter(
			final UsageTypeProvider usageTypeProvider,
			final Resource resource) {
		return new SubsetUtil.ObjectPredicate() {

			@Override
			public boolean evaluate(EObject obj) {
				// Objects in the original resource always pass, so the search keeps following
				// their references. An object in another resource passes only if its resource is
				// not directly used.
				return obj.eResource() == resource
						|| !usageTypeProvider.isDirectlyUsed(obj);
			}
		};
	}

	/**
	 * for each object from the collection, add parent element, unless already
	 * there
	 */
	private static Collection<EObject> addRequiredParentsAndFindTopLevelElements(
			final Resource original, Collection<EObject> allRelatedElements) {
		// The set merges objects that climb to the same root. For example, two children of one
		// root give a single entry.
		Collection<EObject> result = new HashSet<EObject>();
		for (EObject object : allRelatedElements) {
			// A failure for one object is printed and that object is skipped. The remaining
			// objects are still processed.
			try {
				// The climb stops at a root of the object's own resource, which is not necessarily
				// the original resource.
				while (!isTopLevelInResource(original, object)) {
					if (object == null) {
						break;
					}
					object = object.eContainer();
				}
				if (object != null) {
					result.add(object);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static boolean isTopLevelInResource(Resource original,
			EObject object) {
		Resource objectResource = object.eResource();
		// An object with no resource cannot be placed, so fail always throws. The boolean return
		// type only lets fail sit inside the conditional expression.
		return objectResource == null ? fail(object, original)
				: objectResource.getContents().contains(object);
	}

	/**
	 * Never returns normally. The message tells an unresolved EMF proxy apart from a detached
	 * object, and carries both the object's URI and the original resource's URI.
	 */
	private static boolean fail(EObject object, Resource original) {
		URI uri = EcoreUtil.getURI(object);
		if (object.eIsProxy()) {
			throw new RuntimeException("Dependency on emf proxy detected "
					+ uri + " from resource " + original.getURI());
		} else {
			throw new RuntimeException(
					"Dependency on object without resource detected " + uri
							+ " from resource " + original.getURI());
		}
	}

}
