package com.quadalin.ci.persistence.proxy;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Interface for snapshot save and load methods.
 *
 */
public interface SnapshotHandler {
	
	/**
	 * Prepares resource for snapshot. 
	 * This method is invoked by SnapshotManager during before snapshot save. 
	 * It was created to ensure that objects of the resource are as small (PersistentObjects) as possible and have all mandatory data.
	 *
	 * @param resource resource to call.
	 */
	void beforeSave(Resource resource);
	
	/**
	 * Prepares resource for persist. 
	 * This method is invoked by SnapshotManager during after snapshot save.
	 *
	 * @param resource resource to call.
	 * @param command  saving procedure result.
	 */
	void afterSave(Resource resource, boolean command);
	
	/**
	 * Prepares resource for snapshot load. 
	 * This method is invoked by SnapshotManager during before snapshot load.
	 *
	 * @param resource resource
	 */
	void beforeLoad(Resource resource);
	
	/**
	 * Prepares resource for snapshot load. 
	 * This method is invoked by SnapshotManager during after snapshot load.
	 *
	 * @param resource resource
	 */
	void afterLoad(Resource resource);
	
	/**
	 * Hook called before resource unload
	 *
	 * @param resource to be unloaded
	 */
	void beforeUnload(Resource resource);
	
	/**
	 * Hook called after resource unload.
	 *
	 * @param resource unloaded resource
	 * @param success <code>true</code> if unload operation was finished successfully
	 */
	void afterUnload(Resource resource, boolean success);
	
	/**
	 * Hook called before resource delete.
	 *
	 * @param resource to be deleted
	 */
	void beforeDelete(Resource resource);
	
	/**
	 * Hook called after resource delete.
	 *
	 * @param resource deleted resource
	 * @param success <code>true</code> if delete operation was finished successfully
	 */
	void afterDelete(Resource resource, boolean success);
}
