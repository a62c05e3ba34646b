/*
 * Builds a snapshot copy of an original XMI resource for saving, and reads such snapshots back.
 * While a save runs, the resource's contents come from a persistent-object provider applied to the
 * original. Objects the provider marks persistent are written with fragment-only hrefs, and their
 * URIs are recorded in a weak-valued map that survives the save. On load, IDREF resolution is
 * deferred and package namespace URIs can be remapped. Forward references are then resolved, with
 * each proxy's references taken in the order the primary project's replace helper gives, when that
 * helper is available.
 */
package com.quadalin.ci.persistence.proxy.resource.impl;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.proxyinternal.ResourcePersistentObjectProvider;
import com.quadalin.ci.persistence.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.proxy.SubsetProvider;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.spi.EObjectService;
import com.quadalin.ci.persistence.spi.EPackageEObjectService;
import com.quadalin.ci.persistence.spi.proxy.PackageURIRemapperSupport;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.commons.collections.map.ReferenceMap;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.emf.ecore.xmi.IllegalValueException;
import org.eclipse.emf.ecore.xmi.UnresolvedReferenceException;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.XMLSave;
import org.eclipse.emf.ecore.xmi.impl.SAXXMIHandler;
import org.eclipse.emf.ecore.xmi.impl.XMIHelperImpl;
import org.eclipse.emf.ecore.xmi.impl.XMILoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Resource implementation used during save process to create snapshot files.
 *
 */
public class SnapshotXMIResourceImpl extends XMIResourceImpl implements SnapshotXMIResource, SubsetProvider {
    /**
     * Resource the snapshot is taken from; its resource set supplies the URI converter, the other
     * resources searched for persistent objects, and the project used on load.
     */
    private XMIResource original;
    private ValueFilter persistentFeatureFilter;

    /**
     * True only inside doSave; it switches getContents to the provider's view of the original.
     */
    private boolean saving;

    /**
     * Settable to null, in which case getContents falls back to this resource's own contents even
     * while saving, but initPersistentObjects still uses a fresh default provider.
     */
    private PersistentObjectProvider persistentObjectProvider = new ResourcePersistentObjectProvider();

    /**
     * Non-null only during a save; isPersistent throws whenever it is null.
     */
    private Set<EObject> persistentObjects;

    /**
     * Hard keys and weak values, so an entry can disappear once its EObject is no longer strongly
     * reachable elsewhere.
     */
    private Map<URI, EObject> objectMap = new ReferenceMap(ReferenceMap.HARD, ReferenceMap.WEAK);
    /**
     * May be null; both the load helper and the missing-package handler then skip remapping.
     */
    private PackageURIRemapperSupport packageURIRemapper;

    public SnapshotXMIResourceImpl(XMIResource orignal, URI uri, ValueFilter persistentFeatureFilter) {
        this(orignal, uri, persistentFeatureFilter, null);
    }

    public SnapshotXMIResourceImpl(XMIResource orignal, URI uri, ValueFilter persistentFeatureFilter, @CheckForNull PackageURIRemapperSupport packageURIRemapper) {
        super(uri);
        this.original = orignal;
        this.persistentFeatureFilter = persistentFeatureFilter;
        this.packageURIRemapper = packageURIRemapper;
        // Points the intrinsic ID map at the ID-to-object map, so IDs recorded through setID are
        // found by getEObjectByID.
        super.setIntrinsicIDToEObjectMap(getIDToEObjectMap());
    }

