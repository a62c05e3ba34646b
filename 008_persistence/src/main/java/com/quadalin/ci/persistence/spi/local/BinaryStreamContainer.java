package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IResourcePool;
import com.quadalin.ci.persistence.proxy.resource.ProxySupporterResource;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.binary.BinaryObjectProviderUtil;
import com.quadalin.ci.persistence.spi.binary.IBinaryStreamContainer;
import com.quadalin.ci.persistence.spi.binary.ICentralStreamRepository;
import com.quadalin.ci.persistence.spi.binary.StreamIdentityFactory;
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

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Implements the logic related to maintaining a collection of binary data associated with a project.
 * <p>
 * The binary data is a collection of streams kept in the {@link ReservedResourcePersistence} provided as the second
 * constructor parameter, next to an index which maps resource IDs to the streams they use. The third parameter is
 * used to map resource IDs to the loaded resources.
 * <p>
 * The relationship between local streams and the central stream repository works as follows:
 * <ul>
 * <li>At update
 * <p>
 * During {@link #beforeUpdate(IProgressMonitor)}, the list of needed streams is read from the index
 * and matched against the streams in the persistence. Streams not listed in the index are pushed to the
 * central repository.
 * <li>At commit
 * <p>
 * During {@link #beforeCommit(IProgressMonitor)}, the index is rebuilt and written. Needed streams missing
 * locally are pulled from the central repository; streams not needed are pushed to the central repository
 * and removed locally.
 * </ul>
 */
public class BinaryStreamContainer implements IBinaryStreamContainer {

    /**
     * Name of the single resource holding the index; readIndex and writeIndex always use this ID.
     */
    private static final Logger LOGGER = Logger.getLogger(BinaryStreamContainer.class);
    public static final String  INDEX_RESOURCE = "Binaries.properties";

    /**
     * Reserves exactly the index resource in the shared persistence.
     */
    private static final IReservedResourceHandle INDEX = new IReservedResourceHandle() {
        @Override
        public boolean isReserved(String resourceID) {
            return INDEX_RESOURCE.equals(resourceID);
        }
    };
    /**
     * Reserves every ID that StreamIdentityFactory accepts as a stream content ID, so stream data
     * and the index sit in separate pools of one persistence.
     */
    private static final IReservedResourceHandle BINARY = new IReservedResourceHandle() {
        @Override
        public boolean isReserved(String resourceID) {
            return StreamIdentityFactory.isStreamContentID(resourceID);
        }
    };

    private AbstractProject           project;

    private IResourcePool             binaries;
    private IResourcePool             indexPersistence;
    private ReservedResourcePersistence  persistence;
    private IResourceInfoDecoder      resInfoProvider;

    public BinaryStreamContainer(AbstractProject project
                               , ReservedResourcePersistence persistence
                               , IResourceInfoDecoder resInfoProvider
        ) {
        this.project = project;
        // Both handles are registered on the same persistence; binaries and indexPersistence are
        // the pools those registrations return.
        this.binaries = persistence.addHandle(BINARY);
        this.indexPersistence = persistence.addHandle(INDEX);
        this.persistence = persistence;
        this.resInfoProvider = resInfoProvider;
    }

    public IProject getProject() {
        return project;
    }

    // === Resource persistence support

    public InputStream getInputStream(String streamId) {
        return binaries.getResourceAsInputStream(streamId);
    }

    @Override
    public OutputStream getOutputStream(String streamId) {
        return binaries.getResourceAsOutputStream(streamId);
    }

    public boolean isStreamPresent(String streamId) {
        return binaries.isResourcePresent(streamId);
    }

    public void preloadIndex() throws IOException {
        // reads the index ahead of beforeUpdate
        readIndex(indexPersistence);
    }

    // === Container life-cicle methods

    public void beforeUpdate(IProgressMonitor monitor) throws IOException {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        // Work split: 100 units to compute the unindexed streams, 900 for the push.
        monitor.beginTask("Synchronizing binary data...", 1000);
        try {
            // Copy first so removeAll never alters the pool's own set; what remains are local
            // streams that no index entry references.
            Set<String> streams = new HashSet<String>(binaries.getResources());
            // With no index stored yet, readIndex returns an empty map and every local stream is
            // pushed.
            for (Set<String> set : readIndex(indexPersistence).values())
                streams.removeAll(set);
            monitor.worked(100);
            if (!streams.isEmpty())
                getCentralRepository().push(streams, this,
                                            new SubProgressMonitor(monitor, 900));
        }
        finally {
            monitor.done();
        }
    }

    public void beforeCommit(IProgressMonitor monitor) throws IOException {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        monitor.beginTask("Synchronizing binary data...", 1000);
        try {

            // calculate used binary streams, rebuilding the index as a side-effect
            // 100t for index build
            Map<String, Set<String>> indexMap = rebuildIndex(
                                new SubProgressMonitor(monitor, 100));
            Set<String> usedStreams = new HashSet<String>();
            // Entries may be null, since IndexUpdater stores whatever getStreamsInUse returns.
            for (Set<String> streams : indexMap.values())
                if (streams != null)
                    usedStreams.addAll(streams);

            // calculate used streams missing locally, to be pulled from central repository
            // 100t for managing certain sets of resource IDs
            Set<String> streamsToPull = new HashSet<String>(usedStreams);
            // Both sets are taken from the local pool before the pull, so pulled streams never
            // land in streamsToBeRemoved.
            streamsToPull.removeAll(binaries.getResources());

            // calculate streams to be removed
            Set<String> streamsToBeRemoved = new HashSet<String>(binaries.getResources());
            streamsToBeRemoved.removeAll(usedStreams);

            monitor.worked(100);

            // 400t for pulling in streams
            if (!streamsToPull.isEmpty())
                getCentralRepository().pull(streamsToPull, this,
                                            new SubProgressMonitor(monitor, 400));

            // 400t for pushing unused streams to central repository
            if (!streamsToBeRemoved.isEmpty())
                getCentralRepository().push(streamsToBeRemoved, this,
                                            new SubProgressMonitor(monitor, 400));

            // Local deletion happens only after push returns; if push throws, nothing is deleted.
            for (String stream : streamsToBeRemoved) {
                // remove the streams from the local repository
                LOGGER.info("Deleting unused resource "+stream);
                binaries.deleteResource(stream);
            }

            // 100t for removing obsolete resources
            monitor.worked(100);
        }
        finally {
            monitor.done();
        }
    }

    public void beforeRemove(IProgressMonitor monitor) throws IOException {
        // move local streams to central repository
        if (monitor == null)
            monitor = new NullProgressMonitor();

        Set<String> resources = persistence.getResources();
        // Work split: 100 units to compute the set, 900 for the push.
        monitor.beginTask("Backing-up binary data...", 1000);
        try {
            Set<String> toPush = new HashSet<String>(binaries.getResources());
            Map<String, Set<String>> streamMap = readIndex(indexPersistence);
            for (String resource : resources) {
                Resource r = getResource(resource);
                if (r == null) { // resource not in memory, that is, not modified
                    Set<String> streams = streamMap.get(resource);
                    if (streams != null)
                        toPush.removeAll(streams);
                }
            }
            monitor.worked(100);
            if (!toPush.isEmpty())
                getCentralRepository().push(toPush, this,
                                            new SubProgressMonitor(monitor, 900));
        }
        finally {
            monitor.done();
        }
    }

    /**
     * The central repository is a service of the primary project, not of this project.
     */
    private ICentralStreamRepository getCentralRepository() {
        return (ICentralStreamRepository)ProjectUtil.getPrimaryProject(project)
                                          .getService(ICentralStreamRepository.class);
    }

    /**
     * Reads the stored index, lets IndexUpdater replace and prune entries, then writes the result
     * back and returns it.
     */
    private Map<String, Set<String>> rebuildIndex(IProgressMonitor monitor) throws IOException {
        if (monitor == null)
            monitor = new NullProgressMonitor();
        Map<String, Set<String>> index = readIndex(indexPersistence);
        index = getIndexUpdater().update(index, monitor);
        writeIndex(index, indexPersistence);
        return index;
    }

    /**
     * A fresh updater is built for every rebuild; subclasses may supply their own.
     */
    protected IndexUpdater getIndexUpdater() {
        return new IndexUpdater(this, persistence, new BinaryResourceUtil());
    }

    /**
     * Returns null when resInfoProvider knows no info for the ID, or when the resource is not
     * already in the resource set, since it is looked up with loadOnDemand false.
     */
    @CheckForNull
    public Resource getResource(String resourceId) {
        ResourceInfo ri = resInfoProvider.getResourceInfo(resourceId);
        if (ri != null) {
            URI resourceURI = getResourceURI(ri);
            return project.getResourceSet().getResource(resourceURI, false);
        }
        else
            return null;
    }

    private URI getResourceURI(ResourceInfo ri) {
        String namespace = ri.getNamespace();
        String resName = ri.getResourceName();
        String user = ri.getUserId();
        IResourceUriMapper mapper = project.getUriMapper();

        // A null user ID selects the shared URI; any other value the personal one.
        return user == null ? mapper.getResourceURI(namespace, resName) : mapper.getPersonalResourceURI(user, namespace, resName);
    }
    /**
     * Each property key is a resource ID and its value lists stream IDs separated by commas, e.g.
     * "r1=s1,s2" gives r1 -> {s1, s2}. Stream IDs therefore cannot contain commas. A missing index
     * resource yields an empty map.
     */
    public static Map<String, Set<String>> readIndex(IResourcePool indexPersistence) throws IOException {
        MultiValueHashMap<String, String> result = new MultiValueHashMap<String, String>();
        Properties indexProps = new Properties();
        InputStream inStream =
            indexPersistence.getResourceAsInputStream(INDEX_RESOURCE);
        if (inStream != null) {
            try {
                indexProps.load(inStream);
            } finally {
                inStream.close();
            }
        }

        for (String key : indexProps.stringPropertyNames()) {
            String[] streams = indexProps.getProperty(key).split(",");
            for (String stream : streams) {
                result.append(key, stream);
            }
        }
        return result;
    }

    /**
     * Entries with a null or empty set get no line at all, so this writer never produces an empty
     * value. IDs in a line follow the set's iteration order.
     */
    public static void writeIndex(Map<String, Set<String>> indexMap, IResourcePool indexPersistence) throws IOException {
        Properties indexProps = new Properties();
        for (Map.Entry<String, Set<String>> item : indexMap.entrySet()) {
            if(item.getValue() != null && !item.getValue().isEmpty()) {
                StringBuilder line = new StringBuilder();
                for (Iterator<String> it = item.getValue().iterator(); it.hasNext();) {
                    line.append(it.next());
                    if (it.hasNext())
                        line.append(",");
                }
                indexProps.setProperty(item.getKey(), line.toString());
            }
        }
        OutputStream os = indexPersistence.getResourceAsOutputStream(INDEX_RESOURCE);
        try {
            // Properties.store also writes a date comment line, so the index content differs on
            // each write even when the entries are the same.
            indexProps.store(os, "");
        } finally {
            os.close();
        }
    }

    // === Supporting types for the container

    public static class IndexUpdater {
        private BinaryStreamContainer container;
        private ReservedResourcePersistence persistence;
        private BinaryResourceUtil resourceUtil;

        public IndexUpdater(BinaryStreamContainer container
                          , ReservedResourcePersistence persistence
                          , BinaryResourceUtil util
            ) {
            this.container = container;
            this.persistence = persistence;
            this.resourceUtil = util;
        }

        /**
         *  Updates the given index with the streams used by the loaded resources of the
         *  persistence, and removes entries of resources no longer in the persistence.
         */
        public Map<String, Set<String>> update(Map<String, Set<String>> index, IProgressMonitor monitor) {
            // map the resources local to this persistence node
            Set<String> localList = persistence.getResources();
            // 100 units per local resource.
            monitor.beginTask("Building binary data index...", 100*localList .size());
            try {
                for (String localRes : localList) {
                    Resource res = container.getResource(localRes);
                    if (res != null)
                        if (resourceUtil.canProvideStreamsInUse(res)) {
                            Set<String> usedStreams = resourceUtil.getStreamsInUse(res);
                            // index entry is replaced
                            index.put(localRes,  usedStreams);
                    }
                    monitor.worked(100);
                }
                // clean up the index, removing out-of-date entries
                for (Iterator<String> iter = index.keySet().iterator(); iter.hasNext();) {
                    String res = iter.next();
                    if (!localList.contains(res))
                        iter.remove();
                }
            }
            finally {
                monitor.done();
            }
            return index;
        }
    }

    /** Encapsulates logic related to the streams of a particular resource.
     */
    public static class BinaryResourceUtil {
        public BinaryResourceUtil() {
        }

        /**
         * Returns an immutable empty set when the resource has no binaries, so callers must not
         * add to the result. Only stream identity objects with an available input stream and a
         * valid content ID are counted.
         */
        public Set<String> getStreamsInUse(Resource res) {
            Set<String> streams = Collections.emptySet();
            Collection<BinaryObject> binaries = BinaryObjectProviderUtil.getBinaryObjects(res);
            if (binaries == null || binaries.isEmpty())
                return streams;

            streams = new HashSet<String>();
            for (BinaryObject object : binaries) {
                if (object instanceof StreamIdentityBinaryObject &&
                   object.isInputStreamAvailable()) {
                    StreamIdentityBinaryObject sio =
                        (StreamIdentityBinaryObject)object;
                    String id = sio.getStreamContentID();
                    // additional check for whether the ID is good, won't hurt
                    if (id != null && StreamIdentityFactory.isStreamContentID(id))
                        streams.add(id);
                }
            }
            return streams;
        }

        /**
         * Returns false for proxy containers, so their index entries stay as they are.
         */
        public boolean canProvideStreamsInUse(Resource resource) {
            // proxy containers can't provide the streams they use
            if (resource instanceof ProxySupporterResource)
                return !((ProxySupporterResource)resource).isProxyContainer();
            return true;
        }
    }
}
