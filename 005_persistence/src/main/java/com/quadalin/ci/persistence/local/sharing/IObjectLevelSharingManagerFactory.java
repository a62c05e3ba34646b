package com.quadalin.ci.persistence.local.sharing;

import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Interface that let's you create an object level sharing manager.
 */
public interface IObjectLevelSharingManagerFactory extends IProjectService {

    /**
     * Create an Object Level Sharing Manager.
     * @param mhProject mounting project feature handler
     * @return object level sharing manager
     */
    IObjectLevelSharingManager createManager(IMountingProjectFeatureHandler mhProject);

}
