package com.quadalin.ci.persistence.local.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EClassImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.BasicInternalEList;
import org.eclipse.emf.ecore.util.EContentsEList;
import org.eclipse.emf.ecore.util.ECrossReferenceEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.FeatureMapUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Helper class for better handling of resources / resource set of eCore objects.
 *
 * @see org.eclipse.emf.ecore.util.EcoreUtil
 */
public class EcoreHelper
{
	/**
	 * Static helper only; never instantiated.
	 */
	private EcoreHelper()
	{
		/* intentionally empty */
	}

	/**
	 * Replaces the originalObject with substituteObject in its container
	 * {@link EObject#eContainer()} and also in its direct resource:
	 *<ul>
	 * <li>if the {@link EObject#eContainmentFeature()} to which the originalObject belongs is single
	 * valued, set it to substituteObject</li>
	 * <li> if the containment feature is multivalued
	 * <ul>
	 * <li> if substituteObject does not yet exist in the feature, replace the originalObject with
	 * the substituteObject</li>
	 * <li> otherwise remove originalObject from the multiplicity container</li>
	 * </ul>
	 * </li>
	 * </ul>
	 *
	 * <br/>
	 * <br/>
	 *<b>Notifications</b>:
	 *<ul>
	 * <li>the {@link EObject#eDeliver()} state of the original and substitute object is temporarily
	 * set to false</li>
	 * <li>the {@link org.eclipse.emf.ecore.InternalEObject#eContainer()}'s delivery is set to false</li>
	 * <li>the original object's direct resource's eDeliver is also set to false</li>
	 *</ul>
	 *<br/>
	 * <br/>
	 * For more information see: {@link org.eclipse.emf.ecore.util.EcoreUtil#replace(EObject, EObject)}
	 *
	 *
	 * @param originalObject the object to be replaced.
	 * @param substituteObject the object to replace with.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static void replaceInContainer(EObject originalObject, EObject substituteObject)
	{
		final EObject container = ((InternalEObject) originalObject).eContainer();
		final boolean originObjDelivery;
		final boolean substituteObjDelivery;
		originObjDelivery = originalObject.eDeliver();
		// Delivery is switched off on both objects so the move sends nothing to their adapters;
		// the saved states are restored only after the resource contents are handled as well.
		originalObject.eSetDeliver(false);
		substituteObjDelivery = substituteObject.eDeliver();
		substituteObject.eSetDeliver(false);

		if(container != null)
		{
			final boolean containerDelivery;
			containerDelivery = container.eDeliver();
			container.eSetDeliver(false);
			final EReference containingFeature;
			containingFeature = originalObject.eContainmentFeature();
			// Multiplicity is decided against the container's own class.
			if(FeatureMapUtil.isMany(container, containingFeature))
			{
				final InternalEList<EObject> list = (InternalEList<EObject>) container.eGet(containingFeature);
				final int index;
				index = list.indexOf(originalObject);
				assert index != -1 : "container does not contain the object";
				// A containment list holds each object once, so setting a substitute already
				// present would duplicate it; the original is only removed then, and the
				// substitute keeps its current position.
				if(list.indexOf(substituteObject) == -1)
				{
					// Setting at the same index keeps the original's position for the substitute.
					list.set(index, substituteObject);
				}
				else
				{
					list.remove(index);
				}
			}
			else
			{
				container.eSet(containingFeature, substituteObject);
			}

			// Delivery is restored before the assertion, which only reads the feature.
			container.eSetDeliver(containerDelivery);
			assert containingFeature.isMany() ? ((Collection< ? >) container.eGet(containingFeature)).contains(
					substituteObject) : container.eGet(containingFeature) == substituteObject : "Container does not contain the object "
					+ substituteObject;
		}

		// for resource objects (not clients) substitute in the resources list
		replaceInResourceContents(originalObject, substituteObject);
		// Restored only after the container and the resource contents are both updated.
		originalObject.eSetDeliver(originObjDelivery);
		substituteObject.eSetDeliver(substituteObjDelivery);
	}

	/**
	 * Works on the direct resource only, which covers roots and objects held directly in a
	 * resource's contents. When such a resource exists, originalObject must be in its contents, or
	 * indexOf yields -1 and set or move fail.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	private static void replaceInResourceContents(EObject originalObject, EObject substituteObject)
	{
		// now substitute in the resource contents...
		// is not included in the previous part
		final Resource resource = ((InternalEObject) originalObject).eDirectResource();
		if(resource != null)
		{
			final boolean resourceDelivery;
			resourceDelivery = resource.eDeliver();
			resource.eSetDeliver(false);
			final InternalEList<EObject> contents = (InternalEList<EObject>) resource.getContents();
			// Setting would duplicate the substitute, so the original is removed and the
			// substitute is moved into its slot. Example: [O, A, S] has target index 0; removing O
			// gives [A, S], and moving S to 0 gives [S, A].
			if(contents.contains(substituteObject))
			{
				final int substituteIndex = contents.indexOf(substituteObject);
				final int targetIndex = contents.indexOf(originalObject);
				contents.remove(originalObject);
				contents.move(substituteIndex < targetIndex ? targetIndex - 1 : targetIndex, substituteObject);
			}
			else
			{
				contents.set(contents.indexOf(originalObject), substituteObject);
			}
			resource.eSetDeliver(resourceDelivery);
		}
	}

	/**
	 * Calls {@link EcoreUtil#getAllContents(ResourceSet, boolean)} with the given resolve flag.
	 *
	 * @param resourceSet the resource set to search.
	 * @param resolve indicate if resolve is needed.
	 * @return non <code>null Set</code> of {@link EObject}s that appear in the given resource set.
	 */
	@SuppressWarnings("boxing")
	public static Set<EObject> getAllContents(ResourceSet resourceSet, boolean resolve)
	{
		// A set, so duplicates collapse and the traversal order is not kept.
		final Set<EObject> elements = new HashSet<EObject>();
		// The iterator also yields the Resource objects of the set; only EObjects are kept.
		for(Iterator<Object> resourceSetContent = EcoreUtil.getAllContents(resourceSet, resolve); resourceSetContent.hasNext();)
		{
			final Object atom = resourceSetContent.next();
			if(atom instanceof EObject)
			{
				elements.add((EObject) atom);
			}
		}
		return elements;
	}

