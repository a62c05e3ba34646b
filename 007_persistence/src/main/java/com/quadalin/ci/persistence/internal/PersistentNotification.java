/*
 * Wraps EMF NotificationImpl so that a notification also carries a persistent flag that callers
 * can set and read through ExtendedNotification. Each constructor only forwards its arguments to
 * the matching superclass constructor, so old and new values, positions and touch flags behave as
 * in NotificationImpl, while the flag starts false.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.ExtendedNotification;

import org.eclipse.emf.common.notify.impl.NotificationImpl;

/**
 * Notification that can be marked as persistent.
 */
public class PersistentNotification extends NotificationImpl implements ExtendedNotification {

    /**
     * Defaults to false and is changed only through setPersistent; no constructor sets it.
     */
    private boolean persistent;
    
    /**
     * The primitive constructors come in pairs, one taking the isTouch flag and one leaving it to
     * the superclass default.
     */
    public PersistentNotification(int eventType, boolean oldBooleanValue, boolean newBooleanValue, boolean isTouch) {
        super(eventType, oldBooleanValue, newBooleanValue, isTouch);
    }
    
    public PersistentNotification(int eventType, boolean oldBooleanValue, boolean newBooleanValue) {
        super(eventType, oldBooleanValue, newBooleanValue);
    }
    
    public PersistentNotification(int eventType, byte oldByteValue, byte newByteValue, boolean isTouch) {
        super(eventType, oldByteValue, newByteValue, isTouch);
    }
    
    public PersistentNotification(int eventType, byte oldByteValue, byte newByteValue) {
        super(eventType, oldByteValue, newByteValue);
    }
    
    public PersistentNotification(int eventType, char oldCharValue, char newCharValue, boolean isTouch) {
        super(eventType, oldCharValue, newCharValue, isTouch);
    }
    
    public PersistentNotification(int eventType, char oldCharValue, char newCharValue) {
        super(eventType, oldCharValue, newCharValue);
    }
    
    public PersistentNotification(int eventType, double oldDoubleValue, double newDoubleValue, boolean isTouch) {
        super(eventType, oldDoubleValue, newDoubleValue, isTouch);
    }

    public PersistentNotification(int eventType, double oldDoubleValue, double newDoubleValue) {
        super(eventType, oldDoubleValue, newDoubleValue);
    }

    public PersistentNotification(int eventType, float oldFloatValue, float newFloatValue, boolean isTouch) {
        super(eventType, oldFloatValue, newFloatValue, isTouch);
    }

    public PersistentNotification(int eventType, float oldFloatValue, float newFloatValue) {
        super(eventType, oldFloatValue, newFloatValue);
    }
    
    public PersistentNotification(int eventType, int oldIntValue, int newIntValue, boolean isTouch) {
        super(eventType, oldIntValue, newIntValue, isTouch);
    }
        
    public PersistentNotification(int eventType, int oldIntValue, int newIntValue) {
        super(eventType, oldIntValue, newIntValue);
    }
    
    public PersistentNotification(int eventType, long oldLongValue, long newLongValue, boolean isTouch) {
        super(eventType, oldLongValue, newLongValue, isTouch);
    }
        
    public PersistentNotification(int eventType, long oldLongValue, long newLongValue) {
        super(eventType, oldLongValue, newLongValue);
    }
    
    public PersistentNotification(int eventType, short oldShortValue, short newShortValue, boolean isTouch) {
        super(eventType, oldShortValue, newShortValue, isTouch);
    }
    
    public PersistentNotification(int eventType, short oldShortValue, short newShortValue) {
        super(eventType, oldShortValue, newShortValue);
    }
    
    /**
     * Forwards the two object arguments and the position unchanged to the superclass constructor
     * that takes an event type, two objects and a position.
     */
    public PersistentNotification(int eventType, Object notifier, Object oldObjectValue, int position) {
        super(eventType, notifier, oldObjectValue, position);
    }
    
    /**
     * Same as the four-argument object constructor, with wasSet also passed through unchanged.
     */
    public PersistentNotification(int eventType, Object notifier, Object oldObjectValue, int position, boolean wasSet) {
        super(eventType, notifier, oldObjectValue, position, wasSet);
    }
    
    public PersistentNotification(int eventType, Object notifier, Object oldObjectValue, boolean setTrue) {
        // Delegates to the four-argument object constructor, passing -2 as the position when
        // setTrue holds and -1 otherwise.
        this(eventType, notifier, oldObjectValue, setTrue ? -2 : -1);
    }
    
    public PersistentNotification(int eventType, Object notifier, Object oldObjectValue) {
        // Delegates to the four-argument object constructor with -1 as the position, which gives
        // the same result as passing false to the constructor above.
        this(eventType, notifier, oldObjectValue, -1);
    }

    /**
     * @see com.quadalin.ci.persistence.ExtendedNotification#setPersistent(boolean)
     */
    @Override
    public void setPersistent(boolean persistent) {
        // Only stores the flag and does not send or change anything else on the notification.
        this.persistent = persistent;
    }

    /**
     * @see com.quadalin.ci.persistence.ExtendedNotification#isPersistent()
     */
    @Override
    public boolean isPersistent() {
        // Returns the last value given to setPersistent, or false if it was never called.
        return persistent;
    }

}
