package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.internal.TypedRegistry;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * A registry for services connected to a project.
 */
public class ProjectServiceRegistry extends TypedRegistry<IProjectService> {

}
