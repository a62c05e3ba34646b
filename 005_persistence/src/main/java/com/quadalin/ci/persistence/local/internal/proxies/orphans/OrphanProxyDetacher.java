package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import com.quadalin.ci.persistence.local.internal.proxies.SubsetUtil.ObjectPredicate;
import com.quadalin.ci.persistence.local.proxy.ProxyRegistry;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.FeatureMapUtil;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <p>
 * Detaches orphan proxies from the model and reattaches them.
 * </p>
 */
public class OrphanProxyDetacher {

    private static final Logger LOG = Logger.getLogger(OrphanProxyDetacher.class);

    /**
     * Sorts by index in ascending order, so -1 (position not ordered) comes first. The explicit
     * comparison avoids the overflow that subtracting indices could cause.
     */
    private static final Comparator<ProxyReference> INDEX_COMPARATOR = new Comparator<ProxyReference>() {

        @Override
        public int compare(ProxyReference c1, ProxyReference c2) {
            int d = c1.getIndex(), d1 = c2.getIndex();

            return d < d1 ? -1 : (d == d1 ? 0 : 1);
        }

    };

    /**
     * Detaches the orphan proxies from their containers.
     * 
     * @param registry proxy registry.
     * @param resourcePredicate selects the orphan proxies to detach.
     * @return struct keeping the extracted objects
     */
    public DetachedState detachOrphanProxies(ProxyRegistry registry, ObjectPredicate resourcePredicate) {
        final DetachedState state = new DetachedState();
        final List<ProxyBucket> detachedBuckets = state.getEntries();

        // Bucket roots arrive sorted by ascending index.
        final List<ProxyReference> orphanProxies = collectOrphanProxies(registry, resourcePredicate);

        final Set<EObject> extractedProxies = new HashSet<>();

        // Go from highest index to lowest index (ProxyReference.index values)
        // because removing the highest-index references first preserves the index
        // of lower-index references.
        for (int i = orphanProxies.size() - 1; i >= 0; --i) {
            // Buckets are inserted at the front, so the entries list ends in ascending index
            // order, the order reattachEntry walks.
            final ProxyReference record = orphanProxies.get(i);

            // Proxy URIs are taken before detaching. The fallback URI from EcoreUtil.getURI
            // depends on the containment path, which detachEntry breaks.
            Map<EObject, /* proxyURI */URI> proxyMapping = new HashMap<>();

            final EObject topProxy = record.getProxy();
            extractedProxies.add(topProxy);
            proxyMapping.put(topProxy, getProxyUri(registry, topProxy));

            final Set<EObject> orphansOfUs = new HashSet<>();
            // false keeps the iterator from resolving proxies. Pruning a rejected object also
            // skips its whole subtree.
            for (TreeIterator<EObject> i1 = EcoreUtil.getAllContents(topProxy, false); i1.hasNext();) {
                final EObject current = i1.next();

                // Only non-proxy orphan proxies accepted by the predicate are kept
                if (current.eIsProxy() || !registry.isOrphanProxy(current)
                        || !resourcePredicate.evaluate(current)) {
                    i1.prune();
                    continue;
                }

                proxyMapping.put(current, getProxyUri(registry, current));
                orphansOfUs.add(current);
                extractedProxies.add(current);
            }

            // Must come after the URI capture above.
            detachEntry(record, registry);

            for (Map.Entry<EObject, URI> entry1 : proxyMapping.entrySet()) {
                InternalEObject proxy = (InternalEObject)entry1.getKey();
                // Setting a proxy URI makes each detached object a proxy.
                proxy.eSetProxyURI(entry1.getValue());
            }

            // Add every proxy to state.
            detachedBuckets.add(0, new ProxyBucket(record, orphansOfUs));
        }

        // Now that all orphan proxies are detached, record and remove the opposite references to them.
        for (EObject eo : extractedProxies)
            recordOppositeReferences(registry, eo, state);

        // Lists of references made from non-orphan objects back to the detached proxies, keyed by
        // referencer and feature.
        final Map<Map.Entry<EObject, EStructuralFeature>, List<ProxyReference>> refsByTarget =
                state.getReferencesByTarget();
        if (!refsByTarget.isEmpty()) { // otherwise going further would result in empty loops

            for (List<ProxyReference> i : refsByTarget.values())
                i.sort(INDEX_COMPARATOR);

            for (Map.Entry<Map.Entry<EObject, EStructuralFeature>, List<ProxyReference>> entry1 : refsByTarget
                    .entrySet()) {
                EObject container = entry1.getKey().getKey();
                EStructuralFeature feature = entry1.getKey().getValue();
                for (ProxyReference reference : entry1.getValue()) {
                    // Removal is by value, so this order does not affect it. The indices were
                    // recorded before any removal.
                    removeFromFeature(container, feature, reference.getProxy());
                }
            }

            return state;
        } else
            return state; // exit point
    }

