/*
 * Approves every removal without looking at the projects to be removed or modified, so the remove
 * service always proceeds.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IAttachedProjectRemoverCallback;

import java.util.Set;

public class DefaultAttachedProjectRemoverCallback 
implements IAttachedProjectRemoverCallback 
{
	@Override
	public boolean confirmRemove(Set<IAttachedProject> toBeRemoved, Set<IProject> toBeModified) {
		return true;
	}
}