    @Override
    protected EObject getEObjectByID(String id) {
        // Only the intrinsic ID map is consulted; an unknown ID yields null instead of falling
        // back to a search of the contents.
        Map intrinsicIDToEObjectMap = getIntrinsicIDToEObjectMap();
        EObject result = null;
        if (intrinsicIDToEObjectMap != null) {
            result = (EObject) intrinsicIDToEObjectMap.get(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Override
    protected XMLSave createXMLSave() {
        // The helper is built on the original, not on this snapshot, so hrefs are computed
        // relative to the original resource.
        return new FilterXMISaveImpl(new XMIHelperImpl(original) {
            @Override
            public String getHREF(EObject obj) {
                String result = super.getHREF(obj);
                // isPersistent throws outside a save, so this helper only works while doSave is
                // running.
                if (isPersistent(obj)) {
                    if (result != null) {
                        // For example, "other.xmi#_abc" becomes "#_abc", turning a cross-resource
                        // reference to a persistent object into a same-document one; an href
                        // beginning with "#" (index 0) or without "#" is kept as is.
                        int index = result.indexOf("#");
                        if (index > 0) {
                            result = result.substring(index);
                        }
                    }
                }
                return result;
            }
        }, persistentFeatureFilter, this);
    }

    @Override
    public void doLoad(InputStream inputStream, Map<?, ?> options) throws IOException {
        Map<?, ?> optionsToUse;
        if (options == null) {
            // Deferred IDREF resolution is always requested, because handleForwardReferences below
            // does the resolving.
            optionsToUse = Collections.singletonMap("DEFER_IDREF_RESOLUTION", Boolean.TRUE);
        } else {
            // Caller options are merged with the deferral flag into a new map rather than modified
            // in place.
            optionsToUse = mergeMaps(options, Collections.singletonMap("DEFER_IDREF_RESOLUTION", Boolean.TRUE));
        }
        super.doLoad(inputStream, optionsToUse);
    }

    @Override
    protected XMLHelper createXMLHelper() {
        return new XMIHelperImpl(this) {
            @Override
            public String getURI(String prefix) {
                String result = super.getURI(prefix);
                // The remapped URI replaces the one declared for the prefix only when the remapper
                // returns non-null.
                if (packageURIRemapper != null) {
                    final String remapped = packageURIRemapper.remap(result);
                    if (remapped != null) {
                        result = remapped;
                    }
                }
                return result;
            }
        };
    }

    @Override
    protected XMLLoad createXMLLoad() {
        // Loads with the remapping helper from createXMLHelper, so prefixes resolve to remapped
        // namespace URIs.
        return new XMILoadImpl(createXMLHelper()) {
            @Override
            protected DefaultHandler makeDefaultHandler() {
                return new SAXXMIHandler(resource, helper, options) {

                    @Override
                    protected EPackage handleMissingPackage(String nsURI) {
                        // Looks the remapped URI up in the package registry and falls back to the
                        // default handling when there is no remapper or nothing is registered
                        // under it.
                        if (packageURIRemapper != null) {
                            final String remapped = packageURIRemapper.remap(nsURI);
                            final EPackage ePackage = packageRegistry.getEPackage(remapped);
                            if (ePackage != null) {
                                return ePackage;
                            }
                        }
                        return super.handleMissingPackage(nsURI);
                    }

                    @Override
                    protected void handleForwardReferences(boolean isEndDocument) {
                        // The primary project is reached through the original's project, so
                        // without a project the class's plain reference order is used.
                        IProject project = ProjectUtil.getProject(original);
                        IProject primaryProject = null;
                        if (project != null) {
                            primaryProject = ProjectUtil.getPrimaryProject(project);
                        }
                        // Pending proxies are removed only once resolved and only before the end
                        // of the document.
                        Iterator<InternalEObject> i = sameDocumentProxies.iterator();
                        while (i.hasNext()) {
                            InternalEObject proxy = i.next();

                            EClass eClass = proxy.eClass();
                            List<EReference> eAllReferences = eClass.getEAllReferences();

                            // When the primary project offers an object service for the class's
                            // package, its sorted features, filtered down to references, replace
                            // getEAllReferences as the order to try.
                            if (primaryProject != null) {
                                EPackageEObjectService ePackageService = primaryProject.getService(EPackageEObjectService.class);
                                if (ePackageService != null) {
                                    EObjectService eObjectService = ePackageService.getEObjectService(eClass.getEPackage());
                                    if (eObjectService != null) {
                                        List<EStructuralFeature> sortedFeatures = eObjectService.getReplaceHelper().getSortedFeatures(eClass);
                                        eAllReferences = new ArrayList<EReference>(eAllReferences.size());
                                        for (EStructuralFeature feature : sortedFeatures) {
                                            if (feature instanceof EReference) {
                                                eAllReferences.add((EReference) feature);
                                            }
                                        }
                                    }
                                }
                            }

                            // only the first reference with a changeable opposite is handled
                            for (Iterator<EReference> referencesIterator = eAllReferences.iterator(); referencesIterator.hasNext();) {
                                EReference reference = referencesIterator.next();
                                EReference opposite = reference.getEOpposite();
                                if (opposite != null && opposite.isChangeable() && !opposite.isDerived()
                                        && proxy.eIsSet(reference)) {
                                    // The proxy's URI fragment is resolved against this resource;
                                    // if nothing is found, the proxy stays pending and the
                                    // reference loop still ends at the break below.
                                    EObject proxyLocation = xmlResource.getEObject(proxy
                                            .eProxyURI().fragment());
                                    if (proxyLocation != null) {
                                        // On the end-of-document pass, entries stay in the list
                                        // even when resolved.
                                        if (!isEndDocument) {
                                            i.remove();
                                        }

                                        // For a many-valued reference only the first element is
                                        // used as the object whose opposite is patched.
                                        EObject eObject = (EObject) (reference
                                                .isMany() ? ((List) proxy.eGet(reference)).get(0)
                                                : proxy.eGet(reference));
                                        if (opposite.isMany()) {
                                            InternalEList<?> oppositeList = (InternalEList<?>) eObject
                                                    .eGet(opposite);
                                            // The opposite list can hold both the proxy and the
                                            // resolved object; in that case the resolved object
                                            // takes the proxy's slot and the proxy is dropped.
                                            int index = oppositeList
                                                    .basicIndexOf(proxyLocation);
                                            if (index != -1) {
                                                int proxyIndex = oppositeList
                                                        .basicIndexOf(proxy);
                                                // EList.move(newPosition, oldPosition) moves the
                                                // resolved object into the proxy's index. Example:
                                                // [L, a, P] with index 0 and proxyIndex 2 gives [a,
                                                // P, L], and removing index 1 leaves [a, L]. With
                                                // [P, a, L], move(0, 2) gives [L, P, a], and
                                                // removing index 1 leaves [L, a].
                                                oppositeList.move(proxyIndex, index);
                                                oppositeList
                                                        .remove(proxyIndex > index ? proxyIndex - 1
                                                                : proxyIndex + 1);

                                                // Leaves the reference loop once the duplicate is
                                                // removed, skipping the type check and the
                                                // replacement below.
                                                break;
                                            }
                                        }
                                        // A resolved object that does not fit the opposite's type
                                        // is reported as an IllegalValueException instead of being
                                        // set.
                                        if (!opposite.getEType().isInstance(proxyLocation)) {
                                            error(new IllegalValueException(eObject,
                                                    opposite, proxyLocation, null,
                                                    getLocation(), getLineNumber(),
                                                    getColumnNumber()));
                                        } else if ((reference
                                                .isMany() ? !((InternalEList<?>) proxyLocation
                                                        .eGet(reference))
                                                        .basicContains(eObject) : proxyLocation
                                                        .eGet(reference) != eObject)) {
                                            // Only runs when the resolved object does not already
                                            // point back to eObject through the reference; the
                                            // proxy is then replaced in place, keeping its
                                            // position.
                                            if (opposite.isMany()) {
                                                InternalEList<Object> oppositeList = (InternalEList<Object>) eObject
                                                        .eGet(opposite);
                                                int index = oppositeList
                                                        .basicIndexOf(proxy);
                                                oppositeList.setUnique(index, proxyLocation);
                                            } else {
                                                eObject.eSet(opposite, proxyLocation);
                                            }
                                        }
                                    }
                                    // Reached for the first matching reference whether or not its
                                    // target was found, so later references of the same proxy are
                                    // never tried.
                                    break;
                                }
                            }
                        }

                        // Each single-valued forward reference holds an ID string that is looked
                        // up in this resource and set at its recorded position once found.
                        for (Iterator<XMLHandler.SingleReference> i2 = forwardSingleReferences.iterator(); i2.hasNext();) {
                            XMLHandler.SingleReference forwardObject = i2.next();
                            String val = (String) forwardObject.getValue();
                            EObject eObject = xmlResource.getEObject(val);
                            if (eObject != null) {
                                // Unresolved entries are kept for later passes; on the final pass
                                // they are reported as UnresolvedReferenceException.
                                if (!isEndDocument) {
                                    i2.remove();
                                }
                                EStructuralFeature feature = forwardObject.getFeature();
                                setFeatureValue(forwardObject.getObject(), feature, eObject, forwardObject
                                        .getPosition());
                            } else if (isEndDocument) {
                                error(new UnresolvedReferenceException(val,
                                        getLocation(), forwardObject.getLineNumber(),
                                        forwardObject.getColumnNumber()));
                            }
                        }

                        // Each many-valued forward reference holds an array of ID strings that is
                        // overwritten in place with the looked-up objects, null where an ID is not
                        // found.
                        for (Iterator<XMLHandler.ManyReference> i3 = forwardManyReferences.iterator(); i3.hasNext();) {
                            XMLHandler.ManyReference forwardObject = i3.next();
                            Object values[] = forwardObject.getValues();
                            boolean isResolvable = true;
                            int j = 0;
                            for (int len = values.length; j < len; j++) {
                                String id = (String) values[j];
                                EObject eObject = xmlResource.getEObject(id);
                                values[j] = eObject;
                                if (eObject == null) {
                                    isResolvable = false;
                                    if (isEndDocument) {
                                        error(new UnresolvedReferenceException(id,
                                                getLocation(),
                                                forwardObject.getLineNumber(),
                                                forwardObject.getColumnNumber()));
                                    }
                                }
                            }

                            // The values are set only when every ID resolved, or on the
                            // end-of-document pass, where each missing ID has already been
                            // reported.
                            if (isResolvable) {
                                if (!isEndDocument) {
                                    i3.remove();
                                }
                                setFeatureValues(forwardObject);
                            } else if (isEndDocument) {
                                setFeatureValues(forwardObject);
                            }
                        }

                    }
                };
            }
        };
    }

    /**
     * saving is set before initPersistentObjects, and both are reset in finally so that a failed
     * save leaves getContents and isPersistent in their non-saving state.
     */
    @Override
    public void doSave(OutputStream outputStream, Map<?, ?> options) throws IOException {
        saving = true;
        try {
            initPersistentObjects();
            super.doSave(outputStream, options);
        } finally {
            // Only the set is cleared; objectMap keeps the saved URIs for getSavedObjectMap.
            persistentObjects = null;
            saving = false;
        }
    }

    @Override
    public void doSave(Writer writer, Map<?, ?> options) throws IOException {
        saving = true;
        try {
            initPersistentObjects();
            super.doSave(writer, options);
        } finally {
            persistentObjects = null;
            saving = false;
        }
    }

    @Override
    protected URIConverter getURIConverter() {
        // Uses the original's resource-set converter so URI mappings match the original; otherwise
        // it falls back to this resource's own converter.
        if (original != null) {
            ResourceSet rs = original.getResourceSet();
            if (rs != null) {
                return rs.getURIConverter();
            }
        }

        return super.getURIConverter();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public EList<EObject> getContents() {
        // During a save the provider's filtered view of the original is what the serializer walks,
        // not this resource's contents.
        if (saving && persistentObjectProvider != null) {
            return persistentObjectProvider.getContents(original, persistentFeatureFilter);
        } else {
            return super.getContents();
        }
    }

    /**
     * Rebuilds both the persistent set and the URI map from scratch on every save.
     */
    private void initPersistentObjects() {
        objectMap.clear();

        persistentObjects = new HashSet<EObject>();
        PersistentObjectProvider provider = persistentObjectProvider;
        if (provider == null) {
            provider = new ResourcePersistentObjectProvider();
        }

        // The original must be in a resource set here; its other resources, without the original
        // itself, are passed to the provider as the used resources.
        ResourceSet resourceSet = original.getResourceSet();
        Collection<Resource> usedResources = new ArrayList<Resource>(resourceSet.getResources());
        usedResources.remove(original);

        persistentObjects.addAll(provider.getPersistentObjects(original, usedResources,
                persistentFeatureFilter));

        for (Iterator<EObject> persistentIterator = persistentObjects.iterator(); persistentIterator.hasNext();) {
            EObject eObject = persistentIterator.next();
            // Keys are the objects' own URIs, which still point into their source resources, so a
            // later lookup can map them back to the snapshot's objects.
            objectMap.put(EcoreUtil.getURI(eObject), eObject);
        }

    }

    /**
     * Package-private: the save helper and isPartOfSubset call it, and it is valid only between
     * initPersistentObjects and the end of doSave.
     */
    boolean isPersistent(EObject eObject) {
        if (persistentObjects != null) {
            return persistentObjects.contains(eObject);
        } else {
            throw new IllegalStateException("persistent objects are initialized on save only.");
        }
    }

    @Override
    public boolean isPartOfSubset(EObject object) {
        // Lets the save implementation, which receives this resource as a SubsetProvider, ask the
        // same question; it also throws outside a save.
        return isPersistent(object);
    }

    @Override
    protected boolean useUUIDs() {
        // Makes EMF give UUID IDs to objects attached to this resource, which getEObjectByID then
        // looks up.
        return true;
    }

    /**
     * Map of URI -> EObject
     * 
     * @return this map is created during save, and can be used after to get proxy EObject from another resource
     */
    @Override
    public Map<URI, EObject> getSavedObjectMap() {
        return objectMap;
    }

    @Override
    public void setPersistentObjectProvider(PersistentObjectProvider persistentObjectProvider) {
        // Accepts null; see the field for how null is handled by getContents and
        // initPersistentObjects.
        this.persistentObjectProvider = persistentObjectProvider;
    }

    /**
     * @return the resource on which this snapshot is based on.
     */
    @Override
    public XMIResource getOriginal() {
        return original;
    }

    /**
     * Stored for callers only and null until set; nothing in this class reads it.
     */
    private Set<String> rootObjects = null;

    @Override
    public Set<String> getRootObjects() {
        return rootObjects;
    }

    @Override
    public void setRootObjects(Set<String> rootObjects) {
        this.rootObjects = rootObjects;
    }
}
