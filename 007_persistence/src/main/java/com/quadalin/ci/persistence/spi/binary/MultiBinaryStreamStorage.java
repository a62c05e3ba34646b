/*
 * Serves binary streams identified by a stream content ID for all projects under one primary
 * project, and copies them between a shared attic pool and per-project containers. getInputStream
 * looks first in the asking project's storage, then in the attic, then in the other projects. pull
 * copies streams from the attic or from any project into a given container, and push copies
 * streams a container holds into the attic when the attic lacks them. A write gets a fresh ID and
 * a NotifyingOutputStream, and that ID is set on the binary object only when the stream fires a
 * property change. Until then the write is tracked in pendingWrites.
 */
package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntime;
import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntimeProvider;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IResourcePool;
import com.quadalin.ci.persistence.binary.BinaryStreamService;
import com.quadalin.ci.persistence.binary.NotifyingOutputStream;
import com.quadalin.ci.persistence.binary.StreamBinaryObjectRuntime;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.util.FileUtil;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Implementation of a global storage for {@link StreamIdentityBinaryObject}. It looks up binary
 * streams in the projects of a primary project and keeps streams that are not in any project
 * in an attic.
 */
public class MultiBinaryStreamStorage implements ICentralStreamRepository, BinaryStreamService
{

    /**
     * Holds at most one open write per binary object. getOutputStream adds an entry and the
     * stream's change event removes it; both go through synchronized methods on this storage.
     */
    private Map<BinaryObject, StreamWriting> pendingWrites = new HashMap<>();

    private IPrimaryProject primary;
    /**
     * Holds streams outside the project containers; push fills it, and both read paths fall back
     * to it.
     */
    private IResourcePool attic;
    private static final Logger LOGGER = Logger.getLogger(MultiBinaryStreamStorage.class);

    /**
     * Each call returns a new provider, and each provider call wraps its target in a new
     * StreamBinaryObjectRuntime.
     */
    public static IBinaryObjectRuntimeProvider getBinaryObjectRuntimeService()
    {
        return new IBinaryObjectRuntimeProvider()
        {

            @Override
            public IBinaryObjectRuntime getRuntime(StreamIdentityBinaryObject target)
            {
                return new StreamBinaryObjectRuntime(target);
            }
        };
    }

    /**
     * Creates a storage for the specified primary project and attic.
     */
    public MultiBinaryStreamStorage(IPrimaryProject project, IResourcePool resPool)
    {
        primary = project;
        attic = resPool;
    }

    @Override
    public IPrimaryProject getProject()
    {
        return primary;
    }

    /**
     * Asks the attic to delete each resource it lists; the delete results are ignored, so an entry
     * that cannot be deleted stays.
     */
    public void cleanAttic()
    {
        java.util.Collection<String> resources = attic.getResources();
        for (String resourceId : resources)
        {
            attic.deleteResource(resourceId);
        }
    }

    public IResourcePool getAttic()
    {
        return attic;
    }

