/*
 * Keeps an ordered list of bundles, each tying one reserved persistence to an optional filter, an
 * encoder, a decoder and a binary stream container built on that persistence. Lookups by
 * ResourceInfo or stream ID search the list from the newest registration backwards, so later
 * bundles take precedence. Lookups by persistence match by identity. Lifecycle calls
 * (before-commit, update, commit, close and so on) go to every bundle in registration order, and
 * progress is split into 500 units per bundle. After an update, every binary index is preloaded
 * again.
 */
package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.binary.IBinaryStreamContainer;
import com.quadalin.ci.persistence.spi.binary.IBinaryStreamStorage;
import com.quadalin.ci.persistence.spi.binary.IBinarySynchronizationService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * This class implements the {@link IResourcePersistenceProvider} interface and additionally define methods that allows
 * to register the {@link IResourcePersistence} implementations. Additional interfaces for encoding and decoding the
 * resource information used by such persistence are also registered.
 */
public class ResourcePersistenceHandler implements IResourcePersistenceProvider, IBinaryStreamStorage,
		IBinarySynchronizationService
{

	/**
	 * The bundle is itself the filter, encoder and decoder it hands to its BinaryStreamContainer,
	 * and it forwards to its fields at call time, so codecs swapped by updateEncoderDecoder reach
	 * the container too.
	 */
	private static class ResourcePersistenceBundle implements IProjectResourceFilter, IResourceInfoEncoder,
			IResourceInfoDecoder
	{

		ReservedResourcePersistence	persistence;

		IProjectResourceFilter			filter;

		IResourceInfoEncoder			encoder;

		IResourceInfoDecoder			decoder;

		BinaryStreamContainer			binaries;

		public ResourcePersistenceBundle()
		{
		}

		public boolean accepts(ResourceInfo info)
		{
			// A bundle registered with a null filter accepts every ResourceInfo.
			if (filter != null)
			{
				if (!filter.accepts(info))
					return false;
			}
			return true;
		}

		public ResourceInfo getResourceInfo(String streamId)
		{
			return decoder.getResourceInfo(streamId);
		}

		public String getStreamId(ResourceInfo resourceInfo)
		{
			return encoder.getStreamId(resourceInfo);
		}

	}

	/**
	 * Registration order; findBundle(ResourceInfo) and getContainerOf search it from the end.
	 */
	private final List<ResourcePersistenceBundle>	list	= new ArrayList<ResourcePersistenceBundle>();

	private final AbstractProject						project;

	public ResourcePersistenceHandler(AbstractProject project)
	{
		this.project = project;
	}

	/**
	 * The filter may be null; the other three arguments may not. The bundle is added to the list
	 * before its index is preloaded, so an IOException there is rethrown as
	 * PersistenceRuntimeException with the bundle still registered.
	 */
	public void registerResourcePersistence(ReservedResourcePersistence persistence, IProjectResourceFilter filter,
			IResourceInfoEncoder encoder, IResourceInfoDecoder decoder)
	{
		if (persistence == null || encoder == null || decoder == null)
		{
			throw new NullPointerException();
		}
		ResourcePersistenceBundle bundle = new ResourcePersistenceBundle();
		bundle.persistence = persistence;
		bundle.filter = filter;
		bundle.encoder = encoder;
		bundle.decoder = decoder;
		// Passing the bundle rather than the raw encoder and decoder gives the container the
		// bundle's forwarding behaviour.
		bundle.binaries = new BinaryStreamContainer(project, persistence, bundle);
		list.add(bundle);
		
		try
		{
			bundle.binaries.preloadIndex();
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

	/**
	 * Replaces the codecs of a persistence that is already registered, found by identity; an
	 * unregistered persistence gives IllegalArgumentException.
	 */
	public void updateEncoderDecoder(ReservedResourcePersistence persistence, IResourceInfoEncoder encoder,
			IResourceInfoDecoder decoder)
	{
		if (persistence == null || encoder == null || decoder == null)
		{
			throw new NullPointerException();
		}
		ResourcePersistenceBundle bundle = findBundle(persistence);
		if (bundle == null)
		{
			throw new IllegalArgumentException();
		}
		bundle.encoder = encoder;
		bundle.decoder = decoder;
	}

	/**
	 * Every stream name of every persistence is decoded. Names the decoder maps to null are
	 * skipped, and equal infos from two bundles are both kept.
	 */
	public Collection<ResourceInfo> getPersistedResources()
	{
		Collection<ResourceInfo> result = new ArrayList<ResourceInfo>();
		for (Iterator<ResourcePersistenceBundle> i = list.iterator(); i.hasNext();)
		{
			ResourcePersistenceBundle bundle = i.next();
			for (Iterator<String> it = bundle.persistence.getResources().iterator(); it.hasNext();)
			{
				String name = it.next();
				ResourceInfo info = bundle.decoder.getResourceInfo(name);
				if (info != null)
					result.add(info);
			}
		}
		return result;
	}

	public IProject getProject()
	{
		return project;
	}

	/**
	 * The index follows registration order; an index out of range throws IndexOutOfBoundsException
	 * from the list.
	 */
	public IResourcePersistence getPersistence(int index)
	{
		return list.get(index).persistence;
	}

	public IResourcePersistence getPersistence(ResourceInfo info)
	{
		ResourcePersistenceBundle bundle = findBundle(info);
		return bundle == null ? null : bundle.persistence;
	}

	public IResourceInfoDecoder getResourceInfoDecoder(IResourcePersistence persistence)
	{
		ResourcePersistenceBundle bundle = findBundle(persistence);
		return bundle == null ? null : bundle.decoder;
	}

	public IResourceInfoEncoder getResourceInfoEncoder(IResourcePersistence persistence)
	{
		ResourcePersistenceBundle bundle = findBundle(persistence);
		return bundle == null ? null : bundle.encoder;
	}

	/**
	 * Tries to find the bundle that accepts the provided {@link ResourceInfo},
	 * starting from the last added one.
	 * @param info {@link ResourceInfo} for which the bundle should be retrieved.
	 * @return the bundle that holds together the persistence and
	 * {@link IResourceInfoDecoder}/{@link IResourceInfoEncoder}
	 * and accepts the provided <code>info</code>, or <code>null</code>.
	 */
	private ResourcePersistenceBundle findBundle(ResourceInfo info)
	{
		// Example: A is registered with a filter and then B without one. Every info goes to B, and
		// A is never reached, because B accepts everything.
		for (int i = list.size() - 1; i >= 0; i--)
		{
			ResourcePersistenceBundle bundle = list.get(i);
			if (bundle.accepts(info))
				return bundle;
		}
		return null;
	}

	private ResourcePersistenceBundle findBundle(IResourcePersistence persistence)
	{
		for (Iterator<ResourcePersistenceBundle> i = list.iterator(); i.hasNext();)
		{
			ResourcePersistenceBundle bundle = i.next();
			// Reference equality; the first match in registration order is returned.
			if (bundle.persistence == persistence)
				return bundle;
		}
		return null;
	}

	public List<BinaryStreamContainer> getBinaryStreamContainers()
	{
		List<BinaryStreamContainer> list = new ArrayList<BinaryStreamContainer>();
		// The local list shadows the field, hence this.list.
		for (Iterator<ResourcePersistenceBundle> i = this.list.iterator(); i.hasNext();)
		{
			ResourcePersistenceBundle bundle = i.next();
			list.add(bundle.binaries);
		}
		return list;
	}

	public boolean isClean()
	{
		// True only when the project is read-only or unavailable; otherwise false whatever the
		// containers hold.
		if (project.isReadOnly())
			return true;
		if (!project.isProjectAvailable())
			return true;
		return false;
	}

	public IBinaryStreamContainer getContainerOf(String streamID)
	{
		for (int i = list.size() - 1; i >= 0; i--)
		{
			ResourcePersistenceBundle bundle = list.get(i);
			// When several containers hold the stream, the most recently registered one is
			// returned.
			if (bundle.binaries.isStreamPresent(streamID))
			{
				return bundle.binaries;
			}
		}
		return null;
	}

	public IBinaryStreamContainer getContainerFor(ResourceInfo resourceInfo)
	{
		// A null info returns null without searching.
		if (resourceInfo != null)
		{
			ResourcePersistenceBundle bundle = findBundle(resourceInfo);
			if (bundle != null)
			{
				return bundle.binaries;
			}
		}
		return null;
	}

	public void beforeCommit(IProgressMonitor monitor)
	{
		// A null monitor is replaced so the loop can always create submonitors. With 3 bundles the
		// task has 1500 units, 500 per container. The first IOException stops the loop, so later
		// containers are skipped, and done() still runs.
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 500 * list.size());
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				list.get(i).binaries.beforeCommit(new SubProgressMonitor(monitor, 500));
			}
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
		finally
		{
			monitor.done();
		}
	}

	public void beforeUpdate(IProgressMonitor monitor)
	{
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 500 * list.size());
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				list.get(i).binaries.beforeUpdate(new SubProgressMonitor(monitor, 500));
			}
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
		finally
		{
			monitor.done();
		}
	}

	public void beforeUnload(IProgressMonitor monitor)
	{
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 500 * list.size());
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				// Each container's beforeRemove step runs here, the same call beforeRemove below
				// makes.
				list.get(i).binaries.beforeRemove(new SubProgressMonitor(monitor, 500));
			}
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
		finally
		{
			monitor.done();
		}
	}

	public void beforeRemove(IProgressMonitor monitor)
	{
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 500 * list.size());
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				list.get(i).binaries.beforeRemove(new SubProgressMonitor(monitor, 500));
			}
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
		finally
		{
			monitor.done();
		}
	}

	public void update(IProgressMonitor monitor)
	{
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 500 * list.size());
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				list.get(i).persistence.update(new SubProgressMonitor(monitor, 500));
			}
			// Runs only after every persistence has been updated, so the indexes are rebuilt from
			// the updated content; it is not counted on the monitor, and an exception in an update
			// skips it.
			preloadBinaryIndexes();
		}
		finally
		{
			monitor.done();
		}
	}



	public void commit(IProgressMonitor monitor)
	{
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 500 * list.size());
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				// Only the persistences are committed here; the binary containers are handled in
				// beforeCommit.
				list.get(i).persistence.commit(new SubProgressMonitor(monitor, 500));
			}
		}
		finally
		{
			monitor.done();
		}
	}

	public void close(IProgressMonitor monitor)
	{
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 500 * list.size());
		try
		{
			for (int i = 0; i < list.size(); i++)
			{
				list.get(i).persistence.close(new SubProgressMonitor(monitor, 500));
			}
		}
		finally
		{
			monitor.done();
		}
	}

	private void preloadBinaryIndexes() throws PersistenceRuntimeException
	{
		try
		{
			// Stops at the first container whose preload throws an IOException.
			for (int i = 0; i < list.size(); i++)
			{
				((ResourcePersistenceBundle)list.get(i)).binaries.preloadIndex();
			}
		}
		catch (IOException e)
		{
			throw new PersistenceRuntimeException(e);
		}
	}

}
