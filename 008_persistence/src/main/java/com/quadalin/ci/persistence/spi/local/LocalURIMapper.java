package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.URIQuery;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.collections.map.MultiKeyMap;
import org.eclipse.emf.common.util.URI;

/**
 * Mapper of a resource to a local URI. Mapper maps
 * the resource namespace and name with the optional user name for the resource.
 * <p>
 * When using the
 * methods from {@link IResourceUriMapper} getResourceInfo() deriving the user name
 * is always supported.
 * <p>
 * Following types of URI can be mapped:
 * <ul>
 *  <li> URI for the private user resources: local:/project-identifier?resource=namesp.user,name</li>
 *  <li> URI for the non-personal resources: local:/project-identifier?resource=namesp.name</li>
 * </ul>
 * 
 */
public class LocalURIMapper implements IResourceUriMapper {
    /**
     * Resource cache size.
     */
    private static final int CACHE_SIZE = 4000;
    /**
     * Cache of last accessed resources.
     */
    private static final LRUMap RCACHE = new LRUMap(CACHE_SIZE);
    /**
     * Cache of last accessed URIs.
     */
    private static final MultiKeyMap UCACHE = MultiKeyMap.decorate(new LRUMap(CACHE_SIZE)); 
    /** Query parameter used to locate the resources */
    private static final String QRESOURCE = "resource";
    /** Separator used for resource namespace and name (.) */
    private static final String NAMESPACE_SEPARATOR = ".";
    /** Separator used for user and project name (,) */
    private static final String USER_SEPARATOR = ",";
    /** Use to escape other characters - replace one char with two chars (example: '.' => '|n') */
    private static final String ESCAPE = "|";
    // escape strings
    private static final String NAMESPACE_SEPARATOR_ESCAPE = ESCAPE + "n";
    /**
     * Every escape is ESCAPE plus one letter: "a.b" encodes as "a|nb", "x,y" as "x|uy", and "p|q"
     * as "p|eq".
     */
    private static final String USER_SEPARATOR_ESCAPE = ESCAPE + "u";
    private static final String ESCAPE_ESCAPE = ESCAPE + "e";

    /**
     * The project. Mapper cares only for resources within the single project 
     */
    private LocalProject localProject;
    
