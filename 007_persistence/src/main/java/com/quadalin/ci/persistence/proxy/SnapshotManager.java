package com.quadalin.ci.persistence.proxy;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Service responsible for management of objects additionally persisted into snapshot Resources.
 */
public interface SnapshotManager extends ValueFilterSupport {
	/**
	 * Check if given resource has snapshot. This applies to TransactionEventsResource as well as
	 * SnapshotResource.
	 *
	 * @param resource resource to test for needed snapshot
	 *
	 * @return true if resource has snapshot, false otherwise
	 */
	boolean isSnapshotRequired(Resource resource);
	
	/**
	 * Check if given resource has snapshot. This applies to TransactionEventsResource as well as
	 * SnapshotResource.
	 *
	 * @param originalResourceUri URI to test for needed snapshot
	 *
	 * @return true if resource has snapshot, false otherwise
	 */
	boolean isSnapshotRequired(URI originalResourceUri);
	
	/**
	 * Create snapshot Resource for given originalResource.
	 *
	 * @param originalResource original resource
	 * @param snapshotURI snapshot URI
	 * @return snapshot Resource
	 */
	Resource createSnapshot(Resource originalResource, URI snapshotURI);
	
	/**
	 * Options used during resource save.
	 *
	 * @return save options for snapshot
	 */
	Map<?, ?> getSnapshotSaveOptions();
	
	/**
	 * Options used during resource save.
	 *
	 * @param options save options for snapshot to set
	 */
	void setSnapshotSaveOptions(Map<?, ?> options);
	
	/**
	 * Options used during resource load.
	 *
	 * @return load options for snapshot
	 */
	Map<?, ?> getSnapshotLoadOptions();

	/**
	 * Sets options used during resource load.
	 *
	 * @param options load options for snapshot to set
	 */
	void setSnapshotLoadOptions(Map<?, ?> options);

	/**
	 * You can set root for saving snapshots. All snapshots will persist with this prefix added before path element.
	 *
	 * @return the root snapshot URI
	 */
	URI getSnapshotRootURI();
	
	/**
	 * You can set root for saving snapshots. All snapshots will persist with this prefix added before path element.
	 *
	 * @param snapshotRootURI the root snapshot URI to set
	 */
	void setSnapshotRootURI(URI snapshotRootURI);
	
	/**
	 * Get URI for given resource snapshot location.
	 *
	 * @param resource the original resource
	 * @return URI of snapshot for given resource
	 */
	URI getSnapshotURI(Resource resource);
	
	/**
	 * Get URI for given resource snapshot location.
	 *
	 * @param iResourceUri URI of original resource
	 * @return URI of snapshot for given resource
	 */
	URI getSnapshotURI(URI iResourceUri);
	
	/**
	 * Check if snapshot for provided URI exists in the storage. Implementation of this method must
	 * be very fast, but this not guarantee that data can be read from snapshot.
	 *
	 * @param originalResourceUri URI of resource
	 * @return <code>true</code> if snapshot exists, <code>false</code> otherwise.
	 */
	boolean snapshotExistsFor(URI originalResourceUri);
	
	/**
	 * Special name of snapshot resource (valid as file name). 
	 * You can translate it into URI. 
	 * This is the place for adding prefixes, extensions, etc. 
	 * If needed this method can be moved to any other class.
	 *
	 * @param originalResource resource
	 * @return snapshot name for origResource
	 */
	String getSnapshotName(Resource originalResource);
	
	/**
	 * Special name of snapshot file (valid as file name). 
	 * You can translate it into URI. 
	 * This is the place for adding prefixes, extensions, etc. 
	 * If needed this method can be moved to any other class.
	 *
	 * @param iResourceUri URI of resource
	 * @return snapshot name for origResource
	 */
	String getSnapshotStreamId(URI iResourceUri);
	
	/**
	 * If needed you can add only specific snapshot extension (such as ".eas").
	 *
	 * The extension must have either zero length, or be non-empty and start with a period.
	 */
	String getSnapshotExtension();
	
	/**
	 * Sets extension for snapshot. If needed you can add only specific snapshot extension (such as
	 * ".eas").
	 *
	 * @param extension extension for snapshot
	 */
	void setSnapshotExtension(String extension);
	
	/**
	 * Register custom snapshot handler.
	 *
	 * @param snapshotHandler handler to add
	 */
	void addSnapshotHandler(SnapshotHandler snapshotHandler);
	
	/**
	 * Remove snapshot handler
	 *
	 * @param snapshotHandler handler to remove
	 */
	void removeSnapshotHandler(SnapshotHandler snapshotHandler);
	
	/**
	 * Returns list of registered snapshot handlers
	 *
	 * @return list of snapshot handlers
	 */
	List<SnapshotHandler> getSnapshotHandlers();
	
	/**
	 * Allows to define non-standard semantic URI binding i.e resolving resource URI using snapshot.
	 *
	 * @param resourceURI the original resource URI.
	 * @param snapshotURI the snapshot URI (in different format) that should be used to resolve
	 *            proxies pointing to original resource URI.
	 */
	void addCustomMapping(URI resourceURI, URI snapshotURI);
	
	/**
	 * Allows to remove non standard mapping between original resource and snapshot added by
	 * addCustomMapping.
	 *
	 * @param resourceURI the original resource URI for which custom mapping should be removed.
	 */
	void removeCustomMappingFor(URI resourceURI);
	
	/**
	 * Allows to get non standard semantic URI binding i.e resolving resource URI using snapshot.
	 * @return custom mappings registered by SnapshotResolverService
	 */
	Map<URI, URI> getCustomMappings();
}
