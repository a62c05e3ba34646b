/*
 * Coordinates binary stream contents across all projects reachable from a primary project, with an
 * attic resource pool as a shared store keyed by stream ID. Pull copies streams into a container,
 * finding each one in the attic first and then in any project's storage. Push copies streams from
 * a container into the attic unless they are already there. Reads for a binary object look in the
 * context project, then the attic, then the other projects. Writes go to a freshly generated
 * stream ID in the context project's container, and the object receives that ID only when its
 * stream notifies, tracked in a pending-writes map.
 */
package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntime;
import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntimeProvider;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IResourcePool;
import com.quadalin.ci.persistence.local.internal.streams.NotifyingOutputStream;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.util.FileUtil;
import com.quadalin.ci.persistence.spi.binary.BinaryObjectRuntime;
import com.quadalin.ci.persistence.spi.binary.IBinaryObjectRuntimeService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Implementation of the high-level binary storage that facilitates the "hive of collaboration".
 * 
 *
 */
public class MultiBinaryStreamStorage implements ICentralStreamRepository, IBinaryObjectRuntimeService {
    private static final Logger LOGGER = Logger.getLogger(MultiBinaryStreamStorage.class);
    /**
     * Holds at most one pending write per binary object. The map is touched only from synchronized
     * methods: an entry is added when a write stream is handed out and removed when that stream
     * notifies.
     */
    private Map<BinaryObject, StreamWriting> pendingWrites = new HashMap<BinaryObject, MultiBinaryStreamStorage.StreamWriting>();
    private IPrimaryProject primary;
    private IResourcePool attic;

    /**
     * Returns a new provider on each call that wraps every stream-identity binary object in its
     * own BinaryObjectRuntime; it holds no reference to any storage instance.
     */
    public static IBinaryObjectRuntimeProvider getBinaryObjectRuntimeService() {
        return new IBinaryObjectRuntimeProvider() {

            @Override
            public IBinaryObjectRuntime getRuntime(StreamIdentityBinaryObject binaryObject) {
                return new BinaryObjectRuntime(binaryObject);
            }
        };
    }

    public MultiBinaryStreamStorage(IPrimaryProject project, IResourcePool attic) {
        super();
        this.primary = project;
        this.attic = attic;
    }

    @Override
    public IPrimaryProject getProject() {
        return primary;
    }

    public void cleanAttic() {
        // The results of deleteResource are ignored, so entries that fail to delete stay in the
        // attic.
        for (String binaryID : attic.getResources()) {
            attic.deleteResource(binaryID);
        }
    }

    public IResourcePool getAttic() {
        return attic;
    }

