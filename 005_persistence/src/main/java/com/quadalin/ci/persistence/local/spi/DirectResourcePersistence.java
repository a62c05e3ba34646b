/*
 * Resource persistence that can also return a resource, looked up by path, as a
 * DirectStreamHandle.
 */
package com.quadalin.ci.persistence.local.spi;

import com.quadalin.ci.persistence.local.spi.files.DirectStreamHandle;
import com.quadalin.ci.persistence.spi.IResourcePersistence;

public interface DirectResourcePersistence extends IResourcePersistence {
    DirectStreamHandle getResourceAsDirectStreamHandle(String path);
}
