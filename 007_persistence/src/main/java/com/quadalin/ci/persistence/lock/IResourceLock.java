package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IProject;

/**
 * <p>
 * Represents the <code>IResourceLock</code> interface which enables locking strategy on project resource. When resource
 * lock is set, access to editing all project elements is disabled. When resource lock is unset, access to editing
 * project elements is enabled. In an online mode based on CI data provider, this variable should always be unset even
 * when single user changed data.
 * </p>
 * 
 */
public interface IResourceLock extends ILock<IProject> {
}
