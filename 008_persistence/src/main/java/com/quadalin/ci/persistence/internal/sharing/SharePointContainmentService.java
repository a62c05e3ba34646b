package com.quadalin.ci.persistence.internal.sharing;

import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Project service that records, for every snapshot the project makes, which objects of the
 * snapshot are shared through share points and which objects contain them.
 */
public interface SharePointContainmentService extends IProjectService, SnapshotPreprocessor {
}
