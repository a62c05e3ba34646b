package com.quadalin.ci.persistence.lock;

/**
 * <p>
 * Represents the <code>ILockListener</code> interface. This interface declares receiver of lock related events.
 * </p>
 * 
 */
public interface ILockListener {

    /**
     * <p>
     * This method called back by {@link ILockManager} once the lock state of a certain modifiable is changed.
     * </p>
     * 
     * @param event an {@link ILockEvent} object representing the <code>ILockListener</code> related information
     */
    void notifyLockChanged(ILockEvent event);
}
