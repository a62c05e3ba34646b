package com.quadalin.ci.persistence.internal.sharing;

import com.quadalin.ci.persistence.proxy.URIResolveHandler;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Project service that watches the objects the project resolves from snapshots and, while copy
 * clean is switched on, keeps of them only the feature values the snapshots keep.
 */
public interface ProxyCopyCleanService extends IProjectService, URIResolveHandler {
}
