package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Strategy for physical detaching a project.
 *
 */
public interface PhysicalDetachStrategyService extends PhysicalDetachStrategy, IProjectService {
}
