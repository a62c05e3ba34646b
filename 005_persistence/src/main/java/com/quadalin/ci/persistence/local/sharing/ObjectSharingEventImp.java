/*
 * Holds the type, share point and options of one object-sharing event, which the getters return
 * unchanged; only the progress monitor can be set after construction.
 */
package com.quadalin.ci.persistence.local.sharing;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public class ObjectSharingEventImp implements ObjectSharingEvent {

    /**
     * The constructor leaves this null, so getProgressMonitor returns null until
     * setProgressMonitor is called.
     */
    protected IProgressMonitor monitor;
    protected ObjectSharingEventType event;
    protected EObject sharePoint;
    protected Map<String, String> options;

    /**
     * Keeps the given map reference itself, so later changes to that map show through getOptions.
     */
    public ObjectSharingEventImp(ObjectSharingEventType event, EObject sharePoint, Map<String, String> options) {
        this.event = event;
        this.sharePoint = sharePoint;
        this.options = options;
    }

    @Override
    public ObjectSharingEventType getEventType() {
        return event;
    }

    @Override
    public EObject getSharePoint() {
        return sharePoint;
    }

    @Override
    public Map<String, String> getOptions() {
        return options;
    }

    public IProgressMonitor getProgressMonitor() {
       return this.monitor;
    }

    public void setProgressMonitor(IProgressMonitor monitor) {
        this.monitor = monitor;
    }
}
