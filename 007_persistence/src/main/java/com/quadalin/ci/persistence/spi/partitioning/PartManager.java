package com.quadalin.ci.persistence.spi.partitioning;

import java.util.List;

import javax.annotation.Nonnull;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * This interface defines the methods for retrieving parts from the partition
 * manager. This object is used to manage all of the changes and attempts to
 * decouple them from each other. It contains several methods that delegate
 * tasks to all the parts contained inside.
 * 
 */
public interface PartManager {

    /**
     * Retrieve all the parts of the partition manger. This includes parts that
     * are still in the "RESOLVED" state, i.e. partial snapshots or parts that
     * are currently unloaded from memory.
     * 
     * @return all parts.
     */
    @Nonnull
    List<Part> getParts();

    /**
     * Retrieves all the parts that have a resource contained in them.
     * 
     * @param resource
     * @return all parts that have the given resource in them, among other
     *         resources perhaps.
     */
    @Nonnull
    List<Part> getParts(@Nonnull Resource resource);

    /**
     * This is a method open for extension. The extension objects will be called
     * whenever new parts are created and will be allowed to add new
     * {@link Part parts} to the manager or even destroy other parts.
     * 
     * @param extension
     */
    void addPartManagerExtension(@Nonnull PartManagerExtension extension);

    /**
     * Removes a given extension, so that it is no longer called when resources
     * are loaded.
     * 
     * @param extension
     * @return <code>true</code> if the extension has been removed successfully,
     *         <code>false</code> if it was not found by the manager.
     */
    boolean removePartManagerExtension(@Nonnull PartManagerExtension extension);

}
