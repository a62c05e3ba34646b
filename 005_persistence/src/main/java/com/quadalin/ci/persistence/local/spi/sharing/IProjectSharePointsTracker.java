package com.quadalin.ci.persistence.local.spi.sharing;

import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Tracks share points moved out from the project.
 */
public interface IProjectSharePointsTracker extends IProjectService
{

    /**
     * Deleted share points are reported as strings, while the removal below takes the element
     * itself.
     */
    Set<String> getAutomaticallyDeletedSharePoints();

    void removeRemovedSharePoint(EObject element);

    /**
     * depending on given parameter enables or disables tracking of shared element removal.
     */
    void setEnabled(boolean b);

}