    /**
     * The URI the registry resolved the object from wins. Otherwise the object's current URI is
     * used.
     */
    private URI getProxyUri(ProxyRegistry registry, final EObject orphanProxy) {
        URI uri = registry.getResolvedFromURI(orphanProxy);
        if (uri == null) {
            uri = EcoreUtil.getURI(orphanProxy);
        }
        return uri;
    }

    /**
     * Collect the orphan proxies and group them by the topmost container.
     * 
     * @param registry proxy registry
     * @param resourcePredicate selects the orphan proxies to collect
     * @return orphan object references belonging to given resources
     */
    private List<ProxyReference> collectOrphanProxies(ProxyRegistry registry, ObjectPredicate resourcePredicate) {
        // Keyed by proxy. Later it also maps nested orphans to their bucket root.
        final Map<EObject, ProxyReference> rootReferences = new HashMap<>();
        final List<ProxyReference> duplicatedReferences = new ArrayList<>();
        final List<ProxyReference> childReferences = new ArrayList<>();

        // Pick out eligible orphans and make up their records.
        for (EObject eo : registry.getOrphanProxies()) {

            // filter out some.
            if (!resourcePredicate.evaluate(eo))
                continue;

            // It may be a object attached by eDirectResource
            final Resource dirResource = ((InternalEObject)eo).eDirectResource();
            int idx = -1;
            if (dirResource != null) {
                // Position in the resource contents. It is always at least 0 because the object is
                // one of those contents.
                idx = dirResource.getContents().indexOf(eo);
                rootReferences.put(eo, new ProxyReference(eo, dirResource, idx));
            }

            // It may be an object atached by container
            EStructuralFeature cf = eo.eContainingFeature();
            if (cf != null) {
                final EObject container = eo.eContainer();

                // Only ordered many-valued features get a position. Otherwise -1 is used,
                // overwriting any resource index.
                if (cf.isMany() && cf.isOrdered())
                    idx = ((List<?>)container.eGet(cf)).indexOf(eo);
                else
                    idx = -1;

                ProxyReference pr = new ProxyReference(eo, container, cf, idx);

                // If the container is not an accepted orphan, this proxy heads its own bucket. If
                // it was already recorded through its direct resource, the container record goes
                // to the duplicates so that both places are restored.
                if (!registry.isOrphanProxy(container) || !resourcePredicate.evaluate(container)) {
                    if (!rootReferences.containsKey(eo)) {
                        // not a child of some top orphan proxy (thus a main entry).
                        rootReferences.put(eo, pr);
                    } else {
                        // Root and container feature
                        duplicatedReferences.add(pr);
                    }
                } else {
                    // container is itself an accepted orphan proxy.
                    childReferences.add(pr);
                }
            } else if (dirResource == null) {
                // Should not happen, both < direct resource > and < containing feature > are null
                LOG.warn("Object marked as orphan proxy but does not have neither container nor direct resource. Object: "
                        + eo);

            }
        }

        List<ProxyReference> bucketRoots = new ArrayList<>(rootReferences.values().size()
                + duplicatedReferences.size());
        bucketRoots.addAll(rootReferences.values());
        // Duplicated roots should be placed on root level
        bucketRoots.addAll(duplicatedReferences);

        // Attach child references to their nearest gathered ancestor.
        for (ProxyReference child : childReferences) {

            ProxyReference parent;
            EObject parentProxy = child.getProxy();
            do {
                // Find the parent in already gathered references
                parent = rootReferences.get(parentProxy);
                // The first lookup is the child itself. Mapping the child to the root lets deeper
                // descendants reach the same root sooner, so nested orphans sit flat under their
                // top root.
                if (parent != null) {
                    parent.getChildren().add(child);
                    // If any children are added under same root then they could possibly be their roots
                    rootReferences.put(child.getProxy(), parent);
                    break;
                } else {
                    // continue with the next container
                    parentProxy = parentProxy.eContainer();
                    // No gathered ancestor was found, so this child belongs to no bucket.
                    if (parentProxy == null) {
                        break;
                    }
                }
            } while (true);
        }

        // Sort by index and normalize positions.
        bucketRoots.sort(INDEX_COMPARATOR);
        // Children are sorted so lower indices are reinserted first.
        for (ProxyReference child : bucketRoots)
            child.getChildren().sort(INDEX_COMPARATOR);

        return bucketRoots;
    }

