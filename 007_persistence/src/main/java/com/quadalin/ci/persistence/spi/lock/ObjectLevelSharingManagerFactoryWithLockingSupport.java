/*
 * A sharing manager factory whose only change is the object-level manager it builds. The create
 * hook returns an ObjectLevelSharingManagerWithLockingSupport, so object-level share, unshare and
 * share-point updates made through these managers run the decomposition-lock and graph checks.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.internal.SharingManagerFactoryImpl;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;

public class ObjectLevelSharingManagerFactoryWithLockingSupport extends SharingManagerFactoryImpl
{
    public ObjectLevelSharingManagerFactoryWithLockingSupport(AbstractProject project, ServiceBusSupport support)
    {
        super(project, support);
    }

    @Override
    protected IObjectLevelSharingManager create(AbstractProject project, IMountingProjectFeatureHandler source)
    {
        return new ObjectLevelSharingManagerWithLockingSupport(project, source);
    }

}
