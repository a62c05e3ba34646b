package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.persistence.spi.IExtendedResourceSet;
import com.quadalin.ci.persistence.spi.ManagedResourceSet;
import com.quadalin.ci.persistence.spi.URIRemapper;
import com.quadalin.ci.persistence.util.ResourceUtil;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * A resource set which implements {@link URIRemapper} support.
 */
public class RemappingResourceSet
    extends ResourceSetImpl
    implements ManagedResourceSet, IExtendedResourceSet
{
    private ProjectRegistry accessManager;
    private URIRemapper uriRemapper;
    
    /**
     * Creates a new instance of the resource set having the specified access manager.
     *
     * @param accessManager must not be <code>null</code>.
     *
     * @throws IllegalArgumentException if <code>accessManager</code> is <code>null</code>
     */
    public RemappingResourceSet( ProjectRegistry accessManager )
    {
        if ( accessManager == null )
            throw new IllegalArgumentException( "accessManager can not be null" );
        this.accessManager = accessManager;
    }


    /**
     * If a {@link URIRemapper} was provided, the newly specified URI will be remapped by the provided URIRemapper.
     * {@inheritDoc}
     */
    @Override
    public Resource getResource( URI uri, boolean loadOnDemand )
    {
        // The direct URI always wins. The remapper is asked only when no resource is found under
        // the original URI.
        Resource result = basicGetResource( uri, loadOnDemand );

        // If uriRemapper is null we can safely return a result (which can be null too).
        // If result is null and uriRemapper is not null we make an attempt to find a resource with a remapped URI.

        if ( ( result != null ) || ( uriRemapper == null ) )
            return result;

        URI remapped = uriRemapper.remap( uri );
        if ( remapped != null )
        {
            // Goes through basicGetResource again, so a load on demand registers the remapped URI
            // with the access manager.
            result = basicGetResource( remapped, loadOnDemand );
        }
        return result;
    }
     
    /**
     * Registers the URI with the access manager before a not yet present resource is loaded on demand.
     */
    @Override
    public Resource basicGetResource( URI uri, boolean loadOnDemand )
    {
        // Calls the overridden getResource without loading, so a resource already present under a
        // remapped URI counts as found. A URI is registered only when neither form resolves. The
        // nested call passes false, which keeps it from coming back here.
        if ( loadOnDemand )
        {
            Resource resource = getResource( uri, false );
            if ( resource == null )
                accessManager.addUri(uri);
        }
        return ResourceUtil.safelyFetchResource( this, uri, loadOnDemand );
    }

    public ProjectRegistry getAccessManager()
    {
        return accessManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URIRemapper getURIRemapper()
    {
        return uriRemapper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setURIRemapper( URIRemapper uriRemapper )
    {
        this.uriRemapper = uriRemapper;
    }

    /**
     * Plain ResourceSetImpl lookup with no remapping and no registration.
     */
    @Override
    public Resource superGetResource( URI uri, boolean loadOnDemand )
    {
        return super.getResource( uri, loadOnDemand );
    }
}
