/*
 * Joins the detach strategy decision with the project service contract, adding nothing.
 */
package com.quadalin.ci.persistence.local.decomposition;

import com.quadalin.ci.persistence.services.IProjectService;

public interface PhysicalDetachStrategyService extends PhysicalDetachStrategy, IProjectService {
}