	/**
	 * Calls {@link EcoreUtil#getAllContents(Collection, boolean)} with the given resolve flag.
	 *
	 * @param roots where to start.
	 * @param resolve Indicate if resolve is needed.
	 * @return non <code>null Set</code> of {@link EObject}s that appear under the given roots.
	 */
	@SuppressWarnings("boxing")
	public static Set<EObject> getAllContents(Collection< ? > roots, boolean resolve)
	{
		final Set<EObject> elements = new HashSet<EObject>();
		// Elements of roots that are not EObjects, such as resources, are dropped here.
		for(Iterator<Object> resourceSetContent = EcoreUtil.getAllContents(roots, resolve); resourceSetContent.hasNext();)
		{
			final Object atom = resourceSetContent.next();
			if(atom instanceof EObject)
			{
				elements.add((EObject) atom);
			}
		}
		return elements;
	}

	/**
	 * Returns a list of the values of the features of the specifed object.
	 * For non-many-valued features, the result element is the value of the feature.
	 * For many-valued features, the result element is a list of the values of that feature.
	 * All features are included, even transient and non-changeable ones.
	 *
	 * @param eObject The object for which we want to retrieve attributes.
	 * @param resolveProxies <code>true</code> if resolve is needed.
	 * @return list of attributes as detailed above.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static List<Object> getAllValues(EObject eObject, boolean resolveProxies)
	{
		// Result index i holds the value of feature i of getEAllStructuralFeatures.
		final List<Object> result = new ArrayList<Object>();
		for(Iterator<EStructuralFeature> objFetureIterator = eObject.eClass().getEAllStructuralFeatures().iterator(); objFetureIterator.hasNext();)
		{
			final EStructuralFeature feature = objFetureIterator.next();
			Object value = ((InternalEObject) eObject).eSetting(feature).get(resolveProxies);
			if(feature.isMany())
			{
				// basicToArray reads the raw entries, so proxies in many-valued features stay
				// unresolved in the copy. The new list does not follow later changes to the
				// object.
				final Object[] array = ((InternalEList<Object>) value).basicToArray();
				value = new BasicInternalEList<Object>(Object.class, array.length, array);
			}
			result.add(value);
		}
		return result;
	}

	/**
	 * Checks if the object feature is explicitly set (does not use {@link EObject#eIsSet(EStructuralFeature)}
	 *
	 * @param eObject the object to check the feature for.
	 * @param eStructuralFeature the feature to check if has been set.
	 * @return <code>true</code> if the feature is set, <code>false</code> otherwise.
	 */
	@SuppressWarnings("unchecked")
	public static boolean isSet(EObject eObject, EStructuralFeature eStructuralFeature)
	{
		// Read without resolving, so no proxy is resolved and no resource is loaded.
		final Object eValue = eObject.eGet(eStructuralFeature, false);
		if(eStructuralFeature.isMany())
		{
			final InternalEList<EObject> l = (InternalEList<EObject>) eValue;
			// Many-valued: set means non-empty.
			return l != null && !l.isEmpty();
		}
		else
		{
			final Object defaultValue = eStructuralFeature.getDefaultValue();
			// Single-valued: set means different from the default. Example: default 0, value 0 is
			// unset and value 5 is set; with a null default, any non-null value is set.
			return eValue == null ? defaultValue != null : !eValue.equals(defaultValue);
		}
	}

