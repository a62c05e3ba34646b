package com.quadalin.ci.persistence.versioning;

import java.util.Date;

/**
 * Describes one stored version identified by its name; VersionDescriptor leaves the other values
 * null when built from a name alone.
 */
public interface IVersionDescriptor {

    /**
     * @return a date when version was created
     */
    public Date getDate();

    /**
     * @return the unique name of the given version
     */
    public String getName();

    /**
     * @return an author of the given version
     */
    public String getAuthor();

    /**
     * @return a comment of the given version
     */
    public String getComment();

    /**
     *
     * @return the name of the reverted version or null
     */
    public String getRevertedVersion();
}
