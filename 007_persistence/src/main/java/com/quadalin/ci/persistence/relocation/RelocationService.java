package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.metamodel.relocate.ObjectSnapshot;
import com.quadalin.ci.metamodel.relocate.UnresolvedProjectUsage;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;
import java.util.List;

/**
 * Project service used by relocation process to store an additional information
 * into the project.
 */
public interface RelocationService extends IProjectService {

    /**
     * Get list of unresolved usages in the project.
     */
    public List<UnresolvedProjectUsage> getUnresolvedUsages();

    /**
     * Add an unresolved usage to the project.
     */
    public void addUnresolvedUsage(UnresolvedProjectUsage usage);

    /**
     * Remove unresolved usage from the project.
     */
    public void removeUnresolvedUsage(UnresolvedProjectUsage usage);

    /**
     * Get collection of all snapshots done in this project.
     */
    public Collection<ObjectSnapshot> getSnapshots();

    /**
     * Set collection of snapshots of the project.
     */
    public void setSnapshots(Collection<ObjectSnapshot> snapshots);

    /**
     * Mark an operation as incomplete in the project.
     */
    public void markIncomplete(String operation);

    /**
     * Mark an operation for which incomplete mark was set as complete.
     */
    public void markComplete(String operation);
}
