package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.services.IProjectService;

public interface IProjectAttachmentConfigurator extends IProjectService {

    /**
     * IMPLICIT is the only state defined.
     */
    enum AttachedProjectState{
        IMPLICIT
    }
 
    /**
     * Called to let the implementation update the given project attachment configuration.
     */
    public void updateProjectAttachmentConfiguration(ProjectAttachmentConfiguration attachment, AttachedProjectState state);
}
