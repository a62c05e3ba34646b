package com.quadalin.ci.persistence.local.proxy;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Also manages value filters, the same as LocalProxyService.
 */
public interface SnapshotManager
    extends ValueFilterSupport
{
    /**
     * The Resource and URI overloads allow the check before a resource object exists.
     */
    boolean isSnapshotRequired(Resource resource);

    boolean isSnapshotRequired(URI targetResourceURI);

    Resource createSnapshot(Resource masterResource, URI snapshotURI);

    /**
     * The map is wildcard-typed, so callers can read entries but can only replace the whole map
     * through the setter.
     */
    Map< ? , ? > getSnapshotSaveOptions();

    void setSnapshotSaveOptions(Map< ? , ? > snapshotSaveOptions);

    Map< ? , ? > getSnapshotLoadOptions();

    void setSnapshotLoadOptions(Map< ? , ? > snapshotLoadOptions);

    /**
     * Gets root URI for any snapshot files (typically folder).
     * 
     * @return root URI
     */
    URI getSnapshotRootURI();

    /**
     * Changing the root affects default snapshot URIs computed afterwards. Custom mappings still
     * take priority.
     */
    void setSnapshotRootURI(URI snapshotRootURI);

    /**
     * Gets snapshot URI for resource based on default strategy -
     * getSnapshotURI(resource.getURI()).
     * 
     * Custom snapshot URI mappings have priority over default snapshot naming
     * strategy.
     * 
     * @param resource
     *            resource to get snapshot URI for
     * @return URI for snapshot or null if none
     * @see #getCustomMappings()
     */
    URI getSnapshotURI(Resource resource);

    /**
     * Gets snapshot URI based on default strategy -
     * getSnapshotRootURI().appendFragment(getSnapshotName(targetResourceURI)).appendFileExtension
     * (getSnapshotExtension()).
     * 
     * Custom snapshot URI mappings have priority over default snapshot naming
     * strategy.
     * 
     * @param targetResourceURI
     *            URI to get snapshot uri for
     * @return URI for snapshot or null if none
     * @see #getCustomMappings()
     */
    URI getSnapshotURI(URI targetResourceURI);

    boolean snapshotExistsFor(URI targetResourceURI);

    /**
     * Gets snapshot name for target resource.
     * 
     * Snapshot Name Strategy:
     * <ol>
     * <li>Use Primary Resource URI if Project or Primary Resource</li>
     * <li>Use Secondary Resource based name if Secondary Resource:
     * <ol>
     * <li>PrimaryProject URI w/o extension + '-' + Hash of Secondary Resource
     * URI</li>
     * </ol>
     * </li>
     * <ol>
     * 
     * @param resource
     *            resource to get snapshot name for
     * @return name of project, primary or secondary resource
     */
    String getSnapshotName(Resource resource);

    /**
     * Gets snapshot stream ID for target resource URI.
     * 
     * @param targetResourceID
     *            resource URI to get snapshot stream ID for
     * @return snapshot stream ID for provided resource
     */
    String getSnapshotStreamId(URI targetResourceID);

    /**
     * Appended by the default naming strategy when building a snapshot URI.
     */
    String getSnapshotExtension();

    void setSnapshotExtension(String snapshotExtension);

    /**
     * Handlers receive the save, load, unload and delete callbacks defined in SnapshotHandler.
     */
    void addSnapshotHandler(SnapshotHandler snapshotHandler);

    void removeSnapshotHandler(SnapshotHandler snapshotHandler);

    List<SnapshotHandler> getSnapshotHandlers();

    /**
     * Adds mapping between target resource URI and snapshot URI.
     * 
     * Valid only for primary resources and the project.
     * 
     * @param fromTargetResourceURI
     *            target resource URI
     * @param toSnapshotURI
     *            snapshot URI
     */
    void addCustomMapping(URI fromTargetResourceURI, URI toSnapshotURI);

    /**
     * After removal, the default naming strategy applies again to that target URI.
     */
    void removeCustomMappingFor(URI targetResourceURI);

    /**
     * Keyed by target resource URI, with the snapshot URI as value, as passed to addCustomMapping.
     */
    Map<URI, URI> getCustomMappings();
}
