/*
 * An EMF adapter that turns model notifications into load-state callbacks for resources. When it
 * is attached to a resource set, each added resource, single or many, is reported as loaded if it
 * already is, and the adapter then attaches itself to that resource. Each removed loaded resource
 * is reported as unloaded, and the adapter then detaches from it. Notifications from the resources
 * themselves are passed on only when they change the loaded flag. Subclasses supply the callback.
 */
package com.quadalin.ci.persistence.util;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Adapter reporting load state changes of resources; attached to a resource set, it also attaches itself
 * to the resources added to that set.
 */
public abstract class ResourceLoadAdapter extends AdapterImpl {

    /**
     * Receives true when a resource loads or a loaded one is added, and false when it unloads or a
     * loaded one is removed.
     */
    public abstract void onLoadStateChange(Resource resource, boolean loaded);

    @Override
    public void notifyChanged(Notification notification) {
        Object notifier = notification.getNotifier();
        // The two checks are independent rather than else-if, so a notifier that is both a set and
        // a resource would take both paths.
        if (notifier instanceof ResourceSet) {
            notifyResourceSet(notification, (ResourceSet) notifier);
        }
        if (notifier instanceof Resource) {
            notifyResource(notification, (Resource) notifier);
        }
        super.notifyChanged(notification);
    }

    protected void notifyResourceSet(Notification notification, ResourceSet resourceSet) {
        switch (notification.getEventType()) {
        case Notification.ADD:
            onResourceAdd((Resource) notification.getNewValue());
            break;
        case Notification.REMOVE:
            onResourceRemove((Resource) notification.getOldValue());
            break;
        case Notification.ADD_MANY:
            for (Object resource : (Collection<?>) notification.getNewValue()) {
                onResourceAdd((Resource) resource);
            }
            break;
        case Notification.REMOVE_MANY:
            for (Object resource : (Collection<?>) notification.getOldValue()) {
                onResourceRemove((Resource) resource);
            }
            break;
        }
    }

    protected void onResourceAdd(Resource resource) {
        // The finally attaches the adapter even if the callback throws, so later load changes of
        // the resource are still reported.
        try {
            if (resource.isLoaded()) {
                onLoadStateChange(resource, true);
            }
        } finally {
            resource.eAdapters().add(this);
        }
    }

    protected void onResourceRemove(Resource resource) {
        // The finally detaches the adapter even if the callback throws.
        try {
            if (resource.isLoaded()) {
                onLoadStateChange(resource, false);
            }
        } finally {
            resource.eAdapters().remove(this);
        }
    }

    protected void notifyResource(Notification notification, Resource resource) {
        // Only the IS_LOADED feature is passed on, and changes to any other resource feature are
        // ignored.
        if (notification.getFeatureID(Resource.class) == Resource.RESOURCE__IS_LOADED) {
            onLoadStateChange(resource, notification.getNewBooleanValue());
        }
    }

}
