/*
 * Lock manager that hands out a separate lock manager per project, found by project or listed all
 * together.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.ILockManager;

import java.util.Set;

public interface ICompoundPrimaryLockManager extends ILockManager
{
	ILockManager getLockManager(IProject project);
	
	Set<ILockManager> getAllLockManager();
}