	/**
	 * Resolves all contents and cross references of every resource in the given resource set.
	 *
	 * @param resourceSet the resource set to be resolved.
	 */
	public static void resolveAll(ResourceSet resourceSet)
	{
		final List<Resource> set = resourceSet.getResources();
		// Size is read on each pass because resolving proxies can load new resources into the set;
		// those get resolved too, and no iterator is open to fail on the change.
		for(int i = 0; i < set.size(); i++)
		{
			final Resource r = set.get(i);
			resolveAll(r);
		}
	}

	/**
	 * Resolves all contents and cross references of the given resource.
	 *
	 * @param resource the resource to be resolved.
	 */
	public static void resolveAll(Resource resource)
	{
		// Proper contents stay inside this resource; children stored in other resources are left
		// to their own resource's pass.
		final Iterator<EObject> allContents = getAllProperContents(resource.getContents(), true);
		while(allContents.hasNext())
		{
			final EObject object = allContents.next();
			// Reading the container resolves a container proxy.
			object.eContainer(); // resolve container
			resolveCrossReferences(object);
		}
	}

	private static void resolveCrossReferences(EObject object)
	{
		for(Iterator< ? > i = object.eCrossReferences().iterator(); i.hasNext();)
		{
			i.next();// iterating resolves the proxies
		}
	}

	/**
	 * Resolves the container, the contents and the cross references of the given object.
	 *
	 * @param eObject the object to be resolved.
	 */
	public static void resolveAll(EObject eObject)
	{
		// resolve containment and all contents (includes containment proxies)
		eObject.eContainer();
		resolveCrossReferences(eObject);
		// Unlike resolveAll(Resource), every content is walked, including children stored in other
		// resources.
		for(Iterator<EObject> i = eObject.eAllContents(); i.hasNext();)
		{
			final EObject o = i.next();
			resolveCrossReferences(o);
		}
	}

