package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.persistence.spi.IExtendedResourceSet;
import com.quadalin.ci.persistence.spi.ManagedResourceSet;
import com.quadalin.ci.persistence.spi.URIRemapper;
import com.quadalin.ci.persistence.util.ResourceUtil;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * This class implements a special resource set with
 * security policy.
 *
 */

public class ManagedResourceSetImpl extends ResourceSetImpl implements ManagedResourceSet,
IExtendedResourceSet
{
    private ResourceAccessManager accessManager;
    private URIRemapper uriRemapper;

    /**
     * An access manager is required, and null is rejected with IllegalArgumentException.
     */
    public ManagedResourceSetImpl(ResourceAccessManager accessManager)
    {
        super();

        if (accessManager == null)
        {
            throw new IllegalArgumentException("accessManager can not be null");
        }

        this.accessManager = accessManager;
    }

    @Override
    public Resource getResource(URI uri, boolean loadOnDemand)
    {
        // The URI is tried as given first. The remapper is consulted only when that returns
        // nothing, and the remapped URI goes through the same access check.
        final Resource res = basicGetResource(uri, loadOnDemand);
        if (res != null)
        {
            return res;
        }
        // try to convert URI
        if (uriRemapper != null)
        {
            URI remappedURI = uriRemapper.remap(uri);
            if (remappedURI != null)
            {
               return basicGetResource(remappedURI, loadOnDemand);
            }
        }
        // Returns null when neither URI resolves or no remapper is set.
        return null;
    }

    @Override
    public Resource basicGetResource(final URI uri, boolean loadOnDemand)
    {
        if (!loadOnDemand)
        {
            // A lookup that does not load needs no access check.
            return  ResourceUtil.safelyFetchResource(this, uri, loadOnDemand);
        }
        // This goes through the inherited getResource, so only a resource found under the given URI
        // counts as present and skips the check.
        if (super.getResource(uri, false) != null)
        {
            // resource is already in resource set, don't verify further
            return ResourceUtil.safelyFetchResource(this, uri, loadOnDemand);
        }
        // check all resources which are not yet loaded
        accessManager.verifyAccess(uri);

        return ResourceUtil.safelyFetchResource(this, uri, loadOnDemand);
    }

    public ResourceAccessManager getAccessManager()
    {
        return accessManager;
    }

    @Override
    public URIRemapper getURIRemapper()
    {
        return uriRemapper;
    }

    @Override
    public void setURIRemapper(URIRemapper uriRemapper)
    {
        this.uriRemapper = uriRemapper;
    }

    /**
     * Provides access to the inherited implementation of getResource method.
     */
    @Override
    public Resource superGetResource(URI uri, boolean loadOnDemand)
    {
        // Bypasses the remapping and access checks of this class.
        return super.getResource(uri, loadOnDemand);
    }
}
