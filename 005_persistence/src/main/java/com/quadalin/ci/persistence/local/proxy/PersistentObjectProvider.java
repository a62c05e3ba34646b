package com.quadalin.ci.persistence.local.proxy;

import java.util.Collection;

import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Decides which objects of a resource get persisted, applying a ValueFilter along the way.
 */
public interface PersistentObjectProvider
{
    /**
     * Returns objects that should be persisted from source collection.
     * 
     * @param resource
     *            Resource for which :
     * @param source
     *            - collection of eobjects (directly contained in resource)
     * @param filter
     *            - value filter to filter values during the process
     * @return collection of objects that consist of objects (directly
     *         contained in this resource), and their 1) contained objects 2)
     *         built in objects.
     */
    @Nonnull
    Collection<? extends EObject> getPersistentObjects(Resource resource,
        Collection<?> source, ValueFilter filter);

    /**
     * Never returns null. It returns an empty list when nothing passes the filter.
     */
    @Nonnull
    EList<EObject> getContents(@Nonnull Resource resource,
        ValueFilter filter);
}