    /**
     * Creates local URI mapper for the project.
     * 
     * @param project The local project.
     */
    public LocalURIMapper(LocalProject project) {
    	this.localProject = project;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public ResourceInfo getResourceInfo(URI uri) {
        // Returns null for non-local URIs, for URIs with a fragment, and for well-formed URIs
        // whose project ID differs from this mapper's project.
        ResourceInfo resInfo = null;
        if (isLocalResourceURI(uri)) {
            String uriProjectID = parseLocalProjectID(uri);
            // parseLocalProjectID may return null; calling equals on this project's ID handles
            // that case.
            if (localProject.getProjectID().equals(uriProjectID)) {
            	resInfo = extractResourceInfoCached(uri);
            }
        }
        return resInfo;
    }

    /**
     * Extract resource from project URI. Cached in fine grain LRU cache.
     * @param uri The URI to get resource info from.
     * @return Info read from resource in URI query part.
     */
    private static ResourceInfo extractResourceInfoCached(URI uri) {
        // RCACHE is static and shared by every mapper instance. Keys are whole URIs, which include
        // the project ID, so entries from different projects stay distinct. At most 4000 entries
        // are kept; the least recently used one is evicted.
        ResourceInfo info = (ResourceInfo) RCACHE.get(uri);
        if (info == null) {
            info = extractResourceInfo(uri);
            // Unparsable URIs are not cached, so they are parsed again on every call.
            if (info != null) {
                RCACHE.put(uri, info);
            }
        }
        return info;
    }
    
    /**
     * Parse the resource info from the project URI. <br>
     * Required format: projectURI?query where query looks like:
     * "resource=namesp.user,name" or "resource=namesp.name"
     * @param uri The URI to get resource info from.
     * @return Info read from resource in URI query part.
     */
    private static ResourceInfo extractResourceInfo(URI uri) {
        ResourceInfo info = null;
        String resource = URIQuery.parse(uri).remove(QRESOURCE);
        if (resource != null && resource.length() > 0) {
            // first check-out for namespace
            int nsIx = resource.lastIndexOf(NAMESPACE_SEPARATOR);
            // Rejects a resource that starts or ends with the separator, such as ".name" or "ns.".
            if (nsIx > 0 && nsIx < resource.length() - 1) { // at least one letter of the namespace and the name
                String namespace = resource.substring(0, nsIx);
                String resourceName = resource.substring(nsIx + 1);
                // check user in personal resource
                if (!resourceName.contains(USER_SEPARATOR)) {
                    info = new ResourceInfo(null, namespace, decode(resourceName));
                } else {
                    // Splitting happens before decoding, so escaped commas remain "|u" and cannot
                    // move the boundary. For example, "ns.bob,model" gives user "bob" and name
                    // "model".
                    String[] parts = resourceName.split(USER_SEPARATOR);
                    // An empty user part or an empty name part leaves info null.
                    if ((parts[0].length() > 0) && (parts[1].length() > 0)) {
                        // resource is personal
                        info = new ResourceInfo(decode(parts[0]), namespace, decode(parts[1]));
                    }
                }
            }
        }
        return info;
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public URI getResourceURI(String namespace, String resourceName) {
        // A null or empty argument throws IllegalArgumentException before any cache lookup.
        assureNotEmpty(namespace);
        assureNotEmpty(resourceName);
        return getResourceURI(localProject.getProjectID(), null, namespace, resourceName);
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public URI getPersonalResourceURI(String user, String namespace, String resourceName) {
        assureNotEmpty(user);
        assureNotEmpty(namespace);
        assureNotEmpty(resourceName);
        return getResourceURI(localProject.getProjectID(), user, namespace, resourceName);
    }
    
    /**
     * Creates or tries to obtain the from cache the URI for the resource in the context of certain project, user, namespace and local name.
     * Cached state is managed internally by this method.
     * @param projectID The project identifier.
     * @param userLocalName The user local name.
     * @param namespace The resource namespace.
     * @param resourceLocalName The resource local name.
     * @return The URI.
     */
    private static URI getResourceURI(String projectID, String userLocalName, String namespace, String resourceLocalName) {
        // UCACHE is static and keyed by all four values. userLocalName is null for non-personal
        // resources, so the personal and non-personal URI for the same name are cached separately.
        URI uri = (URI) UCACHE.get(projectID, userLocalName, namespace, resourceLocalName);
        if (uri == null) {
            uri = createResourceURI(projectID, userLocalName, namespace, resourceLocalName);
            UCACHE.put(projectID, userLocalName, namespace, resourceLocalName, uri);
        }
        return uri;
    }
    
    /**
     * Get the URI for given resource within project context. 
     * When user name is not null creates the URI for personal resource using encoded user local name.
     * When user name is null creates the URI without user.
     * @param projectID The local project identifier.
     * @param userLocalName The user local name.
     * @param namespace The resource namespace.
     * @param resourceLocalName The resource local name.
     * @return The URI for the resource. 
     */
    private static URI createResourceURI(String projectID, String userLocalName, String namespace, String resourceLocalName) {
        // Only the user and the name are encoded; the namespace is written as-is. Parsing
        // tolerates dots in the namespace because it splits at the last dot: namespace "a.b" with
        // name "c.d" gives "a.b.c|nd".
        String qResource = userLocalName != null ? getPersonalResource(userLocalName, namespace, resourceLocalName) : getNonPersonalResource(namespace, resourceLocalName);
        // The project ID becomes the single path segment that parseLocalProjectID reads back as
        // segment 0.
        URI uri = URI.createURI("local:/" + projectID);
        URIQuery query = URIQuery.parse(uri);
        query.put(QRESOURCE, qResource);
        uri = uri.appendQuery(query.toAppendString());
        // The result has no fragment, so isLocalResourceURI accepts it.
        uri = uri.appendFragment(null);
        return uri;
    }

    /**
     * Gets the query for none personal resource. The query is dot separated resource namespace followed by resource name.
     * @param namespace The resource namespace.
     * @param resourceLocalName  The resource name.
     * @return The query string.
     */
    private static String getNonPersonalResource(String namespace, String resourceLocalName) {
        return namespace + NAMESPACE_SEPARATOR + encode(resourceLocalName);
    }

    /**
     * Converts identifiers to query for personal resource.
     * The resource is qualified by user local name. The query is: 
     * "namespace.user,resource" for personal resources.
     * @param user The user local name.
     * @param namespace The resource namespace.
     * @param resourceLocalName  The resource name.
     * @return The query string.
     */
    private static String getPersonalResource(String user, String namespace, String resourceLocalName) {
        // For example, user "bob", namespace "ns" and name "m.x" give "ns.bob,m|nx".
        return namespace + NAMESPACE_SEPARATOR + encode(user) + USER_SEPARATOR + encode(resourceLocalName);
    }

    /**
     * Only null and "" are rejected; strings made of whitespace pass.
     */
    private static void assureNotEmpty(String string) {
        if (string == null || string.length() == 0) {
            throw new IllegalArgumentException("Parameter string is empty");
        }
    }
    
    /**
     * Escape string.
     * @param str Input string.
     * @return Escaped string.
     */
    private static String encode(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        // The escape character must be replaced first. Otherwise the escapes added by the later
        // steps would be escaped again, turning "a|nb" into "a|enb".
        str = str.replace(ESCAPE, ESCAPE_ESCAPE);
        str = str.replace(USER_SEPARATOR, USER_SEPARATOR_ESCAPE);
        str = str.replace(NAMESPACE_SEPARATOR, NAMESPACE_SEPARATOR_ESCAPE);
        return str;
    }

    /**
     * Unescape string. 
     * @param str Input escaped string.
     * @return Unescaped string.
     */
    private static String decode(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        // This reverses encode in the opposite order. "|e" is restored last, so a literal "|"
        // produced by that step is never read as the start of another escape.
        str = str.replace(NAMESPACE_SEPARATOR_ESCAPE, NAMESPACE_SEPARATOR);
        str = str.replace(USER_SEPARATOR_ESCAPE, USER_SEPARATOR);
        str = str.replace(ESCAPE_ESCAPE, ESCAPE);
        return str;
    }
    
    /**
     * Get resource info from project URI. 
     * @param uri The project URI.
     * @return Resource information.
     */
    public static ResourceInfo parseResourceInfo(URI uri) {
        // Unlike getResourceInfo, this accepts any local URI: it checks neither the project ID nor
        // the fragment.
        if (uri != null && "local".equals(uri.scheme())) {
            return extractResourceInfoCached(uri);
        }
        return null;
    }
    
    /**
     * Parse local project ID from supported URI.
     * @param uri The local URI.
     * @return The local project identifier.
     */
    public static String parseLocalProjectID(URI uri) {
        String projectID = null;
        if (uri != null && "local".equals(uri.scheme())) {
            if (uri.segmentCount() > 0) {
                String path = uri.segment(0);
                // Only the first segment is considered, and only if it starts with "PROJECT-"; any
                // other segment yields null.
                if (ProjectIDResource.isProjectID(path)) {
                    projectID = path;
                }
            }
        }
        return projectID;
    }
    
    /**
     * Check if the URI is a local project URI, i.e. scheme is local and there is no fragment. If not return false.
     * @param uri The URI.
     * @return True if the URI is local project resource URI.
     */
    public static boolean isLocalResourceURI(URI uri) {
        // URIs that point into a resource carry a fragment and return false. Callers must trim the
        // fragment first.
        return  uri != null && uri.fragment() == null && "local".equals(uri.scheme()) ;
    }
}
