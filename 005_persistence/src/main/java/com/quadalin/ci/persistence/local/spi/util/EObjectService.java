package com.quadalin.ci.persistence.local.spi.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Specialized service for creating copies of EObjects.
 * <p>
 * This allows to configure the copying process.
 * </p>
 */
public interface EObjectService
{

    /**
     * Helper that redirects references from one object to another. The default service's
     * implementation throws UnsupportedOperationException for every replace call, so only its
     * feature ordering can be relied on. Custom services that need replacing must supply their own
     * helper.
     */
    interface ReplaceHelper
    {

        /**
         * Replaces references of all <code>oldObject</code> instances with references
         * to the <code>newObject</code>
         * and populates <code>designations</code> with objects to be modified.
         */
        @SuppressWarnings("rawtypes")
        void replace(EObject oldObject, EObject newObject,
                Map<EObject, Collection<EStructuralFeature.Setting>> designations);

        /**
         * @param eClass metaclass
         * @return sorted list of all features for the given metaclass
         */
        List<EStructuralFeature> getSortedFeatures(EClass eClass);

    }

    /**
     * Merge hook called once per feature. A false result means the feature was not merged, and the
     * default service's helper always answers false. Errors go into the given set, not out as
     * exceptions.
     */
    interface MergeHelper
    {
        /**
         * Merges given feature.<br>
         * Errors are added to mergeErrors set.
         *
         * @param mergeFrom merged from
         * @param mergeInto merged into
         * @param index
         * @param feature feature to be merged
         * @param mergeErrors
         * @return true if it has merged
         * @see #getSortedFeatures(EClass)
         */
        boolean merge(EObject mergeFrom, EObject mergeInto, int index, EStructuralFeature feature,
                Set<EObject> mergeErrors);
    }

    /**
     * Creates new instance of copier that is used for copying an EObject.
     *
     * @return created copier
     * @see EcoreUtil.Copier
     */
    EcoreUtil.Copier createCopier();

    /**
     * @see #createCopier()
     */
    EcoreUtil.Copier createCopier(boolean resolveProxies);

    /**
     * @see #createCopier()
     */
    EcoreUtil.Copier createCopier(boolean resolveProxies, boolean useOriginalReferences);

    /**
     * Creates deep copy of the given EObject.
     *
     * @param <T> type of object that is to be copied
     * @param object source object
     * @return deep copy of the source object
     */
    <T extends EObject> T copy(T object);

    /**
     * Copies given root object and includes all proxies to the not copied objects.
     * <p>
     * The returned Copier is a Map that maps the source objects to their corresponding copies.
     * </p>
     * <p>
     * References to objects that have no copied equivalent are added to the copies as new proxy elements.
     * </p>
     *
     * @param baseUri the target results root URI
     * @param rootObj the object to copy
     * @param resolveProxies passed to the copier as its resolveProxies flag
     *
     * @return the copier
     */
    EcoreUtil.Copier getCopierWithProxies(URI baseUri, EObject rootObj, boolean resolveProxies);

    /**
     * Copies given root objects and includes all proxies to the not copied objects.
     * <p>
     * The returned Copier is a Map that maps the source objects to their corresponding copies.
     * </p>
     * <p>
     * References to objects that have no copied equivalent are added to the copies as new proxy elements.
     * </p>
     *
     * @param baseUri the target results root URI
     * @param rootObjs the objects to copy
     * @param resolveProxies passed to the copier as its resolveProxies flag
     *
     * @return the copier
     */
    EcoreUtil.Copier getCopierWithProxies(URI baseUri, List<? extends EObject> rootObjs, boolean resolveProxies);

    /**
     * @return helper utility for replacing joins of given EObjects.
     * @see ReplaceHelper
     */
    ReplaceHelper getReplaceHelper();

    /**
     * @param eClass metaclass
     * @return sorted list of all features for the given metaclass
     */
    List<EStructuralFeature> getSortedFeatures(EClass eClass);

    /**
     * Destroys given instance.<br>
     * Given instance will not be visible from the graph via any reference.
     *
     * @param element element to be deleted
     */
    void deleteObject(EObject element);

    /**
     * @return helper utility for merging joins of given EObjects.
     */
    MergeHelper getMergeHelper();

}
