/*
 * Project service that supplies the identifier for a newly created project.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.services.IProjectService;

public interface IDecompositionProjectIdProvider extends IProjectService {
    
    String getNewProjectID();
    
}
