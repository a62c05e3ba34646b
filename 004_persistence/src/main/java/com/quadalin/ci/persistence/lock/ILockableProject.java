/*
 * Marks a project that hands out its own lock manager.
 */
package com.quadalin.ci.persistence.lock;

public interface ILockableProject {
    ILockManager getLockManager();
}
