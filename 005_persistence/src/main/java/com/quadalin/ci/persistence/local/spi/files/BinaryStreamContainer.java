/*
 * Keeps a project's binary stream contents in a reserved resource pool, next to a properties index
 * that maps each model resource id to the stream content ids it references, and keeps that local
 * store in step with a central stream repository. The constructor registers two handles on one
 * reserved persistence: one pool holds the streams and the other holds only the index file.
 * beforeUpdate and beforeRemove read the stored index and push a chosen subset of local streams to
 * the central repository. beforeCommit first rebuilds and saves the index from loaded resources
 * through IndexUpdater and BinaryResourceUtil. It then pulls referenced streams that are absent
 * locally, and pushes and deletes local streams that nothing references.
 */
package com.quadalin.ci.persistence.local.spi.files;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IResourcePool;
import com.quadalin.ci.persistence.local.proxy.resource.ProxySupporterResource;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.local.IReservedResourceHandle;
import com.quadalin.ci.persistence.spi.local.IResourceInfoDecoder;
import com.quadalin.ci.persistence.spi.local.ReservedResourcePersistence;
import com.quadalin.ci.persistence.local.spi.binary.BinaryObjectProviderUtil;
import com.quadalin.ci.persistence.local.spi.binary.IBinaryStreamContainer;
import com.quadalin.ci.persistence.local.spi.binary.ICentralStreamRepository;
import com.quadalin.ci.persistence.local.spi.binary.StreamIdentityFactory;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.util.MultiValueHashMap;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class BinaryStreamContainer implements IBinaryStreamContainer {

    private static final Logger LOGGER = Logger.getLogger( BinaryStreamContainer.class );

    /**
     * Id of the single index resource; readIndex and writeIndex always address it through the pool
     * obtained for the INDEX handle.
     */
    public static final String INDEX_RESOURCE = "Binaries.properties";

    /**
     * Reservation predicate that claims exactly the index resource id and nothing else.
     */
    private static final IReservedResourceHandle INDEX = new IReservedResourceHandle() {
        public boolean isReserved( String id ) {
            return INDEX_RESOURCE.equals( id );
        }
    };

    /**
     * Reservation predicate that claims every id StreamIdentityFactory recognises as a stream
     * content id, which is what the binaries pool enumerates in getResources.
     */
    private static final IReservedResourceHandle BINARY = new IReservedResourceHandle() {
        public boolean isReserved( String id ) {
            return StreamIdentityFactory.isStreamContentID( id );
        }
    };

    private AbstractProject project;

    private IResourcePool binaries;
    private IResourcePool indexPersistence;
    private ReservedResourcePersistence persistence;
    private IResourceInfoDecoder resInfoProvider;

    public BinaryStreamContainer( AbstractProject project, ReservedResourcePersistence persistence, IResourceInfoDecoder resInfoProvider ) {
        this.project = project;
        // Each addHandle call registers a predicate on the shared persistence and returns the pool
        // used for ids it reserves; every synchronisation method below works through these two
        // pools.
        this.binaries = persistence.addHandle( BINARY );
        this.indexPersistence = persistence.addHandle( INDEX );
        this.persistence = persistence;
        this.resInfoProvider = resInfoProvider;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public InputStream getInputStream( String id ) {
        return binaries.getResourceAsInputStream( id );
    }

    @Override
    public OutputStream getOutputStream( String id ) {
        return binaries.getResourceAsOutputStream( id );
    }

    public boolean isStreamPresent( String id ) {
        return binaries.isResourcePresent( id );
    }

    public void preloadIndex() throws IOException {
        readIndex( indexPersistence );
    }

    /**
     * Before an update, pushes every local stream that the stored index does not reference, plus
     * referenced streams whose binary objects the current user holds locked. For example, locals
     * {a,b,c}, index {r1:{a,b}} and lockedByMe {b} leave {b,c} to push. Progress is split into 100
     * units for the scan and 900 for the push.
     */
    public void beforeUpdate( IProgressMonitor monitor ) throws IOException {
        monitor = (monitor == null) ? new NullProgressMonitor() : monitor;
        monitor.beginTask( "Synchronizing binary data...", 1000 );
        try {
            // Copied because ids are removed from it below, and the pool's own set must not
            // change.
            Set<String> locals = new HashSet<String>( binaries.getResources() );
            Map<String, Set<String>> index = readIndex( indexPersistence );
            // collect all StreamID(s) locked by This user
            final Set<String> lockedByMe = collectLockedByMeBinaries( locals );

            for ( Set<String> binaryIds : index.values() ) {
                // Drops each indexed id unless it is in lockedByMe, so locked streams stay in the
                // push set even though a resource references them.
                binaryIds.stream().filter( ( (Predicate<String>) i -> lockedByMe.contains( i ) ).negate() ).forEach( i -> locals.remove( i ) );
            }

            monitor.worked( 100 );
            if ( !locals.isEmpty() ) {
                getCentralRepository().push( locals, this, new SubProgressMonitor( monitor, 900 ) );
            }
        }
        finally {
            monitor.done();
        }
    }

    /**
     * Returns the stream ids, limited to those present locally, of StreamIdentityBinaryObjects in
     * the project that the lock manager reports as locked by the current user.
     */
    private Set<String> collectLockedByMeBinaries( Set<String> locals ) {
        if ( Locking.isProjectLockable( this.project ) ) {
            ILockManager lockManager = Locking.getLockManager( this.project );
            return BinaryObjectProviderUtil.getBinaryObjects( this.project ).stream() //
                    .filter( b -> b instanceof StreamIdentityBinaryObject ) //
                    .map( b -> (StreamIdentityBinaryObject) b ).filter( b -> locals.contains( b.getStreamContentID() ) ) //
                    .filter( b -> lockManager.isObjectLockedByMe( (EObject) b ) ) //
                    .map( b -> b.getStreamContentID() ).collect( Collectors.toSet() );
        }
        // Without locking there is nothing to exempt, so beforeUpdate then removes every indexed
        // id from the push set.
        return Collections.emptySet();
    }

    /**
     * Before a commit, rebuilds and saves the index, then makes the local pool match it. For
     * example, in-use {a,b} and locals {b,c} pull a, push c and then delete c locally.
     */
    public void beforeCommit( IProgressMonitor monitor ) throws IOException {
        monitor = (monitor == null) ? new NullProgressMonitor() : monitor;
        monitor.beginTask( "Synchronizing binary data...", 1000 );
        try {
            Set<String> inusedOnDomain = new HashSet<String>();
            // The rebuilt index is written before any transfer, so the saved file reflects current
            // resources even if a pull or push later throws.
            Map<String, Set<String>> index = rebuildIndex( new SubProgressMonitor( monitor, 100 ) );
            for ( Set<String> inused : index.values() ) {
                if ( inused != null ) {
                    inusedOnDomain.addAll( inused );
                }
            }
            // ids missing in local repository
            Set<String> missing = new HashSet<String>( inusedOnDomain );
            missing.removeAll( binaries.getResources() );

            // ids redundant in local repository
            Set<String> redundant = new HashSet<String>( binaries.getResources() );
            redundant.removeAll( inusedOnDomain );

            monitor.worked( 100 );
            if ( !missing.isEmpty() ) {
                getCentralRepository().pull( missing, this, new SubProgressMonitor( monitor, 400 ) );
            }
            if ( !redundant.isEmpty() ) {
                getCentralRepository().push( redundant, this, new SubProgressMonitor( monitor, 400 ) );
            }
            // The push comes first so each redundant stream reaches the central repository before
            // its local copy is removed; if the push throws, this loop is never reached.
            for ( String id : redundant ) {
                LOGGER.info( "Deleting unused resource " + id );
                binaries.deleteResource( id );
            }

            monitor.worked( 100 );
        }
        finally {
            monitor.done();
        }
    }

    /**
     * Before removal, backs up local streams to the central repository. It leaves out streams
     * indexed under resources that are not loaded in the resource set. Streams of loaded
     * resources, and streams no index entry lists, are still pushed.
     */
    public void beforeRemove( IProgressMonitor monitor ) throws IOException {
        monitor = (monitor == null) ? new NullProgressMonitor() : monitor;
        Set<String> resourceIds = persistence.getResources();

        monitor.beginTask( "Backing-up binary data...", 1000 );
        try {
            Set<String> locals = new HashSet<String>( binaries.getResources() );

            Map<String, Set<String>> index = readIndex( indexPersistence );
            for ( String resourceId : resourceIds ) {
                // A null here means the id cannot be decoded or its resource is not loaded;
                // loading is never triggered.
                if ( getResource( resourceId ) == null ) {
                    Set<String> binaryIds = index.get( resourceId );
                    if ( binaryIds != null ) {
                        locals.removeAll( binaryIds );
                    }
                }
            }

            monitor.worked( 100 );
            if ( !locals.isEmpty() ) {
                getCentralRepository().push( locals, this, new SubProgressMonitor( monitor, 900 ) );
            }
        }
        finally {
            monitor.done();
        }
    }

    /**
     * Looks up the repository as a service of the primary project, so the transfers run against
     * that project's repository.
     */
    private ICentralStreamRepository getCentralRepository() {
        return (ICentralStreamRepository) ProjectUtil.getPrimaryProject( project ).getService( ICentralStreamRepository.class );
    }

    /**
     * Read, update and write happen in this order because the updater keeps stored entries for
     * resources it cannot inspect.
     */
    private Map<String, Set<String>> rebuildIndex( IProgressMonitor monitor ) throws IOException {
        monitor = (monitor == null) ? new NullProgressMonitor() : monitor;
        Map<String, Set<String>> index = readIndex( indexPersistence );

        index = getIndexUpdater().update( index, monitor );

        writeIndex( index, indexPersistence );
        return index;
    }

    /**
     * A new updater is built on each call; being protected, a subclass can return its own.
     */
    protected IndexUpdater getIndexUpdater() {
        return new IndexUpdater( this, persistence, new BinaryResourceUtil() );
    }

    /**
     * Decodes the id into namespace, name and optional user, maps that to a URI, and asks the
     * resource set with loadOnDemand false, so only an already-loaded resource is returned;
     * otherwise the result is null.
     */
    @CheckForNull
    public Resource getResource( String resourceId ) {
        Resource result = null;
        ResourceInfo info = resInfoProvider.getResourceInfo( resourceId );
        if ( info != null ) {
            URI resourceURI = getResourceURI( info );
            result = project.getResourceSet().getResource( resourceURI, false );
        }
        return result;
    }

    private URI getResourceURI( ResourceInfo info ) {
        String namespace = info.getNamespace();
        String name = info.getResourceName();
        String userId = info.getUserId();
        IResourceUriMapper uriMapper = project.getUriMapper();
        // A non-null user id selects the personal URI of that user; otherwise the shared URI is
        // used.
        return userId == null ? uriMapper.getResourceURI( namespace, name ) : uriMapper.getPersonalResourceURI( userId, namespace, name );
    }

    /**
     * Parses the index file into resource id to stream id sets. A missing index stream yields an
     * empty map, and an IOException from loading is rethrown after the stream is closed.
     */
    public static Map<String, Set<String>> readIndex( IResourcePool indexPersistence ) throws IOException {
        MultiValueHashMap<String, String> result = new MultiValueHashMap<String, String>();
        Properties properties = new Properties();
        InputStream is = indexPersistence.getResourceAsInputStream( INDEX_RESOURCE );
        try {
            if ( is != null ) {
                properties.load( is );
            }
        }
        catch ( IOException ex ) {
            throw ex;
        }
        finally {
            if ( is != null ) {
                is.close();
            }
        }
        // A line such as r1=a,b yields r1 mapped to a and b, so stream ids must not contain
        // commas.
        for ( String key : properties.stringPropertyNames() ) {
            for ( String value : properties.getProperty( key ).split( "," ) ) {
                result.append( key, value );
            }
        }
        return result;
    }

    /**
     * Serialises the index as comma-joined values and replaces the whole index file with it.
     */
    public static void writeIndex( Map<String, Set<String>> index, IResourcePool indexPersistence ) throws IOException {
        Properties properties = new Properties();
        for ( Map.Entry<String, Set<String>> entry : index.entrySet() ) {
            // Null or empty sets are left out, so a resource with no streams does not appear in
            // the file.
            if ( entry.getValue() != null && !entry.getValue().isEmpty() ) {
                StringBuilder sb = new StringBuilder();
                // The emptiness check above guarantees the first next() succeeds; the loop breaks
                // after appending the last element without a trailing comma.
                for ( Iterator<String> iterator = entry.getValue().iterator();; ) {
                    String value = iterator.next();
                    sb.append( value );
                    if ( iterator.hasNext() ) {
                        sb.append( "," );
                    }
                    else {
                        break;
                    }
                }
                properties.setProperty( entry.getKey(), sb.toString() );
            }
        }
        OutputStream os = indexPersistence.getResourceAsOutputStream( INDEX_RESOURCE );
        try {
            properties.store( os, "" );
        }
        finally {
            os.close();
        }
    }

    /**
     * Helper that extracts stream usage from a loaded resource for IndexUpdater.
     */
    public static class BinaryResourceUtil {

        public BinaryResourceUtil() {
        }

        public Set<String> getStreamsInUse( Resource resource ) {
            // The shared immutable empty set is returned when the resource has no binary objects,
            // so callers must not add to the result.
            Set<String> result = Collections.emptySet();
            Collection<BinaryObject> binaryObjects = BinaryObjectProviderUtil.getBinaryObjects( resource );
            if ( binaryObjects != null && !binaryObjects.isEmpty() ) {
                result = new HashSet<String>();
                for ( BinaryObject binObj : binaryObjects ) {
                    // Only objects with an available stream and a well-formed stream content id
                    // count as in use.
                    if ( binObj instanceof StreamIdentityBinaryObject && binObj.isInputStreamAvailable() ) {
                        String streamContentID = ( (StreamIdentityBinaryObject) binObj ).getStreamContentID();
                        if ( streamContentID != null && StreamIdentityFactory.isStreamContentID( streamContentID ) ) {
                            result.add( streamContentID );
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Returns false only for a ProxySupporterResource acting as a proxy container; every other
         * resource can report its streams.
         */
        public boolean canProvideStreamsInUse( Resource resource ) {
            boolean result = true;
            if ( resource instanceof ProxySupporterResource ) {
                result = !( (ProxySupporterResource) resource ).isProxyContainer();
            }
            return result;
        }
    }

    public static class IndexUpdater {

        private BinaryStreamContainer binaryStreamContainer;
        private ReservedResourcePersistence persistence;
        private BinaryResourceUtil resourceUtil;

        public IndexUpdater( BinaryStreamContainer binaryStreamContainer, ReservedResourcePersistence persistence, BinaryResourceUtil resourceUtil ) {
            this.binaryStreamContainer = binaryStreamContainer;
            this.persistence = persistence;
            this.resourceUtil = resourceUtil;
        }

        /**
         * Mutates and returns the given index: entries of loaded, inspectable resources are
         * replaced, others keep their stored value. Entries whose resource id is no longer in
         * persistence are dropped. Progress is 100 units per resource.
         */
        public Map<String, Set<String>> update( Map<String, Set<String>> index, IProgressMonitor monitor ) {
            Set<String> resourceIds = persistence.getResources();
            monitor.beginTask( "Building binary data index...", 100 * resourceIds.size() );
            try {
                for ( String id : resourceIds ) {
                    Resource resource = binaryStreamContainer.getResource( id );
                    if ( resource != null && resourceUtil.canProvideStreamsInUse( resource ) ) {
                        index.put( id, resourceUtil.getStreamsInUse( resource ) );
                    }
                    monitor.worked( 100 );
                }
                // Pruning after the loop means an empty persistence leaves an empty index.
                Iterator<String> resourcesToVerify = index.keySet().iterator();
                while ( resourcesToVerify.hasNext() ) {
                    if ( !resourceIds.contains( resourcesToVerify.next() ) ) {
                        resourcesToVerify.remove();
                    }
                }
            }
            finally {
                monitor.done();
            }
            return index;
        }
    }
}
