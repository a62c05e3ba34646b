package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IProject;

/**
 * This interface is to grant access to some existing in the LocalProject functionalities.
 */
public interface ILocalProjectInternal extends IProject {

    /**
     * User name placed in ResourceInfo for personal resources; shared resources get a null user.
     */
    String LOCAL_USER = "default";

    LocalProject getLocalProject();
}