	/**
	 * Trigger reference resolving.
	 * Resolves the container and all non-derived, non-container references of the given object.
	 *
	 * @param object the object whose references are resolved.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static void resolveReferences(EObject object)
	{
		// resolve containment and all references (includes containment proxies)
		object.eContainer();
		final EList<EReference> references = object.eClass().getEAllReferences();
		for(Iterator<EReference> i = references.iterator(); i.hasNext();)
		{
			final EReference r = i.next();
			// Container references are covered by the eContainer() call above; derived references
			// hold no stored values.
			if(!r.isDerived() && !r.isContainer())
			{
				// Reading a single-valued reference resolves its proxy.
				final Object value = object.eGet(r);
				if(r.isMany())
				{
					for(EObject o : (List<EObject>) value)
					{
						// iterating resolves the proxies
					}
				}
			}
		}
	}

	/**
	 * Collects all root content objects from the given resource set. Resource set may have
	 * resources with no objects at all, so because of that and efficiency reasons this is better to
	 * use instead of
	 * {@link EcoreUtil#getAllContents(ResourceSet, boolean)}.
	 *
	 * @param resourceSet the source of roots.
	 * @return <code>List</code> of roots.
	 */
	@SuppressWarnings("boxing")
	public static List<EObject> getAllRootObjects(ResourceSet resourceSet)
	{
		final List<EObject> roots = new ArrayList<EObject>();
		for(Iterator<Resource> it = resourceSet.getResources().iterator(); it.hasNext();)
		{
			final Resource resource = it.next();
			roots.addAll(resource.getContents());
		}
		for(Iterator<EObject> it = roots.iterator(); it.hasNext();)
		{
			final EObject root = it.next();
			// An object listed in a resource's contents but held by a container elsewhere is not a
			// root.
			if(root.eContainer() != null)
			{
				it.remove();
			}
		}
		return roots;
	}

	/**
	 * Remove all references set on the given {@link EObject}.
	 *
	 * @param eObject the object to remove all references of.
	 */
	@SuppressWarnings("boxing")
	public static void unsetAllReferences(EObject eObject)
	{
		for(Iterator<EReference> i = eObject.eClass().getEAllReferences().iterator(); i.hasNext();)
		{
			final EReference ref = i.next();
			// Unsetting a reference with an opposite also updates the referenced objects;
			// containment references are included, so contained children are detached.
			if(ref.isChangeable() && !ref.isDerived() && eObject.eIsSet(ref))
			{
				eObject.eUnset(ref);
			}
		}
	}

	/**
	 * Filter collection by applying accept() logic for each element.
	 *
	 * @param in incoming collection
	 * @param f the filter.
	 * @return accepted elements
	 */
	public static <T> Collection<T> getObjects(Collection< ? > in, Filter f)
	{
		ArrayList<T> nodes = new ArrayList<T>();
		for(Object n : in)
		{
			if(f.accept(n))
			{
				// The filter alone decides membership; callers must make it accept only instances
				// of T.
				@SuppressWarnings("unchecked")
				T t = (T) n;
				nodes.add(t);
			}
		}
		return nodes;
	}

	/**
	 * Extract objects of the specified type.
	 *
	 * @param in incoming collection
	 * @param type the type of objects to be extracted.
	 * @return accepted elements
	 */
	public static <T> Collection<T> getObjectsOfType(Collection< ? > in, final EClass type)
	{
		return getObjects(in, new Filter()
		{
			@Override
			public boolean accept(Object element)
			{
				// Instances of subclasses are accepted too; non-EObjects never are.
				return type.isInstance(element);
			}
		});
	}

