package com.quadalin.ci.persistence.spi.proxy;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Allows for retrieving a list of {@link Resource Resources} in the right save
 * order. The user may decide to save the resources in such order that some
 * dependencies of the first resources will be still found in the repository and
 * no save of second level will be required eventually.
 * 
 */
public interface SnapshotSaveOrderProvider {

    /**
     * All of the input {@link Resource Resources} are sorted and handled in
     * such a right order that in the first place there are resources that are
     * the most low level root resources.
     * <p>
     * In case the graph of such root resources is too large to be easily
     * sorted, then it is permissible to return the input list without
     * sorting.This will result in snapshot being saved, but some spots may not
     * be saved in the most optimized way.
     * 
     * @param unsortedResources
     *        a list containing all the resources that need to be saved. The
     *        resources might not even be loaded in memory, so reference to them
     *        needs to be maintained for saving purposes.
     * @return a sorted list of values, if all of the input elements can be
     *         found on the list. Sorting is not mandatory as long as all the
     *         input values can be found on the output list.
     */
    List<Resource> sortResources(List<Resource> unsortedResources);

}
