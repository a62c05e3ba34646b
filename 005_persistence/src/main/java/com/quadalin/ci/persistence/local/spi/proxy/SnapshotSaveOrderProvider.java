package com.quadalin.ci.persistence.local.spi.proxy;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Provides order for saving resources.
 * <p />
 * This feature is necessary to resolve proxies' rerouting after resource split within tree structure of virtual
 * resources.<br>
 * Such resource split must be followed by updating proxies with new snapshot resource URI.
 * EMF Implementation of proxies queries for mounting layer algorithm to determine who is container of a proxy resource.
 * Thus, snapshot resource must exists within tree of virtual resources before being save. Otherwise routing of proxy
 * to newly created uri is considered to have problems and EMF handles it as to move proxy to nothing.
 * <p />
 * Only, required sort order: <br>
 * <code>[ ... grandparentRes, parentRes, childRes ... ]</code><br>
 * In such case when same resources occur in different orders is does not matter.
 */
public interface SnapshotSaveOrderProvider
{
    /**
     * Sort resources as described above.
     * 
     * @param resources list of resources to be saved
     * @return sorted list of resources
     */
    public List<Resource> sortResources( List<Resource> resources );
}
