package com.quadalin.ci.persistence;

import com.quadalin.annotation.OpenApiAll;

/**
 * Represents data from attached project
 *
 */
@OpenApiAll
public interface IAttachedProject extends IProject {

    /**
     * @return parent of this project
     */
    IPrimaryProject getPrimaryProject();
}
