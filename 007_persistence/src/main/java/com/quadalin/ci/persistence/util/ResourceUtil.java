package com.quadalin.ci.persistence.util;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.proxy.resource.ProxySupporterResource;
import com.quadalin.ci.persistence.spi.IExtendedResource;
import com.quadalin.ci.persistence.spi.IExtendedResourceSet;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xml.type.AnyType;

/**
 * Static helpers that load resources with unknown-feature recording switched on and log whatever
 * was recorded.
 */
public class ResourceUtil {

    private ResourceUtil() {

    }

    private static final Logger LOGGER = Logger.getLogger(ResourceUtil.class);

    /**
     * Informs if the content of resource is loaded, that is contains actual data.
     * It means not just that Resource object is considered as loaded and it's
     * content field is not null
     * @param resource
     * @return
     */
    public static boolean isLoaded(Resource resource) {
        // A proxy-supporting resource can be flagged loaded while holding no real content, so its
        // own check is asked instead.
        if (isProxySupportEnabled(resource)) {
            return ((ProxySupporterResource) resource).isActuallyLoaded();
        }
        return resource.isLoaded();
    }

    /**
     * @param resource a resource to test
     * @return true if proxy support is enabled on a resource
     */
    public static boolean isProxySupportEnabled(Resource resource) {
        return resource instanceof ProxySupporterResource;
    }