    @Override
    public void pull(Set<String> streamIDs, IBinaryStreamContainer container, IProgressMonitor monitor) throws IOException {
        IProgressMonitor mon = (monitor != null) ? monitor : new NullProgressMonitor();
        // Each stream weighs 100 work units, so three IDs give a task of 300, with 100 reported
        // per copied stream; done runs even when a copy fails.
        mon.beginTask("Copying binary data...", 100 * streamIDs.size());
        try {
            for (String streamID : streamIDs) {
                // The attic is searched first, then each project in ProjectUtil order, and the
                // first hit wins.
                InputStream input = findInputStream(streamID);
                try {
                    if (input != null) {
                        OutputStream target = container.getOutputStream(streamID);
                        try {
                            FileUtil.copy(input, target);
                        } finally {
                            // The target is closed before the input, each in its own finally, so
                            // both are released even when the copy throws.
                            target.close();
                        }
                        mon.worked(100);
                    } else {
                        // A stream found nowhere aborts the whole pull, and streams already copied
                        // stay in the container.
                        throw new IOException("Can not find " + streamID + " stream in any project");
                    }
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
            }
        } finally {
            mon.done();
        }
    }

    @Override
    public void push(Set<String> streamIDs, IBinaryStreamContainer container, IProgressMonitor monitor) throws IOException {
        IProgressMonitor mon = (monitor != null) ? monitor : new NullProgressMonitor();
        mon.beginTask("Copying binary data...", 100 * streamIDs.size());
        try {
            for (String streamID : streamIDs) {
                // Skipping by ID alone keeps an existing attic entry as it is, and a skipped
                // stream still counts its 100 units of work.
                if (!attic.isResourcePresent(streamID)) {
                    // Relies on the container holding each listed stream at call time, as the push
                    // contract requires.
                    InputStream input = container.getInputStream(streamID);
                    try {
                        OutputStream target = attic.getResourceAsOutputStream(streamID);
                        try {
                            FileUtil.copy(input, target);
                        } finally {
                            target.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                mon.worked(100);
            }
        } finally {
            mon.done();
        }
}

    /**
     * Gets an input stream to read the stream content identified by the given ID.
     */
    private @CheckForNull InputStream findInputStream(String streamID) {
        // Unlike the public read methods, this lookup starts with the attic, favours no context
        // project and does not check the ID prefix.
        if (attic.isResourcePresent(streamID)) {
            return attic.getResourceAsInputStream(streamID);
        }
        List<IProject> projects = ProjectUtil.getProjects(primary);
        for (IProject project : projects) {
            IBinaryStreamStorage container = project.getService(IBinaryStreamStorage.class);
            // getContainerOf gives null when this project's storage does not manage the ID, and
            // the loop moves on to the next project.
            IBinaryStreamContainer binSource = container.getContainerOf(streamID);
            if (binSource != null) {
                /*
                 * Return immediately when the first stream is found.
                 */
                return binSource.getInputStream(streamID);
            }
        }
        return null;
    }

    public boolean isInputStreamAvailable(IProject context, StreamIdentityBinaryObject binaryObject) {
        String streamID = binaryObject.getStreamContentID();
        // IDs without the generated prefix, null included, are reported unavailable without any
        // lookup.
        if (StreamIdentityFactory.isStreamContentID(streamID)) {
            IBinaryStreamStorage contextService = context.getService(IBinaryStreamStorage.class);

            // check context first
            IBinaryStreamContainer container = contextService.getContainerOf(streamID);
            if (container != null) {
                return true;
            }

            // check attic next
            if (attic.isResourcePresent(streamID)) {
                return true;
            }

            // look across all other projects
            List<IProject> projects = ProjectUtil.getProjects(primary);
            for (IProject project : projects) {
                // The context was already searched above, so it is skipped here by reference
                // identity.
                if (project != context) {
                    IBinaryStreamStorage storage = project.getService(IBinaryStreamStorage.class);
                    if (storage.getContainerOf(streamID) != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public InputStream getInputStream(IProject context, StreamIdentityBinaryObject binaryObject) throws IOException {
        String streamID = binaryObject.getStreamContentID();
        // Uses the same search order as isInputStreamAvailable and returns the stream from the
        // first source found; the caller must close it.
        if (StreamIdentityFactory.isStreamContentID(streamID)) {
            IBinaryStreamStorage contextService = context.getService(IBinaryStreamStorage.class);

            // check context first
            IBinaryStreamContainer ownContainer = contextService.getContainerOf(streamID);
            if (ownContainer != null) {
                return ownContainer.getInputStream(streamID);
            }

            // check attic next
            if (attic.isResourcePresent(streamID)) {
                return attic.getResourceAsInputStream(streamID);
            }

            // look across all other projects
            List<IProject> projects = ProjectUtil.getProjects(primary);
            for (IProject project : projects) {
                if (project != context) {
                    IBinaryStreamStorage container = project.getService(IBinaryStreamStorage.class);
                    ownContainer = container.getContainerOf(streamID);
                    if (ownContainer != null) {
                        return ownContainer.getInputStream(streamID);
                    }
                }
            }
        }

        // Reached both for IDs without the prefix and for prefixed IDs found nowhere. The new
        // Exception only puts the call stack into the log, and the method returns null.
        LOGGER.warn("Invalid stream content ID: " + streamID, new Exception());
        return null;
    }

    public synchronized OutputStream getOutputStream(IProject context, StreamIdentityBinaryObject binaryObject) throws IOException {
        // A second write for the same object first closes the earlier stream, and the warning is
        // logged whether or not that close succeeds.
        StreamWriting pendingStream = pendingWrites.get(binaryObject);
        if (pendingStream != null) {
            NotifyingOutputStream stream = pendingStream.getOutputStream();
            try {
                stream.close();
            } finally {
                LOGGER.warn("The stream writing to " + binaryObject + " is still pending");
            }
        }
        StreamIdentityBinaryObject target = binaryObject;
        Resource targetResource = binaryObject.eResource();
        AbstractProject targetProject = (AbstractProject) context;
        // The target container is chosen from the resource holding the binary object, mapped
        // through the context project's URI mapper. The object must therefore sit in a resource,
        // and the context must be an AbstractProject.
        ResourceInfo resInfo = targetProject.getUriMapper().getResourceInfo(targetResource.getURI());
        IBinaryStreamStorage storage = targetProject.getService(IBinaryStreamStorage.class);
        IBinaryStreamContainer stContainer = storage.getContainerFor(resInfo);
        if (stContainer == null) {
            throw new IllegalStateException("Binary storage is not available for " + target);
        }
        // New content goes under a fresh ID, so the object's current ID and its content stay
        // readable until the write completes.
        String futureStreamID = StreamIdentityFactory.generateStreamContentID();
        NotifyingOutputStream outStream = new NotifyingOutputStream(stContainer.getOutputStream(futureStreamID));
        StreamWriting entry = new StreamWriting(target, outStream, futureStreamID);
        pendingWrites.put(target, entry);
        return outStream;
    }

    /**
     * Synchronized like getOutputStream, so two threads never change the map at once.
     */
    private synchronized void writeFinished(BinaryObject target) {
        pendingWrites.remove(target);
    }

    /**
     * Helper class that allows automatic cleanup.
     */
    private class StreamWriting implements PropertyChangeListener {
        /**
         * Each entry remembers the object, its stream, and the ID the object will take once the
         * stream notifies.
         */
        private StreamIdentityBinaryObject binaryObject;
        private NotifyingOutputStream outputStream;
        private String futureStreamID;

        StreamWriting(StreamIdentityBinaryObject binaryObject, NotifyingOutputStream outputStream, String futureStreamID) {
            super();
            this.binaryObject = binaryObject;
            this.futureStreamID = futureStreamID;
            this.outputStream = outputStream;
            // Registering in the constructor ties cleanup to the stream before the stream reaches
            // the caller.
            this.outputStream.addListener(this);
        }

        StreamIdentityBinaryObject getBinaryObject() {
            return binaryObject;
        }

        NotifyingOutputStream getOutputStream() {
            return outputStream;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The pending entry is removed first and the new ID is then set on the object. The
            // event's content is not examined, so any notification counts as completion.
            writeFinished(binaryObject);
            binaryObject.setStreamContentID(futureStreamID);
        }
    }
}
