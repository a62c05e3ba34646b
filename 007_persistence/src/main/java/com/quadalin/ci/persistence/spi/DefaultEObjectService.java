/*
 * Copies EObjects with EcoreUtil, deletes them recursively, and in getCopierWithProxies builds a
 * copier whose copies keep cross references to objects that were not copied by pointing to new
 * proxy objects. The copier is created with useOriginalReferences off, so copyReferences leaves
 * references to uncopied targets out. The loop then adds, for each such target, a new instance of
 * the target's class as a proxy. That proxy takes the target's own proxy URI when the target is a
 * proxy, otherwise sourceModelBase with the target's fragment. Subclasses can narrow this through
 * shouldCopyProxies and reorder features through getSortedFeatures.
 */
package com.quadalin.ci.persistence.spi;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <p>
 * Default eObject service implementation. This implementation uses
 * {@link EcoreUtil#copy(EObject)} to copy objects and copy proxies by default.
 * </p>
 * <p>
 * By default {@link DefaultEObjectService} uses this
 * {@link EObjectService.ReplaceHelper} implementation:
 * 
 * <pre>
 * DefaultEObjectService.DEFAULT_REPLACE_HELPER
 * </pre>
 * 
 * <p>
 * Whenever necessary install policy may use this {@link EObjectService}
 * instance to:
 * <ul>
 * <li>delete/detach EObject by calling {@link EObjectService#deleteObject(EObject)}
 * <li>create copiers by calling {@link #createCopier()}, {@link #createCopier(boolean)},
 * {@link #createCopier(boolean, boolean)} and obtain custom versions of
 * {@link #getCopierWithProxies(URI, EObject, boolean)} or
 * {@link #getCopierWithProxies(URI, List, boolean)}
 * </ul>
 * </p>
 * 
 */
public class DefaultEObjectService implements EObjectService
{

    /**
     * Default {@link ReplaceHelper} implementation
     */
    public static final ReplaceHelper DEFAULT_REPLACE_HELPER = new ReplaceHelper()
    {
        public List<EStructuralFeature> getSortedFeatures(EClass ecl)
        {
            // Returns every structural feature in the class's own order; nothing is sorted here.
            return ecl.getEAllStructuralFeatures();
        }

        public void replace(EObject eo, EObject original, Map<EObject, Collection<EStructuralFeature.Setting>> map)
        {
            // TODO re-implement to get rid of unsupported operation exception
            throw new UnsupportedOperationException("Not implemented");
        }
    };


    /**
     * Constructor
     * 
     */
    public DefaultEObjectService()
    {
    }

    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#copy(org.eclipse.emf.ecore.EObject)
     */
    public <T extends EObject> T copy(T original)
    {
        return EcoreUtil.copy(original);
    }

    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#getCopierWithProxies(org.eclipse.emf.common.util.URI,
     *          org.eclipse.emf.ecore.EObject, boolean)
     */
    public EcoreUtil.Copier getCopierWithProxies(URI sourceModelBase, EObject source, boolean resolveProxies)
    {
        // Wraps the single source in a one-element list and uses the list variant.
        return getCopierWithProxies(sourceModelBase, Collections.singletonList(source), resolveProxies);         
    }

    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#getCopierWithProxies(org.eclipse.emf.common.util.URI,
     *          java.util.List, boolean)
     */
    @SuppressWarnings("unchecked")
    public EcoreUtil.Copier getCopierWithProxies(URI sourceModelBase, List<? extends EObject> source, boolean resolveProxies)
    {
        // Because useOriginalReferences is false, references to objects outside the copied set are
        // dropped rather than pointing to the originals. The loop below puts proxies in their
        // place.
        EcoreUtil.Copier cp = createCopier(resolveProxies, false);
        cp.copyAll(source);
        cp.copyReferences();
        // The copier's map holds every copied object, including contained children, so references
        // are patched at all depths, not only on the roots.
        for (Map.Entry<EObject, EObject> e : cp.entrySet())
        {
            EObject eo = e.getKey();
            EObject copy = e.getValue();
            EClass c = eo.eClass();
            List<EStructuralFeature> features = getSortedFeatures(c);
            for (EStructuralFeature esf : features)
            {
                if (!(esf instanceof EReference))
                {
                    continue;
                }
                EReference r = (EReference)esf;
                // Skips container, unchangeable, derived and unset references, and any reference
                // shouldCopyProxies rejects.
                if (r.isContainer() || !r.isChangeable() || r.isDerived() 
                    || !shouldCopyProxies(eo, r) || !eo.eIsSet(r))
                {
                    continue;
                }
                if (r.isMany())
                {
                    // Reads with resolve false, and the basicIterator below, so proxy targets are
                    // seen as proxies and are not resolved.
                    InternalEList<EObject> references = 
                        (InternalEList<EObject>)eo.eGet(r, false);
                    InternalEList<EObject> copies = 
                        (InternalEList<EObject>)copy.eGet(r, false);
                    // The index follows the position in the source list so each proxy lands where
                    // its target was. For example, with source [A, X, B] where only A and B were
                    // copied, the copy holds [A', B'] and X's proxy is inserted at index 1, giving
                    // [A', proxy, B'].
                    int index = 0;
                    for (Iterator<EObject> it = references.basicIterator(); it.hasNext();)
                    {
                        EObject reference = it.next();
                        EObject copiedReference = cp.get(reference);
                        // Nothing is added if the target was copied or if the copy's list already
                        // holds the original target object itself.
                        if (copiedReference == null && !copies.basicContains(reference))
                        {
                            EClass erefCls = reference.eClass();
                            EObject newReference = erefCls.getEPackage().
                                getEFactoryInstance().create(erefCls);

                            // get original cross resource reference
                            URI uri = EcoreUtil.getURI(reference);
                            // A proxy target keeps its existing URI. A loaded target is addressed
                            // as sourceModelBase plus the fragment of its current URI, so a base B
                            // and fragment F give B#F.
                            if (reference.eIsProxy())
                            {
                                ((InternalEObject)newReference).eSetProxyURI(uri);
                            }
                            else
                            {
                                ((InternalEObject)newReference).eSetProxyURI(
                                    sourceModelBase.appendFragment(uri.fragment()));
                            }
                            
                            copies.add(index, newReference);
                        }
                        ++index;                        
                    }
                }
                else
                {
                    // Single-valued case: an unresolved read as above, and a null target needs no
                    // proxy.
                    EObject reference = (EObject)eo.eGet(r, false);
                    if (reference == null)
                    {
                        continue;
                    }
                    EObject copiedReference = cp.get(reference);
                    if (copiedReference == null)
                    {
                        EClass erefCls = reference.eClass();
                        EObject newReference = erefCls.getEPackage().
                            getEFactoryInstance().create(erefCls);

                        // get original cross resource reference
                        URI uri = EcoreUtil.getURI(reference);
                        if (reference.eIsProxy())
                        {
                            ((InternalEObject)newReference).eSetProxyURI(uri);
                        }
                        else
                        {
                            ((InternalEObject)newReference).eSetProxyURI(
                                sourceModelBase.appendFragment(uri.fragment()));
                        }
                        // Sets the proxy in place of the value that copyReferences left out for
                        // the uncopied target.
                        copy.eSet(r, newReference);
                    }
                }
            }
        }
        return cp;
    }

    /**
     * Filter values that have no references defined through proxy, so that
     * copier can mirror references
     * 
     * @param source
     * @param reference
     * @return default: true
     */
    protected boolean shouldCopyProxies(EObject source, EReference reference)
    {
        // Returns true by default, so every eligible reference gets proxies; subclasses return
        // false to leave a reference without them.
        return true;
    }


    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#createCopier()
     */
    public EcoreUtil.Copier createCopier()
    {
        return new EcoreUtil.Copier();
    }

    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#createCopier(boolean)
     */
    public EcoreUtil.Copier createCopier(boolean resolveProxies)
    {
        return new EcoreUtil.Copier(resolveProxies);
    }

    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#createCopier(boolean, boolean)
     */
    public EcoreUtil.Copier createCopier(boolean resolveProxies, boolean useOriginalReferences)
    {
        return new EcoreUtil.Copier(resolveProxies, useOriginalReferences);
    }

    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#getReplaceHelper()
     */
    public ReplaceHelper getReplaceHelper()
    {
        return DEFAULT_REPLACE_HELPER;
    }

    /**
     * @see com.quadalin.ci.persistence.spi.EObjectService#getSortedFeatures(org.eclipse.emf.ecore.EClass)
     */
    public List<EStructuralFeature> getSortedFeatures(EClass eclass)
    {
        return eclass.getEAllStructuralFeatures();
    }

    /**
     * Delete object from hierarchy
     * 
     * @see com.quadalin.ci.persistence.spi.EObjectService#deleteObject(org.eclipse.emf.ecore.EObject)
     */
    public void deleteObject(EObject elem)
    {
        // With recursive set, the object's contents are deleted too, and references to them are
        // removed.
        EcoreUtil.delete(elem, true);
    }

}