    /**
     * Detach: Remove from own container and from owning resource.
     * 
     * @param orphanRecord orphan object record.
     */
    private static void detachEntry(ProxyReference orphanRecord, ProxyRegistry registry) {

        final EObject orphan = orphanRecord.getProxy();
        final InternalEObject internalProxy = (InternalEObject)orphan;

        // Removes the object only from the container's list, without an inverse update.
        if (orphanRecord.getFeature() != null) {
            // 'Manually' remove from the said feature.
            removeFromFeature(orphanRecord.getContainer(), orphanRecord.getFeature(), orphan);
        }

        Resource res = internalProxy.eDirectResource();
        if (res != null) {
            // Remove from the direct resource without notifications.
            boolean deliver = res.eDeliver();
            res.eSetDeliver(false);
            res.getContents().remove(orphan);
            res.eSetDeliver(deliver);
        }

        // Detach inner (child) orphans.
        for (ProxyReference n : orphanRecord.getChildren()) {
            // Children are detached after their parent.
            detachEntry(n, registry);
        }
    }

    /**
     * Record references from non-orphans to the given object through opposite references.
     * 
     * @param registry proxy registry
     * @param eo object whose references are checked
     * @param state to add any found reference to
     */
    private static void recordOppositeReferences(ProxyRegistry registry, EObject eo, DetachedState state) {
        for (EReference f : (List<EReference>)eo.eClass().getEAllReferences()) {
            // Only consider
            // - actual and accessible fields ('isChangeable', 'eIsSet' checks for this)
            // - which have a opposite reference,
            // - but are *not* containers
            if (f.isChangeable() && !f.isDerived() && eo.eIsSet(f) && !f.isContainer()) {
                EReference opposite;
                if ((opposite = f.getEOpposite()) != null) {
                    // false avoids resolving proxies while scanning.
                    Object obj = eo.eGet(f, false);
                    if (obj == null) {
                        continue;
                    } else if (FeatureMapUtil.isMany(eo, f)) {
                        InternalEList<?> ilist = (InternalEList<?>)obj;
                        for (int i = 0; i < ilist.size(); ++i) {
                            // basicGet to get to the values wihout resolving.
                            Object refE = ilist.basicGet(i);
                            if (isNonProxyEObject(refE)) {
                                recordReference(eo, opposite, (EObject)refE, registry, state);
                            }
                        }
                    } else {
                        if (isNonProxyEObject(obj)) {
                            recordReference(eo, opposite, (EObject)obj, registry, state);
                        }
                    }
                }
            }
        }
    }

    private static boolean isNonProxyEObject(Object refE) {
        return (refE instanceof EObject && !((EObject)refE).eIsProxy());
    }

    /**
     * Record this reference.
     * 
     * @param container the referenced object to record
     * @param containFeature the feature of the referencing object holding the reference
     * @param orphanForReferencer the referencing object
     * @param registry proxy registry
     * @param state to add the reference record to
     */
    private static void recordReference(EObject container, EReference containFeature, EObject orphanForReferencer,
            ProxyRegistry registry, DetachedState state) {

        // References from other orphans are skipped, since those objects are detached too.
        // Opposite features with no value are skipped as well.
        if (registry.isOrphanProxy(orphanForReferencer) || !orphanForReferencer.eIsSet(containFeature))
            return;

        // Get the index before doing a record
        int index = indexOfInFeature(orphanForReferencer, containFeature, container);

        // The recorded proxy is the orphan itself. The resource slot is unused.
        ProxyReference rec = new ProxyReference(container, null, index);

        Map<Map.Entry<EObject, EStructuralFeature>, List<ProxyReference>> references = state.getReferencesByTarget();

        // SimpleImmutableEntry compares by key and value, so one referencer and feature share one
        // list.
        Map.Entry<EObject, EStructuralFeature> key =
                new AbstractMap.SimpleImmutableEntry<>(orphanForReferencer, containFeature);

        List<ProxyReference> referenceRecords = references.get(key);
        if (referenceRecords == null) {
            referenceRecords = new ArrayList<>();
            references.put(key, referenceRecords);
        }
        referenceRecords.add(rec);
    }

