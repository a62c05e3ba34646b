package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.relocate.IProjectAction;
import com.quadalin.ci.persistence.relocate.IProjectHandle;
import com.quadalin.ci.persistence.relocate.IProjectKeepAction;
import com.quadalin.ci.persistence.relocate.IProjectMatcher;
import com.quadalin.ci.persistence.relocation.ProjectRelocateConfigurator;

import org.eclipse.emf.common.util.URI;

/**
 * Extended relocate configurator. Prevent choosing of action <code>IProjectKeepAction</code>.
 */
public class RelocateConfiguratorForLocalRepository extends ProjectRelocateConfigurator {
	/**
	 * Create configuration.
	 * 
	 * @param repository The project repository containing projects
	 *            for relocation actions.
	 * @param uri The URI pointing to the project to be relocated.
	 * @param matcher The options of project selection.
	 */
	public RelocateConfiguratorForLocalRepository(IProjectRepository repository, URI uri, IProjectMatcher matcher) {
		// The only change from the parent class is that isActionAllowed below refuses keep
		// actions.
		super(repository, uri, matcher);
	}

	/**
	 * Checks if action instance of <code>IProjectKeepAction</code> always returns <code>false</code>. For other kinds of actions 
	 * defers to {@link ProjectRelocateConfigurator}
	 */
	@Override
	public boolean isActionAllowed(IProjectHandle handle, Class<? extends IProjectAction> type) {
		// This is true when type is IProjectKeepAction or any subtype of it. Other types
		// go to the superclass.
		if (IProjectKeepAction.class.isAssignableFrom(type)) {
			return false;
		}
		return super.isActionAllowed(handle, type);
	}
}