	/**
	 * Validates containment for a given resource set. Ensures that any eObject #eContainer has its
	 * container eObject #eContains it.
	 *
	 * @param resourceSet the model to be validated.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static void checkContainment(ResourceSet resourceSet)
	{
		final TreeIterator< ? > iterator = EcoreUtil.getAllProperContents(resourceSet, true);
		while(iterator.hasNext())
		{
			final Object object = iterator.next();
			if(!(object instanceof EObject))
			{
				continue;
			}
			final EObject container = ((EObject) object).eContainer();
			if(container != null)
			{
				final EStructuralFeature containingFeature = ((EObject) object).eContainingFeature();
				if(containingFeature == null)
				{
					// Errors are thrown so a catch of Exception does not swallow a broken model.
					throw new Error("EObject has container but has no containing feature.");
				}
				if(containingFeature.isMany())
				{
					final EList<Object> values = (EList<Object>) container.eGet(containingFeature);
					if(!values.contains(object))
					{
						throw new Error("Object's container does not contain the object.");
					}
				}
				else
				{
					if(container.eGet(containingFeature) != object)
					{
						throw new Error("Object's container does not contain the object.");
					}
				}
			}
			// Duplicate check: removing each distinct element once leaves only the extra copies.
			// Example: [a, b, a] leaves [a].
			final List<EObject> contents = new ArrayList<EObject>(((EObject) object).eContents());
			final Set<EObject> contentSet = new HashSet<EObject>(contents);
			for(Iterator<EObject> i = contentSet.iterator(); i.hasNext();)
			{
				final EObject content = i.next();
				contents.remove(content);
			}
			if(contents.size() > 0)
			{
				throw new Error("container.eContents() has more than one reference to the same object: " + contents);
			}
			for(Iterator<EObject> i = ((EObject) object).eContents().iterator(); i.hasNext();)
			{
				final EObject content = i.next();
				if(content.eContainer() != object)
				{
					throw new Error("Object's content container is not the object.");
				}
			}
		}
	}

	/**
	 * Validates consistency of opposite references. Asserts that any eObject's reference's opposite
	 * refers to the original eObject.
	 *
	 * @param resourceSet the model to be validated.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static void checkBidirectionalReferences(ResourceSet resourceSet)
	{
		final TreeIterator< ? > iterator = EcoreUtil.getAllProperContents(resourceSet, true);
		while(iterator.hasNext())
		{
			final Object object = iterator.next();
			if(!(object instanceof EObject))
			{
				continue;
			}
			final Iterator<EReference> referenceIterator = ((EObject) object).eClass().getEAllReferences().iterator();
			while(referenceIterator.hasNext())
			{
				final EReference reference = referenceIterator.next();
				if(reference.isDerived())
				{
					continue;
				}
				// Only pairs where neither side is derived are checked.
				final EReference opposite = reference.getEOpposite();
				if(opposite == null || opposite.isDerived())
				{
					continue;
				}
				final Object value = ((EObject) object).eGet(reference);
				if(reference.isMany())
				{
					for(Iterator<EObject> queueIterator = ((EList<EObject>) value).iterator(); queueIterator.hasNext();)
					{
						final EObject queue = queueIterator.next();
						// Each target must refer back to this object through the opposite.
						final Object queueValue = queue.eGet(opposite);
						if(opposite.isMany())
						{
							if(((List< ? >) queueValue).indexOf(object) == -1)
							{
								throw new Error("Invalid value of object: " + queue + " reference: " + opposite.getName());
							}
						}
						else
						{
							if(object != queueValue)
							{
								throw new Error("Invalid value of object: " + queue + " reference: " + opposite.getName());
							}
						}
					}
				}
				else
				{
					if(value != null)
					{
						EObject queue = (EObject) value;
						Object queueValue = queue.eGet(opposite);
						if(opposite.isMany())
						{
							if(((List< ? >) queueValue).indexOf(object) == -1)
							{
								throw new Error("Invalid value of object: " + queue + " reference: " + opposite.getName());
							}
						}
						else
						{
							if(object != queueValue)
							{
								throw new Error("Invalid value of object: " + queue + " reference: " + opposite.getName());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Breaks cross resource dependencies by replacing the referenced objects with proxies.
	 *
	 * @param resource the resource whose URI is used for the proxies.
	 * @param object the object whose cross references are decoupled.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static void decoupleCrossReferences(Resource resource, EObject object)
	{
		EReference[] features = new EReference[object.eClass().getEAllReferences().size()];
		object.eClass().getEAllReferences().toArray(features);
		for(int i = 0; i < features.length; i++)
		{
			EReference eRefernece = features[i];
			// Only cross references are decoupled; containment stays.
			if(eRefernece.isContainer() || eRefernece.isContainment())
			{
				continue;
			}
			if(!eRefernece.isChangeable() || eRefernece.isDerived())
			{
				continue;
			}
			// avoid loading non-resolved remote resources
			if(!object.eIsSet(eRefernece))
			{
				continue;
			}
			// Not resolving keeps proxies as proxies and loads no resource.
			Object value = object.eGet(eRefernece, false);
			if(eRefernece.isMany())
			{
				List<EObject> source = (List<EObject>) value;
				// Copied to an array because decouple changes the live list while it is walked.
				EObject[] target = new EObject[source.size()];
				source.toArray(target);
				for(int j = 0; j < target.length; j++)
				{
					EObject any = target[j];
					decouple(resource, object, any, eRefernece);
				}
			}
			else
			{
				EObject any = (EObject) value;
				decouple(resource, object, any, eRefernece);
			}
		}
	}

	/**
	 * Replaces the reference from object to target with a proxy located in the given resource. The
	 * opposite reference, if any, is replaced with a proxy to object as well.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static void decouple(Resource resource, EObject object, EObject target, EReference reference)
	{
		// only resolved targets are replaced
		if(target != null && !target.eIsProxy())
		{
			final EClass targetClass = target.eClass();
			final EObject targetProxy = targetClass.getEPackage().getEFactoryInstance().create(targetClass);
			URI anyTargetURI = resource.getURI();
			anyTargetURI = anyTargetURI.appendFragment(EcoreUtil.getURI(target).fragment());
			final EReference eOpposite = reference.getEOpposite();
			if(eOpposite == null)
			{
				// Without an opposite, only this one feature is touched.
				EcoreUtil.replace(object, reference, target, targetProxy);
			}
			else
			{
				final EClass objectClass = object.eClass();
				// Proxy for object, placed on the target's side of the opposite.
				final EObject objectProxy = objectClass.getEPackage().getEFactoryInstance().create(objectClass);
				URI objectURI = resource.getURI();
				objectURI = objectURI.appendFragment(EcoreUtil.getURI(object).fragment());
				if(reference.isMany())
				{
					InternalEList<EObject> list = (InternalEList<EObject>) object.eGet(reference);
					// Both indexes are taken before any change, because removing target also
					// removes object from the opposite list.
					int index = list.indexOf(target);
					if(eOpposite.isMany())
					{
						InternalEList<EObject> oppositeList = (InternalEList<EObject>) target.eGet(eOpposite);
						int oppositeIndex = oppositeList.indexOf(object);
						list.remove(target);
						// Re-inserting at the saved indexes keeps both positions.
						list.add(index, targetProxy);
						oppositeList.add(oppositeIndex, objectProxy);
					}
					else
					{
						// set runs before eSet; setting the opposite first would remove target from
						// this list and lose its index.
						list.set(index, targetProxy);
						target.eSet(eOpposite, objectProxy);
					}
				}
				else
				{
					if(eOpposite.isMany())
					{
						final InternalEList<EObject> list = (InternalEList<EObject>) target.eGet(eOpposite);
						// Index taken before the change, since eSet on object would remove object
						// from this list.
						final int index = list.indexOf(object);
						list.set(index, objectProxy);
						object.eSet(reference, targetProxy);
					}
					else
					{
						// Clears the target's opposite first, which is then pointed at the proxy
						// of object.
						object.eSet(reference, targetProxy);
						target.eSet(eOpposite, objectProxy);
					}
				}
				((InternalEObject) objectProxy).eSetProxyURI(objectURI);
			}
			((InternalEObject) targetProxy).eSetProxyURI(anyTargetURI);
		}
	}

	/**
	 * id >= 0 names a reference of the containee's class and its opposite is returned; a negative
	 * id encodes a container feature as -1 - id. Example: id -1 gives feature 0, id -3 gives
	 * feature 2.
	 */
	@SuppressWarnings("boxing")
	public static EStructuralFeature getContainingFeature(EObject container, EObject containee,
			int id)
	{
		EStructuralFeature containerFeature;
		if(id >= 0)
		{
			containerFeature = ((EReference) containee.eClass().getEStructuralFeature(id)).getEOpposite();
		}
		else
		{
			containerFeature = container.eClass().getEStructuralFeature(-1 - id);
		}
		return containerFeature;
	}