    private static int indexOfInFeature(EObject eobject, EStructuralFeature feature, Object value) {
        if (FeatureMapUtil.isMany(eobject, feature) && feature.isOrdered()) {
            InternalEList<?> list = (InternalEList<?>)eobject.eGet(feature, false);
            return list.basicIndexOf(value);
        }
        return -1;
    }

    /**
     * Removes a value from a feature in a target object.
     */
    private static void removeFromFeature(EObject targetObject, EStructuralFeature feature, Object value) {
        if (FeatureMapUtil.isMany(targetObject, feature)) {
            InternalEList<?> ilist = (InternalEList<?>)targetObject.eGet(feature, false);
            // basicRemove with no notification chain removes without an inverse update, so the
            // object on the other end keeps its own value.
            ilist.basicRemove(value, null);
        } else {
            targetObject.eUnset(feature);
        }
    }

    /**
     * Reinsert previously detached data into model.
     * 
     * @param data
     */
    public void reattachEntry(DetachedState data) {

        // A null state is a no-op.
        if (data == null)
            return;

        // References held by non-orphan objects are restored first, in ascending index order.
        for (Map.Entry<Map.Entry<EObject, EStructuralFeature>, List<ProxyReference>> entry1 : data
                .getReferencesByTarget().entrySet()) {
            EObject container = entry1.getKey().getKey();
            EStructuralFeature feature = entry1.getKey().getValue();
            for (ProxyReference reference : entry1.getValue()) {
                addToFeature(container, feature, reference.getIndex(), reference.getProxy());
            }
        }

        for (ProxyBucket bucket : data.getEntries()) {

            for (EObject proxy : bucket.getObjects()) {

                // clear the proxy URI
                ((InternalEObject)proxy).eSetProxyURI(null);

            }

            // Also visit children records.
            ProxyReference record = bucket.getReference();

            // Child records are reattached before their bucket root.
            for (ProxyReference child : record.getChildren()) {
                reattachReference(child);
            }

            reattachReference(record);
        }
    }

    /**
     * Restore the proxy URI of the recorded proxy and put it back to its container or resource.
     * 
     * @param record to set.
     */
    private void reattachReference(ProxyReference record) {
        EObject orphan = record.getProxy();
        ((InternalEObject)orphan).eSetProxyURI(record.getProxyUri());
        final EStructuralFeature containFeature = record.getFeature();
        if (containFeature != null) {
            addToFeature(record.getContainer(), containFeature, record.getIndex(), orphan);
        } else {
            final Resource res = record.getResource();
            // Object to be reattached. No loading of other data.
            boolean val = res.eDeliver();
            res.eSetDeliver(false);
            EList<EObject> contents = res.getContents();
            contents.add(orphan);
            // Adds at the end, then moves to the recorded index. Example: [a, b] plus o gives [a,
            // b, o], and move(1, o) gives [a, o, b].
            contents.move(record.getIndex(), orphan);
            res.eSetDeliver(val);
        }
    }

    /**
     * Adds a value to a feature in a target object.
     */
    private void addToFeature(EObject targetObject, EStructuralFeature feature, int index, Object value) {
        if (FeatureMapUtil.isMany(targetObject, feature)) {
            // Unlike the other lookups here, this eGet resolves proxies.
            InternalEList<Object> ilist = (InternalEList<Object>)targetObject.eGet(feature);
            if (feature.isOrdered()) {
                // The add puts the object at the end, then move it to the recorded index.
                ilist.basicAdd(value, null);
                // The value was appended last, so it is moved from size-1 to the recorded index.
                // Ascending insertion order keeps earlier indices valid.
                ilist.move(index, ilist.size() - 1);
            } else {
                ilist.basicAdd(value, null);
            }
        } else {
            targetObject.eSet(feature, value);
        }
    }

    /**
     * Type for storing the data of Orphan mapping, and nonOrphan mapping.
     */
    public static class DetachedState {

        private final List<ProxyBucket> entries = new ArrayList<>();
        /**
         * Insertion order is kept, so references are restored in the order they were first
         * recorded.
         */
        private final Map<Map.Entry<EObject, EStructuralFeature>, List<ProxyReference>> referencesByTarget =
                new LinkedHashMap<>();

        /**
         * @return list of entry proxy references
         */
        public List<ProxyBucket> getEntries() {
            return entries;
        }

        /**
         * @return mapping of references to target proxies
         */
        public Map<Map.Entry<EObject, EStructuralFeature>, List<ProxyReference>> getReferencesByTarget() {
            return referencesByTarget;
        }

    }

}
