package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Partial relocation service, which tells whether project re-locating in non-blocking
 * mode has some unresolved references.
 */
public interface IPartialRelocateService extends IProjectService {

    /**
     * Tells whether re-locating of project has some unresolved references.
     *
     * @return true when re-locating operation is in non-blocking mode and it has some
     *         unresolved references, false otherwise.
     */
    boolean hasUnresolvedUsages();

}
