package com.quadalin.ci.persistence.spi.partitioning;

import java.util.List;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Defines methods needed in extensions of the default partition manager. The
 * object can manage custom parts (extending the {@link Part} as well as
 * {@link AbstractPart} interface), even merge them, attach, detach. This gives
 * complete control over the partitions and of course also responsibility for
 * what happens during partitioning.
 * 
 */
public interface PartManagerExtension {

    /**
     * This method is responsible for creating new parts when it seems
     * appropriate.
     * 
     * @param resource The resource that triggered the creation
     * @return never <code>null</code>
     */
    @Nonnull
    List<Part> createCustomParts(@Nonnull Resource resource);

}
