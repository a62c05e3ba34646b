package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.spi.IResourcePersistence;

/**
 * Allows renaming resources in the associated persistence.
 */
public interface IRenamingPersistence extends IResourcePersistence {

    /**
     * Rename the resource stored by the <code>oldName</code> to the new <code>newName</code>.
     * 
     * @param oldName
     *            the name of the resource to be renamed
     * @param newName
     *            the new name of the resource
     */
    void renameResource(String oldName, String newName);

}
