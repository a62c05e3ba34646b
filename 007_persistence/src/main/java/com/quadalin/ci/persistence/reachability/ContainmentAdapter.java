/*
 * EMF adapter that places itself on the containers of the notifiers it is given instead of on
 * those notifiers. setTarget adds it to the target's resource set or containing object. EMF calls
 * setTarget whenever an adapter is added to an eAdapters list, so that addition repeats upward to
 * the outermost container. On a containment change in a resource set, a resource's contents or a
 * containment reference, it leaves each removed notifier and re-adds itself to that notifier's
 * current container, if it has one.
 */
package com.quadalin.ci.persistence.reachability;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ContainmentAdapter extends AdapterImpl {

	@Override
    public void notifyChanged(Notification msg) {
		// Acts on every notification the adapter receives, since handleContainment filters by
		// notifier and feature itself.
		handleContainment(msg);
		super.notifyChanged(msg);
	}

	/**
	 * Moves this adapter from removed notifiers to their containers.
	 */
	protected void handleRemoval(Notification msg) {
		// REMOVE_MANY carries a collection of old values. Every other event type goes through its
		// single old value, which is null for an add and then skipped by the instanceof test.
		switch(msg.getEventType()) {
			case Notification.REMOVE_MANY:
                for (Object oldObj: (Collection<?>)msg.getOldValue()) {
					if (oldObj instanceof Notifier) {
						Notifier oldNotifier = (Notifier) oldObj;
						// The container is looked up only when the adapter really was on the
						// removed notifier, and reattaching happens only if that notifier still
						// has a container.
						if (detachFrom(oldNotifier)) {
							Notifier newContainer = getContainerOf(oldNotifier);
							if (newContainer != null) {
								attachTo(newContainer);
							}
						}
					}
				}
				break;
			default:
				Object oldObj = msg.getOldValue();
				if (oldObj instanceof Notifier) {
					Notifier oldNotifier = (Notifier) oldObj;
					if (detachFrom(oldNotifier)) {
						Notifier newContainer = getContainerOf(oldNotifier);
						if (newContainer != null) {
							attachTo(newContainer);
						}
					}
				}
		}
	}

	/**
	 * Handles notifications about changes of containment features.
	 */
	protected void handleContainment(Notification msg) {
		Object notifier = msg.getNotifier();
		if (notifier instanceof ResourceSet) {
			if (msg.getFeatureID(ResourceSet.class) == ResourceSet.RESOURCE_SET__RESOURCES) {
				handleRemoval(msg);
			}
		}
		else if (notifier instanceof Resource) {
			if (msg.getFeatureID(Resource.class) == Resource.RESOURCE__CONTENTS) {
				handleRemoval(msg);
			}
		}
		else if (notifier instanceof EObject) {
			Object feature = msg.getFeature();
			if (feature instanceof EReference) {
				if (((EReference)feature).isContainment()) {
					handleRemoval(msg);
				}
			}
		}
	}

	@Override
    public void setTarget(Notifier newTarget) {
		// The target field is never stored, so getTarget stays null. A resource outside any set,
		// or a root object, gets no adapter from here.
		Notifier container = getContainerOf(newTarget);
		if (container != null) {
			container.eAdapters().add(this);
		}
	}

    /**
     * Mirrors setTarget: removal from the container triggers unsetTarget for that container in
     * turn, so the adapter leaves the chain of containers above it.
     */
    public void unsetTarget(Notifier oldTarget) {
        Notifier container = getContainerOf(oldTarget);
        if (container != null) {
            container.eAdapters().remove(this);
        }
    }

	protected Notifier getContainerOf(Object obj) {
		Notifier container = null;
		if (obj instanceof Resource) {
			container = ((Resource)obj).getResourceSet();
		}
		else if (obj instanceof EObject) {
			container = ((EObject)obj).eContainer();
		}
		return container;
	}

    protected boolean attachTo(Notifier container) {
		return container.eAdapters().add(this);
	}

    protected boolean detachFrom(Notifier container) {
		return container.eAdapters().remove(this);
	}

	protected boolean shouldPropagate() {
		return true;
	}

}
