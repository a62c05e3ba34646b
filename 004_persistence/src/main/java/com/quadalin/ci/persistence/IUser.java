package com.quadalin.ci.persistence;

/**
 * Represents user that has logged in to repository in current session
 *
 */
public interface IUser {

    /**
     * Name and id are separate values; nothing here ties one to the other.
     */
    String getName();

    String getId();

}
