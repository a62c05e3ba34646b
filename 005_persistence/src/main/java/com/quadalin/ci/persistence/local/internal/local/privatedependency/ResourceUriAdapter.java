/*
 * Adds the URI of each resource that is added to an observed resource set to its owner's
 * resourceUris.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

class ResourceUriAdapter extends AdapterImpl {
    final ProjectResourceManager owner;
    ResourceUriAdapter(ProjectResourceManager owner) {
        this.owner = owner;
    }

    public void notifyChanged(Notification msg) {

        // See if we are encountering ResourceSet resource addition adapter notification
        if (msg.getFeatureID(ResourceSet.class) == 0 && msg.getEventType() ==  Notification.ADD) {
            // Only single ADD notifications reach here, not ADD_MANY. The URI is read once when
            // the resource is added, so a later change to it is not seen.
            final Resource res = (Resource) msg.getNewValue();
            owner.resourceUris.add(res.getURI());
        }
    }
}
