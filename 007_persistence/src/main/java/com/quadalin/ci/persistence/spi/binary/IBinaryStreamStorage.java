package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.ResourceInfo;

/**
 * A Service to access the Binary storage of a project.
 */
public interface IBinaryStreamStorage extends IProjectService
{

    IBinaryStreamContainer getContainerFor(ResourceInfo resInfo);

    /**
     * May return null when no container holds the identifier; callers here check for that.
     */
    IBinaryStreamContainer getContainerOf(String resourceId);

    boolean isClean();
}