	@SuppressWarnings({ "unchecked", "boxing" })
	private static <T> TreeIterator<T> getAllProperContents(Collection< ? > collection, boolean resolve)
	{
		return new EcoreUtil.ContentTreeIterator<T>(collection, resolve)
		{
			private final static long	serialVersionUID	= 1L;

			@Override
			public Iterator<EObject> getEObjectChildren(EObject eObject)
			{
				// The copy keeps the walk stable if the live contents change while resolving;
				// ProperContentIterator skips children held directly by a resource.
				List<EObject> content = new ArrayList<EObject>(eObject.eContents());
				return new EcoreUtil.ProperContentIterator(content);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static EContentsEList.FeatureIterator<EObject> getCrossReferences(EObject eObject, FeatureFilter filter)
	{
		// Requires the feature list of an EClassImpl; crossReferences() is null when the class has
		// no cross-reference features.
		EStructuralFeature[] features = ((EClassImpl.FeatureSubsetSupplier) eObject.eClass().getEAllStructuralFeatures()).crossReferences();
		// no cross reference features at all
		if(features == null)
		{
			return (EContentsEList.FeatureIterator<EObject>) ECrossReferenceEList.<EObject> emptyContentsEList().iterator();
		}
		List<EStructuralFeature> crossReferenceFeatures = new ArrayList<EStructuralFeature>();
		for(int i = 0; i < features.length; i++)
		{
			EStructuralFeature feature = features[i];
			if(filter.accept(feature))
			{
				crossReferenceFeatures.add(feature);
			}
		}
		if(crossReferenceFeatures.isEmpty())
		{
			// If no all-reference features satisfy the filter, we need to return an empty
			// iterator
			return (EContentsEList.FeatureIterator<EObject>) ECrossReferenceEList.<EObject> emptyContentsEList().iterator();
		}
		EStructuralFeature[] filteredFeatures = new EStructuralFeature[crossReferenceFeatures.size()];
		Object[] array = crossReferenceFeatures.toArray();
		for(int i = 0; i < array.length; i++)
		{
			filteredFeatures[i] = (EStructuralFeature) array[i];
		}
		// The subclass exists to reach the ECrossReferenceEList constructor that takes a feature
		// array.
		return (EContentsEList.FeatureIterator<EObject>) new ECrossReferenceEListDerived(eObject, filteredFeatures).iterator();
	}

	private static class ECrossReferenceEListDerived extends ECrossReferenceEList<EObject>
	{
		public ECrossReferenceEListDerived(EObject eObject)
		{
			super(eObject);
		}

		public ECrossReferenceEListDerived(EObject eObject, EStructuralFeature[] eStructuralFeatures)
		{
			super(eObject, eStructuralFeatures);
		}
	}

	/**
	 * Simple filter used to select structural features.
	 */
	public interface FeatureFilter
	{
		public boolean accept(EStructuralFeature feature);
	}

	/**
	 * A simple generic filter used for object filtering, e.g. {@link EObject}.
	 */
	public interface Filter
	{
		public boolean accept(Object object);
	}

	/**
	 * {@link FeatureFilter} filtering out the derived features.
	 */
	private static class DerivedFeatureSkipper implements FeatureFilter
	{
		@Override
		public boolean accept(EStructuralFeature feature)
		{
			return !feature.isDerived();
		}
	}

	public static final FeatureFilter	ACCEPT_ALL		= new FeatureFilter()
														{
															@Override
															public boolean accept(EStructuralFeature feature)
															{
																return true;
															}
														};
	public static final FeatureFilter	SKIP_DERIVED	= new DerivedFeatureSkipper();

	/**
	 * {@link EContentsEList} implementation with support for delegated feature. This will include
	 * only reference features which can be used to populate this list.
	 * NOTE: See {@link EContentsEList#EContentsEList(EObject, List)} for a list of delegated
	 * features.
	 */
	@SuppressWarnings("unchecked")
	public static class ERefEList<T> extends EContentsEList<T>
	{
		public ERefEList(EObject eObject, List< ? extends EStructuralFeature> eStructuralFeatures)
		{
			super(eObject, eStructuralFeatures);
		}

		@Override
		protected ListIterator<T> newResolvingListIterator()
		{
			return new EContentsEList.ResolvingFeatureIteratorImpl<T>(eObject, eStructuralFeatures)
			{
				@Override
				protected boolean isIncludedEntry(EStructuralFeature eStructuralFeature)
				{
					// Only references listed in this list's own features count; entries are
					// matched by identity.
					if(!(eStructuralFeature instanceof EReference))
					{
						return false;
					}
					// comparing as set
					for(int i = 0; i < this.eStructuralFeatures.length; i++)
					{
						if(eStructuralFeature == this.eStructuralFeatures[i])
						{
							return true;
						}
					}
					return false;
				}
			};
		}
	}

	/**
	 * Usage cross referencer which avoids resolving proxies while searching for usages.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	public static class UsageFinder extends EcoreUtil.UsageCrossReferencer
	{
		private final static long	serialVersionUID	= 1L;

		// Callers go through findEmAll.
		protected UsageFinder(ResourceSet rset)
		{
			super(rset);
		}

		@SuppressWarnings("synthetic-access")
		@Override
		protected TreeIterator<Notifier> newContentsIterator()
		{
			// non-resolving iteration over the searched objects
			return new EcoreUtil.ContentTreeIterator<Notifier>(emfObjects, false)
			{
			};
		}

		/**
		 * Finds all usages of the given objects in the given resource set.
		 *
		 * @param deletionRoots the objects whose usages are searched.
		 * @param rset the resource set to search in.
		 * @return the settings referring to each of the given objects.
		 */
		public static Map<EObject, Collection<EStructuralFeature.Setting>> findEmAll(Collection< ? > deletionRoots, ResourceSet rset)
		{
			return new UsageFinder(rset).findAllUsage(deletionRoots);
		}

		@Override
		protected boolean resolve()
		{
			return false;
		}

		@Override
		protected EContentsEList.FeatureIterator<EObject> getCrossReferences(EObject object)
		{
			/**
			 * FOR PERFORMANCE REASONS we ensure to deal with non-resolved cross references only
			 */
			@SuppressWarnings("synthetic-access")
			EContentsEList.FeatureIterator<EObject> iterator = (EContentsEList.FeatureIterator<EObject>) (resolve() ? object.eCrossReferences().iterator()
					: ((InternalEList<EObject>) object.eCrossReferences()).basicIterator());
			// Proxies are not resolved, and every feature is read without first checking eIsSet.
			return new ECrossReferenceEList.FeatureIteratorImpl<EObject>(object)
			{
				@Override
				protected boolean resolve()
				{
					return false;
				}

				@Override
				protected boolean useIsSet()
				{
					return false;
				}
			};
		}
	}

	/**
	 * Checks whether the object or one of its containers within the same resource is contained in
	 * the given collection. The search stops at the first container that is directly held by a
	 * resource.
	 *
	 * @param list the candidate ancestors.
	 * @param object the object to check.
	 * @return <code>true</code> if the object or one of its ancestors in the same resource is in the list.
	 */
	public static boolean isSameResourceAncestor(Collection< ? extends EObject> list, EObject object)
	{
		// The object itself counts as its own ancestor.
		if(list.contains(object))
		{
			return true;
		}
		final InternalEObject internal = (InternalEObject) object;
		// An object held directly by a resource is either a root or contained across resources, so
		// the search ends at once.
		if(internal.eDirectResource() != null)
		{
			return false; // other resource or root object
		}
		int deepCount = 0;
		// extract container -> most common (for non-root objects)
		// NOTE: performance improvement eInternalContainer()
		for(InternalEObject container = internal.eInternalContainer(); container != null && container != object; container = container.eInternalContainer())
		{
			deepCount++;
			if(deepCount > 100000) // unlikely cyclic ref security guard
			{
				// After 100000 steps the search restarts from the current container with a fresh
				// count.
				return isSameResourceAncestor(list, container);
			}
			if(list.contains(container))
			{
				return true;
			}
			else if(container.eDirectResource() != null)
			{
				// The container that a resource holds is the last one checked; containers above it
				// lie in another resource.
				return false;// new resource root object
			}
		}
		return false; // null case || trick case (object is contained directly into itself)
	}
}
