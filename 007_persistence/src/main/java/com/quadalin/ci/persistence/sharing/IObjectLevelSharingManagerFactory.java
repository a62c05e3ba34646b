/*
 * Project service that builds an object-level sharing manager bound to a given mounting feature
 * handler.
 */
package com.quadalin.ci.persistence.sharing;

import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.services.IProjectService;

public interface IObjectLevelSharingManagerFactory extends IProjectService {

	IObjectLevelSharingManager createManager(IMountingProjectFeatureHandler handler);

}