    /**
     * @param resource a resource to test
     * @return true if a resource is proxy container
     */
    public static boolean isProxyContainer(Resource resource) {
        if (isProxySupportEnabled(resource)) {
            if (((ProxySupporterResource) resource).isProxyContainer()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws ClassCastException unless the resource supports proxies; test isProxySupportEnabled
     * first.
     */
    public static void setProxyContainer(Resource resource, boolean isProxyContainer) {
        ((ProxySupporterResource) resource).setProxyContainer(isProxyContainer);
    }

    /**
     * @param uri
     * @return the string id derived from the given URI.
     */
    public static String toID(URI uri) {
        // Replaces URI reserved characters with underscores, e.g.
        // "platform:/resource/p.mdzip#frag" becomes "platform__resource_p.mdzip_frag". Distinct
        // URIs can therefore map to the same id.
        return uri.toString().replaceAll("[:/?\\#\\[\\]@\\!\\$\\&\\'\\(\\)\\*\\+\\,\\;\\=]", "_");
    }

    public static Resource getActuallyLoadedResource(ResourceSet resourceSet, URI uri, boolean loadOnDemand) {
        Resource resource = resourceSet.getResource(uri, loadOnDemand);
        // Reloads only when load on demand is asked, the content is missing and the stored data
        // exists; otherwise the resource is returned as the set gave it.
        if (loadOnDemand && !isLoaded(resource) && resourceSet.getURIConverter().exists(resource.getURI(), null)) {
            try {
                // Unloading first resets the loaded flag, since EMF load returns at once for a
                // resource already flagged loaded.
                resource.unload();
                // actual content might be null, we must load it
                safelyLoadResource(resource, resourceSet.getLoadOptions());
            } catch (IOException e) {
                // The IOException is wrapped so callers need not declare it; the finally still
                // logs any recorded unknown features.
                throw new PersistenceRuntimeException(e);
            } finally {
                logResourceUnknownFeatures(resource);
            }
        }
        return resource;
    }

    /**
     * Creates the safe resource load options.
     * if for some reason true value for RECORD_UNKNOWN_FEATURE is not passed,
     * create copy of original and add such into the list
     * @param loadOptions options for resource loading
     * @return a set of load options guarantying client is notified about unknown features
     */
    public static Map<Object, Object> createSafeResourceLoadOptions(Map<?, ?> loadOptions) {
        // The caller's map is copied and never modified; null yields a map holding only the flag.
        Map<Object, Object> options = loadOptions == null ? new HashMap<Object, Object>()
                : new HashMap<Object, Object>(loadOptions);
        // The flag is forced on whatever the caller passed for it.
        if (options.get("RECORD_UNKNOWN_FEATURE") != Boolean.TRUE) {
            options.put("RECORD_UNKNOWN_FEATURE", Boolean.TRUE);
        }
        return options;
    }

    /**
     * Log unknown features at warn level and returns the map associating an invalid {@link AnyType} to its container
     * object. An empty map is returned if the resource doesn't contain any unknown features.
     *
     * @param resource
     *            the resource from which the invalid features have to be logged
     * @return the map of unknown features
     */
    public static Map<EObject, AnyType> logResourceUnknownFeatures(Resource resource) {
        if (resource instanceof XMLResource) {
            // Entries exist only when the load recorded unknown features, which the safe load
            // options turn on.
            Map<EObject, AnyType> eobjectAnyTypeMap = ((XMLResource) resource).getEObjectToExtensionMap();
            if (!eobjectAnyTypeMap.isEmpty()) {
                for (Map.Entry<EObject, AnyType> entry : eobjectAnyTypeMap.entrySet()) {
                    EObject elementWithInvalidChildren = entry.getKey();
                    LOGGER.warn("Element " + EcoreUtil.getIdentification(elementWithInvalidChildren)
                            + " has the following invalid children:");
                    AnyType anyElementChild = entry.getValue();
                    FeatureMap attributeMap = anyElementChild.getAnyAttribute();
                    for (int i = 0, size = attributeMap.size(); i < size; i++) {
                        LOGGER.warn("\t attribute: " + attributeMap.getEStructuralFeature(i).getName());
                    }
                    FeatureMap anyChildMap = anyElementChild.getAny();
                    for (int i = 0, size = anyChildMap.size(); i < size; i++) {
                        EStructuralFeature childFeature = anyChildMap.getEStructuralFeature(i);
                        LOGGER.warn("\t child element: " + childFeature.getName());
                    }
                }
                // The map returned is the one the resource holds.
                return eobjectAnyTypeMap;
            }
        }
        return Collections.emptyMap();
    }

    public static void safelyLoadResource(Resource resource, Map<?, ?> loadOptions) throws IOException {
        try {
            Map<Object, Object> options = createSafeResourceLoadOptions(loadOptions);
            // Extended resources are loaded through superLoad instead of load.
            if (resource instanceof IExtendedResource) {
                ((IExtendedResource) resource).superLoad(options);
            } else {
                resource.load(options);
            }
        } finally {
            // Logging runs even if the load throws, so features recorded before the failure are
            // still reported.
            logResourceUnknownFeatures(resource);
        }
    }

    public static Resource safelyFetchResource(ResourceSet resourceSet, URI uri, boolean loadOnDemand) {
        Resource fetchedResource = null;
        // The resource set's own options map is edited in place for the duration of the fetch, so
        // any load it triggers sees the flag, and it is restored in finally.
        Map<Object, Object> originalLoadOptions = resourceSet.getLoadOptions();
        // the original options are restored once the resource is fetched
        Map<Object, Object> savedOriginalOptions = new HashMap<Object, Object>(originalLoadOptions);
        Map<Object, Object> loadOptions = originalLoadOptions;
        loadOptions.putAll(createSafeResourceLoadOptions(savedOriginalOptions));
        try {
            if (resourceSet instanceof IExtendedResourceSet) {
                // Extended resource sets are asked through superGetResource instead of
                // getResource.
                fetchedResource = ((IExtendedResourceSet) resourceSet).superGetResource(uri, loadOnDemand);
            } else {
                fetchedResource = resourceSet.getResource(uri, loadOnDemand);
            }
            return fetchedResource;
        } finally {
            logResourceUnknownFeatures(fetchedResource);
            loadOptions.clear();
            // Clearing and refilling keeps the same map instance the resource set holds.
            loadOptions.putAll(savedOriginalOptions);
        }
    }

}
