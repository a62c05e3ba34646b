/*
 * Base for access-mode contributors: each one registers itself with its controller on
 * construction, and subclasses call notifyChanged to report changes.
 */
package com.quadalin.ci.persistence.spi;

public abstract class AbstractProjectAccessModeContributor implements IProjectAccessModeContributor {
	private final IProjectAccessModeController controller;

	public AbstractProjectAccessModeContributor(IProjectAccessModeController controller) {
		this.controller = controller;
		controller.addContributor(this);
	}

	protected void notifyChanged() {
		controller.notifyChanged(this);
	}
}
