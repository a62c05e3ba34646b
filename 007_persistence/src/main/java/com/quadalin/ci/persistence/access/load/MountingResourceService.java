package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Project service that handles a given resource.
 */
public interface MountingResourceService extends IProjectService {

  /**
   * The argument is the resource to handle.
   */
  void handleResource(Resource notification);

}
