/*
 * Base for access-mode contributors: the constructor registers each instance with its controller,
 * and subclasses call notifyChanged to report their own changes to that controller.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.persistence.spi.IProjectAccessModeContributor;
import com.quadalin.ci.persistence.spi.IProjectAccessModeController;

public abstract class AbstractProjectAccessModeContributor implements IProjectAccessModeContributor {
    private final IProjectAccessModeController controller;

    public AbstractProjectAccessModeContributor(IProjectAccessModeController controller) {
        this.controller = controller;
        // Runs before any subclass constructor body, so the controller already holds this instance
        // before subclass fields are set.
        controller.addContributor(this);
    }

    protected void notifyChanged() {
        controller.notifyChanged(this);
    }
}
