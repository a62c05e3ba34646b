/*
 * Access controller that allows every read: both canRead variants return true for any URI and
 * project, so no open is ever refused.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.spi.ProjectAccessController;

import org.eclipse.emf.common.util.URI;

public class DefaultProjectAccessController implements ProjectAccessController {
    @Override
    public boolean canRead(URI uri) {
        return true;
    }

    @Override
    public boolean canRead(IPrimaryProject project, URI uri) {
        return true;
    }
}
