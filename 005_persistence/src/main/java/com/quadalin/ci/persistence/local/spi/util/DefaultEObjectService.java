/*
 * Default EObjectService for EMF objects. Copying delegates to EcoreUtil.Copier, deletion to a
 * recursive EcoreUtil.delete, and the feature order is the class's full structural feature list.
 * getCopierWithProxies copies a group of roots, then walks every copy and fills references that
 * point outside the copied group with new proxy objects of the target's class. The shared replace
 * helper only supplies the feature order and rejects replace. The shared merge helper never
 * merges. Subclasses can limit which references get proxies by overriding shouldCopyProxies.
 */
package com.quadalin.ci.persistence.local.spi.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

public class DefaultEObjectService implements EObjectService
{

    /**
     * Supplying a replacement is not supported here: replace always throws
     * UnsupportedOperationException.
     */
    public static final ReplaceHelper DEFAULT_REPLACE_HELPER = new ReplaceHelper()
    {
        @SuppressWarnings("rawtypes")
        @Override
        public void replace(EObject oldObject, EObject newObject,
                Map<EObject, Collection<EStructuralFeature.Setting>> settings)
        {
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public List<EStructuralFeature> getSortedFeatures(EClass eClass)
        {
            return eClass.getEAllStructuralFeatures();
        }
    };

    /**
     * merge returns false for every feature, reporting that nothing was merged and adding no
     * errors.
     */
    public static MergeHelper DEFAULT_MERGE_HELPER = new MergeHelper()
    {

        @Override
        public boolean merge(EObject o1, EObject o2, int count, EStructuralFeature feature, Set<EObject> mergeErrors)
        {
            return false;
        }
    };

    @Override
    public EcoreUtil.Copier createCopier()
    {
        return new EcoreUtil.Copier();
    }

    @Override
    public EcoreUtil.Copier createCopier(boolean resolveProxies)
    {
        return new EcoreUtil.Copier(resolveProxies);
    }

    @Override
    public EcoreUtil.Copier createCopier(boolean resolveProxies, boolean useOriginalReferences)
    {
        return new EcoreUtil.Copier(resolveProxies, useOriginalReferences);
    }

    @Override
    public EObjectService.ReplaceHelper getReplaceHelper()
    {
        return DEFAULT_REPLACE_HELPER;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends EObject> T copy(T eo)
    {
        return (T)EcoreUtil.copy(eo);
    }

    @Override
    public EcoreUtil.Copier getCopierWithProxies(URI baseUri, EObject rootObj, boolean resolveProxies)
    {
        return getCopierWithProxies(baseUri, Collections.singletonList(rootObj), resolveProxies);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public EcoreUtil.Copier getCopierWithProxies(URI baseUri, List<? extends EObject> rootObjs, boolean resolveProxies)
    {
        // resolveProxies is passed on as the copier's resolveProxies. With useOriginalReferences
        // false, references to objects that were not copied are left unset, and the loop below
        // fills them in.
        EcoreUtil.Copier copier = createCopier(resolveProxies, false);
        // copyReferences needs the complete source-to-copy map to redirect references between
        // copied objects, so it must run after copyAll has mapped every root's containment tree.
        copier.copyAll(rootObjs);
        copier.copyReferences();
        for (Map.Entry<EObject, EObject> copyEntry : copier.entrySet())
        {
            EObject source = copyEntry.getKey();
            EObject target = copyEntry.getValue();
            // The instance method is called, so an ordering from a subclass override applies.
            for (EStructuralFeature feature : getSortedFeatures(source.eClass()))
            {
                if (feature instanceof EReference)
                {
                    EReference eReference = (EReference)feature;
                    // Container, unchangeable, derived and unset references are skipped, and
                    // shouldCopyProxies lets a subclass opt out per object and reference.
                    if (!eReference.isContainer() && eReference.isChangeable() && !eReference.isDerived()
                            && shouldCopyProxies(source, eReference) && source.eIsSet(eReference))
                    {
                        if (eReference.isMany())
                        {
                            // Passing false to eGet and iterating with basicIterator avoids
                            // resolving proxies, so existing source proxies are seen as they are.
                            InternalEList sourceList = (InternalEList)source.eGet(eReference, false);
                            InternalEList targetList = (InternalEList)target.eGet(eReference, false);
                            int index = 0;
                            for (Iterator i = sourceList.basicIterator(); i.hasNext();)
                            {
                                EObject sourceElement = (EObject)i.next();
                                // Only elements without a copy get a proxy; copied elements were
                                // already redirected by copyReferences.
                                if (copier.get(sourceElement) == null)
                                {
                                    // basicContains compares without resolving, so an element
                                    // already present in the target list is not added again.
                                    if (!targetList.basicContains(sourceElement))
                                    {
                                        EClass eClass = sourceElement.eClass();
                                        EObject copyEObject = eClass.getEPackage().getEFactoryInstance()
                                                .create(eClass);
                                        // An existing proxy keeps its URI. A loaded object is
                                        // redirected to baseUri with its own fragment: a source at
                                        // "a.res#//x" with baseUri "b.res" gets proxy "b.res#//x".
                                        URI sourceURI = EcoreUtil.getURI(sourceElement);
                                        if (sourceElement.eIsProxy())
                                            ((InternalEObject)copyEObject).eSetProxyURI(sourceURI);
                                        else
                                            ((InternalEObject)copyEObject).eSetProxyURI(baseUri.appendFragment(sourceURI
                                                    .fragment()));

                                        addIfDoesNotContainSameProxy(targetList, index, copyEObject);
                                    }
                                }
                                // The index follows source positions, including elements that were
                                // copied, so each proxy is inserted where its source element
                                // stood.
                                ++index;
                            }
                        }
                        else
                        {
                            // For a single-valued reference, the proxy is set directly in place of
                            // the value that copyReferences left unset.
                            EObject sourceElement = (EObject)source.eGet(eReference, false);
                            if (sourceElement != null)
                            {
                                if (copier.get(sourceElement) == null)
                                {
                                    EClass eClass = sourceElement.eClass();
                                    EObject copyEObject = eClass.getEPackage().getEFactoryInstance().create(eClass);
                                    URI sourceURI = EcoreUtil.getURI(sourceElement);
                                    if (sourceElement.eIsProxy())
                                        ((InternalEObject)copyEObject).eSetProxyURI(sourceURI);
                                    else
                                        ((InternalEObject)copyEObject).eSetProxyURI(baseUri.appendFragment(sourceURI
                                                .fragment()));
                                    target.eSet(eReference, copyEObject);
                                }
                            }
                        }
                    }
                }
            }
        }
        return copier;
    }

    /**
     * If the list already holds a proxy with an equal URI, nothing is added, so several references
     * to the same outside object collapse into one entry. An object without a proxy URI is always
     * inserted.
     */
    private void addIfDoesNotContainSameProxy(InternalEList<EObject> list, int index, EObject object)
    {
        URI proxyURI = ((InternalEObject)object).eProxyURI();
        if (proxyURI != null)
        {
            for (EObject eo : list)
            {
                URI uri = ((InternalEObject)eo).eProxyURI();
                if (uri != null && uri.equals(proxyURI))
                    return;
            }
            list.add(index, object);
        }
        else
            list.add(index, object);
    }

    /**
     * Override this method to change which proxy references should be copied.
     *
     * @param eObject
     * @param eReference
     * @return true if proxy by given reference should be added
     */
    protected boolean shouldCopyProxies(EObject eObject, EReference eReference)
    {
        // By default, proxies are created for every eligible reference.
        return true;
    }

    @Override
    public List<EStructuralFeature> getSortedFeatures(EClass eClass)
    {
        return eClass.getEAllStructuralFeatures();
    }

    @Override
    public void deleteObject(EObject element)
    {
        // The recursive flag makes EcoreUtil.delete also remove cross references to the element's
        // contents, not only to the element itself.
        EcoreUtil.delete(element, true);
    }

    @Override
    public MergeHelper getMergeHelper()
    {
        return DEFAULT_MERGE_HELPER;
    }
}
