/*
 * Reduces a snapshot resource that has several top-level objects to its roots, meaning the objects
 * whose URI fragment is listed among the descriptor's roots. Non-root top-level objects are taken
 * out of the resource contents. Root objects that are also reached inside another top-level
 * object's containment tree are detached from that container. When there is no descriptor or no
 * top-level object matches, every top-level object counts as a root, so only the detaching step
 * has an effect.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.persistence.local.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.local.proxy.resource.SnapshotXMIResource;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.CheckForNull;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class RootSnapshotPreprocessor implements SnapshotPreprocessor
{
  @Override
  public void preprocess(SnapshotXMIResource resource, @CheckForNull SnapshotDescriptor descriptor)
  {
    EList<EObject> contents = resource.getContents();
    // With zero or one top-level object there is nothing to separate.
    if (contents.size() < 2)
    {
      return;
    }
    // A null descriptor gives an empty set, so isRoot is false for every object and the all-roots
    // fallback below applies.
    Set<String> fragments = descriptor != null ? new HashSet<String>(descriptor.getRoots()) : Collections.<String> emptySet();
    // Keys are exactly the top-level objects, so a later lookup also tells whether a visited
    // nested object is one of them.
    Map<EObject, Boolean> contents2IsRoot = contents.stream().collect(Collectors.toMap(item -> item, item -> isRoot(item, resource, fragments)));
    if (!contents2IsRoot.values().contains(Boolean.TRUE))
    {
      // no known roots: treat all contents as roots
      contents2IsRoot.entrySet().forEach(entry -> entry.setValue(true));
    }
    Set<EObject> eobjectsToRemove = new HashSet<>();
    Set<EObject> objectsToUnmount = new HashSet<>();
    for (Iterator<EObject> it = contents.iterator(); it.hasNext();)
    {
      EObject eob = it.next();
      // This iterator does not yield eob itself, only its descendants, and it resolves proxies as
      // it goes. Any object still reporting eIsProxy has failed to resolve.
      TreeIterator<EObject> children = EcoreUtil.getAllContents(eob, true);
      while (children.hasNext())
      {
        EObject item = children.next();
        if (item.eIsProxy())
        {
          // unresolved references are skipped together with their subtrees
          children.prune();
          continue;
        }
        // A hit means a top-level object of this resource is also reached inside another top-level
        // object's tree. Example: contents [A, B] with only A's fragment listed. If B is found
        // under A, B is removed from contents; if A is found under B, A is detached from B.
        Boolean isRoot = contents2IsRoot.get(item);
        if (isRoot == null)
        {
          // not a top-level object of the resource: keep descending
          continue;
        }
        if (!isRoot)
        {
          // not root: remove from its containing resource
          objectsToUnmount.add(item);
        }
        else
        {
          // root: remove from eContainer if present
          eobjectsToRemove.add(item);
        }
        // Pruning skips the matched object's subtree, since that subtree is handled where the
        // object is top-level.
        children.prune();
      }
    }
    // Removals wait until the loop ends because the loop is iterating over these same contents.
    contents.removeAll(objectsToUnmount);
    eobjectsToRemove.stream().forEach(object -> removeFromContainer(object));
  }

  /**
   * Removes the object through its containing feature, either from the list for many-valued
   * features or by unsetting a single one. It then also removes it from the container's eContents
   * view.
   */
  private void removeFromContainer(EObject eob)
  {
    EObject container = eob.eContainer();
    if (container != null)
    {
      // remove from container feature
      EStructuralFeature feature = eob.eContainingFeature();
      if (feature != null)
      {
        if (feature.isMany())
        {
          Collection<EObject> collection = (Collection<EObject>) container.eGet(feature);
          collection.remove(eob);
        }
        else
        {
          container.eUnset(feature);
        }
      }
      // then also remove directly from container contents
      EList<EObject> eContents = container.eContents();
      eContents.remove(eob);
    }
  }

  private boolean isRoot(EObject item, SnapshotXMIResource resource, Set<String> fragments)
  {
    // The snapshot resource computes the fragment. A null fragment never matches.
    String fragment = resource.getURIFragment(item);
    return fragment != null && fragments.contains(fragment);
  }
}
