/*
 * Keeps a frozen flag and an optional reason for one project and reports that flag as the
 * project's read-only state through the inherited access-mode contribution. The constructor and
 * both setters call notifyChanged after updating the fields, so each state change is announced.
 */
package com.quadalin.ci.persistence.spi.frozen;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.AbstractProjectAccessModeContributor;

public abstract class AbstractFrozenProject extends AbstractProjectAccessModeContributor implements FrozenProject {

    private AbstractProject project;
    private boolean frozen = false;
    private String frozenReason = null;
    
    public AbstractFrozenProject(AbstractProject project) {
        super(project.getAccessModeController());
        this.project = project;
        notifyChanged();
    }
    
    /* Impl */
    
	@Override
	public boolean isFrozen() {
		return frozen;
	}
	
	@Override
	public String getFrozenReason() {
		return frozenReason;
	}

    public void setFrozen(String reason) {
        frozen = true;
        frozenReason = reason;
        notifyChanged();
    }

    public void unsetFrozen() {
        frozen = false;
        frozenReason = null;
        notifyChanged();
    }
	
	/* AccessModeContributor */
	
    @Override
    public boolean isReadOnly() {
        return frozen;
    }

    @Override
    public String getReason() {
        // The text is fixed; the reason given to setFrozen is available only through
        // getFrozenReason.
        return "The project is frozen";
    }

    /* IProjectService */
    
	@Override
	public IProject getProject() {
		return project;
	}
}
