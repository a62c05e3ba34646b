package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.io.IOException;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface to be used by {@linkplain IBinaryStreamStorage} to push/pull changes to a central collection of binary stream contents.
 * 
 *
 */
public interface ICentralStreamRepository extends IProjectService {

    /**
     * The repository belongs to a primary project, so the return type is narrowed from the
     * service's.
     */
    @Override
    IPrimaryProject getProject();
    
    /**
     * Copy binary content of the streams with the identifiers in the given set to the target container.
     * Implementation may try to retrieve the binary streams from different sources directly reachable by this repository 
     */
    void pull(Set<String> streamIDs, IBinaryStreamContainer container, IProgressMonitor monitor) throws IOException;
    
    /**
     * Copy the content of the streams with the supplied identifiers to the central repository.
     * Streams identified by the supplied IDs should be available in the supplied binary storage at the time of the call.
     */
    void push(Set<String> streamIDs, IBinaryStreamContainer container, IProgressMonitor monitor) throws IOException;
}
