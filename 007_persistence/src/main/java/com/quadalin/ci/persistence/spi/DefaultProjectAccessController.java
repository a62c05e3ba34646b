package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IPrimaryProject;

import org.eclipse.emf.common.util.URI;

/**
 * <p>
 * This project access controller always return <code>true</code> on {@link #canRead(URI)} and
 * {@link #canRead(IPrimaryProject, URI)} method invocations.
 * </p>
 * 
 * 
 */
public class DefaultProjectAccessController implements ProjectAccessController
{
    /**
     * Constructor
     * 
     */
    public DefaultProjectAccessController()
    {
        // do nothing
    }

    /**
     * Return <code>true</code>
     * 
     * @see com.quadalin.ci.persistence.spi.ProjectAccessController#canRead(org.eclipse.emf.common.util.URI)
     */
    public boolean canRead(URI projectURI)
    {
        // The URI is never read, so every project is readable.
        return true;
    }

    /**
     * Return <code>true</code>
     * 
     * @see com.quadalin.ci.persistence.spi.ProjectAccessController#canRead(com.quadalin.ci.persistence.IPrimaryProject,
     *      org.eclipse.emf.common.util.URI)
     */
    public boolean canRead(IPrimaryProject primaryProject, URI fragmentURI)
    {
        // Neither argument is read, so every fragment of every primary project is readable.
        return true;
    }
}
