/*
 * Re-registers the share manager's project with the resource access manager whenever a
 * LocalDataSection is added to or removed from the EMF object this adapter observes, so the
 * registration follows the current set of data sections.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;

class DataSectionChangeAdapter extends AdapterImpl {

    final ProjectShareManager shareManager;


    DataSectionChangeAdapter( ProjectShareManager shareManager ){
        this.shareManager = shareManager;
    }

    @Override
    public void notifyChanged( Notification notification ){
        // Other event types and values that are not data sections leave the registration
        // untouched.
        if ( notification.getEventType() == Notification.ADD && notification.getNewValue() instanceof LocalDataSection ) {
            if ( notification.getNewValue() instanceof LocalDataSection )
                shareManager.project.registerProjectInResourceAccessManager();
        } else if ( notification.getEventType() == Notification.REMOVE && notification.getOldValue() instanceof LocalDataSection ) {
            shareManager.project.registerProjectInResourceAccessManager();
        }

    }
}
