package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.proxy.resource.SnapshotXMIResource;

/**
 * Allows to prepare resources or objects for being marshalled to a snapshot.
 * Using this interface it is possible to avoid exceptions, when snapshots are created
 * /saved, e.g.: <br>
 * - deleting data which typically shall not be serialized as part of snapshot.<br>
 * - fixing temporary invalid state of object notifications to prevent exceptions on
 * attempted proxification of non existing objects</p>
 *
 * Important aspects:<br>
 * - Fixes are applied NOT to the model itself, but only to the objects that are being serialized,
 * i.e. objects in snapshots
 *
 */
public interface SnapshotPreprocessor {
	/**
	 * Apply fixes such as removing elements from resource.<br>
	 *
	 * @param resource resource has been cloned from the main model, and will be saved to
	 *            Snapshot.
	 */
	void preprocess(SnapshotXMIResource resource);
}
