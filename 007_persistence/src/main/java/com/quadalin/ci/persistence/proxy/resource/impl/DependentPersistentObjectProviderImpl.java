/*
 * Computes which objects to persist for a resource, starting from a fixed collection of objects.
 * It collects what is reachable from them, but drops objects of other resources that the usage
 * provider reports as directly used. It then climbs from each result to the ancestor that is a
 * root of its resource. getContents returns those roots, each once, as an EList.
 */
package com.quadalin.ci.persistence.proxy.resource.impl;

import com.quadalin.ci.persistence.proxyinternal.ProxyObjectUtil;
import com.quadalin.ci.persistence.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxy.resource.UsageTypeProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class DependentPersistentObjectProviderImpl implements PersistentObjectProvider {
    private final Collection<EObject> dependsOn;
    private final UsageTypeProvider usageType;

    public DependentPersistentObjectProviderImpl(@Nonnull Collection<EObject> dependsOn,
            @Nonnull UsageTypeProvider usageType) {
        this.dependsOn = dependsOn;
        this.usageType = usageType;
    }

    @Override
    @Nonnull
    public EList<EObject> getContents(@Nonnull Resource resource, ValueFilter filter) {
        // With no starting objects, an empty list is returned without any traversal.
        if (dependsOn.isEmpty()) {
            return ECollections.emptyEList();
        }
        Collection<EObject> collection = addRequiredParentsAndFindTopLevelElements(getPersistentObjects(resource,
                Collections.emptyList(), filter));
        return new BasicEList<>(collection);
    }

    @Override
    @Nonnull
    public Collection<EObject> getPersistentObjects(Resource resource, Collection<?> collection, ValueFilter filter) {
        // The passed collection is ignored: traversal always starts from dependsOn, and the
        // predicate is bound to the given resource.
        return ProxyObjectUtil.collectReachable(dependsOn, createRelatedElementFilter(usageType, resource), filter);
    }

    /**
     * Rejects elements from other resources that are directly used.
     */
    private static ProxyObjectUtil.ObjectPredicate createRelatedElementFilter(UsageTypeProvider usageTypeProvider,
            Resource resource) {
        return new ProxyObjectUtil.ObjectPredicate() {
            @Override
            public boolean evaluate(EObject object) {
                // Objects of the same resource are always kept. An object elsewhere, including a
                // detached one whose eResource is null, is dropped only when isDirectlyUsed
                // returns true.
                if (object.eResource() != resource && usageTypeProvider.isDirectlyUsed(object)) {
                    return false;
                }
                return true;
            }
        };
    }

    private static Collection<EObject> addRequiredParentsAndFindTopLevelElements(Collection<EObject> collection) {
        // A HashSet, so several elements under one root yield that root once, and the result has
        // no defined order.
        Collection<EObject> topLevelElements = new HashSet<>();
        for (EObject element : collection) {
            EObject object = element;
            // Climbs containers until reaching an object listed in its resource's contents. A
            // chain that never reaches one ends at null, and that element contributes nothing.
            while (object != null && !isTopLevelInResource(object)) {
                object = object.eContainer();
            }
            if (object != null) {
                topLevelElements.add(object);
            }
        }
        return topLevelElements;
    }

    private static boolean isTopLevelInResource(EObject object) {
        return object.eResource() != null && object.eResource().getContents().contains(object);
    }
}
