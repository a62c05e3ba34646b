package com.quadalin.ci.persistence.spi.partitioning;

/**
 * The atomic units that the manager manages. It gives information about its
 * being dirty, and allows for method calls that solely affect itself.
 * 
 */
public interface Part {

    /**
     * Saves the part to the repository. This shouldn't throw any kind of
     * specific exceptions as the user must always call {@link #isDirty()} first
     * to make sure this will succeed. This is also why no progress monitor is
     * taken as parameter.
     */
    void save();

    /**
     * Identifies whether the part is currently dirty, i.e. containing changes
     * that have not yet been saved.
     * 
     * @return <code>true</code> if there are changes in the part that have not
     *         been saved, <code>false</code> if the part is permanent and
     *         reflects the data model as found in the repository.
     */
    boolean isDirty();

}