    /**
     * Copies each listed stream into bsc under the same ID, closing both streams per ID. The
     * monitor gets 100 units per ID, so 3 IDs make a task of 300. A stream found nowhere aborts
     * with IOException, and streams already copied stay in bsc.
     */
    @Override
    public void pull(Set<String> resourceIds, IBinaryStreamContainer bsc, IProgressMonitor monitor)
            throws IOException
    {
        if (monitor == null)
        {
            monitor = new NullProgressMonitor();
        }
        monitor.beginTask("Copying binary data...", 100 * resourceIds.size());
        try
        {
            for (String resourceId : resourceIds)
            {
                InputStream is = findInputStream(resourceId);
                if (is == null)
                {
                    throw new IOException("Can not find " + resourceId + " stream in any project");
                }
                else
                {
                    try (InputStream in = is; OutputStream os = bsc.getOutputStream(resourceId))
                    {
                        FileUtil.copy(in, os);
                    }
                    monitor.worked(100);
                }
            }
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Only IDs missing from the attic are copied, so a stored stream is never overwritten. Work is
     * reported for skipped IDs too, so the monitor still reaches its total.
     */
    @Override
    public void push(Set<String> resourceIds, IBinaryStreamContainer bsc, IProgressMonitor monitor) throws IOException
    {
        if (monitor == null)
        {
            monitor = new NullProgressMonitor();
        }
        monitor.beginTask("Copying binary data...", 100 * resourceIds.size());
        try
        {
            for (String resourceId : resourceIds)
            {
                if (!attic.isResourcePresent(resourceId))
                {
                    try (InputStream is = bsc.getInputStream(resourceId);
                            OutputStream os = attic.getResourceAsOutputStream(resourceId))
                    {
                        FileUtil.copy(is, os);
                    }
                }
                monitor.worked(100);
            }
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Searches the attic first, then each project of the primary in the order ProjectUtil returns
     * them. No project gets preference here, unlike getInputStream. Returns null when no location
     * holds the ID.
     */
    @CheckForNull
    private InputStream findInputStream(String resourceId)
    {
        if (attic.isResourcePresent(resourceId))
        {
            return attic.getResourceAsInputStream(resourceId);
        }
        for (IProject project : ProjectUtil.getProjects(primary))
        {
            IBinaryStreamContainer binaryStreamStorage = project.getService(IBinaryStreamStorage.class).getContainerOf(resourceId);
            if (binaryStreamStorage != null)
            {
                return binaryStreamStorage.getInputStream(resourceId);
            }
        }
        return null;
    }

    /**
     * Follows the same search order as getInputStream but only reports presence. A null ID, or one
     * without the generated prefix, gives false without any lookup.
     */
    @Override
    public boolean isInputStreamAvailable(IProject prj, StreamIdentityBinaryObject src)
    {
        String streamContentID = src.getStreamContentID();
        if (StreamIdentityFactory.isStreamContentID(streamContentID))
        {
            IBinaryStreamContainer container = prj.getService(IBinaryStreamStorage.class).getContainerOf(streamContentID);
            if (container != null)
            {
                return true;
            }

            if (attic.isResourcePresent(streamContentID))
            {
                return true;
            }

            // Look in the other projects
            for (IProject project : ProjectUtil.getProjects(primary))
            {
                // The asking project's own storage was already checked above.
                if (project == prj)
                {
                    continue;
                }
                container = project.getService(IBinaryStreamStorage.class).getContainerOf(streamContentID);
                if (container != null)
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null rather than throwing when the ID was not generated by StreamIdentityFactory or
     * no location holds it. The asking project's storage wins over the attic, and the attic over
     * the other projects.
     */
    @Override
    public InputStream getInputStream(IProject prj, StreamIdentityBinaryObject src) throws IOException
    {
        String streamContentID = src.getStreamContentID();
        if (StreamIdentityFactory.isStreamContentID(streamContentID))
        {
            IBinaryStreamContainer container = prj.getService(IBinaryStreamStorage.class).getContainerOf(streamContentID);
            if (container != null)
            {
                return container.getInputStream(streamContentID);
            }
            if (attic.isResourcePresent(streamContentID))
            {
                return attic.getResourceAsInputStream(streamContentID);
            }
            // Look in the other projects
            for (IProject project : ProjectUtil.getProjects(primary))
            {
                if (project != prj)
                {
                    container = project.getService(IBinaryStreamStorage.class).getContainerOf(streamContentID);
                    if (container != null)
                    {
                        return container.getInputStream(streamContentID);
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public synchronized OutputStream getOutputStream(IProject prj, StreamIdentityBinaryObject src) throws IOException
    {
        // A second write to the same object first closes the unfinished earlier stream; the
        // warning is logged even when close throws.
        StreamWriting writingInProgress = pendingWrites.get(src);
        if (writingInProgress != null)
        {
            NotifyingOutputStream uncompleteOutput = writingInProgress.getOutputStream();
            try
            {
                uncompleteOutput.close();
            }
            finally
            {
                LOGGER.warn("The stream writing to " + src + " is still pending");
            }

        }
        // src must belong to a resource. The target container is chosen from that resource's URI
        // through the project's URI mapper, which needs prj to be an AbstractProject.
        Resource eResource = src.eResource();
        IBinaryStreamContainer storage = prj.getService(IBinaryStreamStorage.class).getContainerFor(((AbstractProject)prj).getUriMapper().getResourceInfo(eResource.getURI()));
        if (storage == null)
        {
            throw new IllegalStateException("Binary storage is not available for " + src);
        }
        // Data is written under a new ID, and the object keeps its old ID until the stream fires
        // its change event, so readers still get the old content meanwhile.
        String futureStreamID = StreamIdentityFactory.generateStreamContentID();
        NotifyingOutputStream output = new NotifyingOutputStream(storage.getOutputStream(futureStreamID));
        StreamWriting newWriting = new StreamWriting(src, output, futureStreamID);
        // Replaces any earlier entry for src, so only the newest write is tracked.
        pendingWrites.put(src, newWriting);
        return output;
    }

    private synchronized void writeFinished(BinaryObject object)
    {
        pendingWrites.remove(object);
    }

    /**
     * Ties one pending write to its binary object and target ID, and listens on the output stream
     * for completion.
     */
    private class StreamWriting implements PropertyChangeListener
    {

        private StreamIdentityBinaryObject binaryObject;
        private NotifyingOutputStream outputStream;
        private String futureStreamID;

        StreamWriting(StreamIdentityBinaryObject bo, NotifyingOutputStream customStream, String futureStreamID)
        {
            binaryObject = bo;
            this.futureStreamID = futureStreamID;
            outputStream = customStream;
            // Any property change the stream fires, whatever its name, is treated as completion of
            // the write.
            this.outputStream.addPropertyChangeListener(this);
        }

        StreamIdentityBinaryObject getBinaryObject()
        {
            return binaryObject;
        }

        NotifyingOutputStream getOutputStream()
        {
            return outputStream;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            // Drops the pending entry, then publishes the new ID on the binary object.
            writeFinished(binaryObject);
            binaryObject.setStreamContentID(futureStreamID);
        }
    }

}
