package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.io.IOException;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Repository shared by the projects of a primary project; pull and push copy the named streams
 * between it and one container and report progress.
 */
public interface ICentralStreamRepository extends IProjectService
{
    /**
     * Returns primary project of binary stream storage.
     */
    IPrimaryProject getProject();

    /**
     * "pull" the files from this storage "into" the specified binary storage.
     * 
     * @throws IOException
     */
    void pull(Set<String> resourceIds, IBinaryStreamContainer bsc, IProgressMonitor monitor) throws IOException;

    /**
     * "push" the files from the specified binary storage "into" this storage.
     * 
     * @throws IOException
     */
    void push(Set<String> resourceIds, IBinaryStreamContainer bsc, IProgressMonitor monitor) throws IOException;
}
