package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IUser;

/**
 * <p>
 * Represents the <code>ILockEvent</code> interface. The interface provides information about locking related events and
 * is subject of dispatching by the {@link ILockManager} to the registered {@link ILockListener lock listeners}.
 * </p>
 *
 */
public interface ILockEvent {

    /**
     * The <code>Reason</code> enum indicates, whether lock change is related to change by me or change by other or real
     * deletion of the element.
     */
    public enum Reason {
        /**
         * CHANGE_BY_OBJECT_DELETION separates a lock change caused by deleting the element from
         * one caused by a user's own or another user's lock action.
         */
        CHANGE_BY_ME, CHANGE_BY_OTHER, CHANGE_BY_OBJECT_DELETION;
    }

    /**
     * The <code>Type</code> enum indicates, whether lock is locking or unlocking of modifiable element.
     */
    public enum Type {
        /**
         * Every lock event is exactly one of these two kinds.
         */
        LOCK, UNLOCK;
    }

    /**
     * Returns modifiable object being locked by a user.
     *
     * @return
     */
    Object getElement();

    /**
     * Returns user which fired lock event.
     *
     * @return
     */
    IUser getUser();

    /**
     * Returns type of lock event.
     *
     * @return
     */
    Type getType();

    /**
     * Returns reason of lock reason.
     *
     * @return
     */
    Reason getReason();

    /**
     * Returns true if lock is related to container element.
     *
     * @return
     */
    boolean isContextLock();
}
