/*
 * Wraps another resource persistence so that stored data is upgraded by an ordered list of
 * migrators. Construction registers the migrators and then runs each one's bulk pass over a
 * renaming view of the wrapped store. Update repeats that pass after refreshing the store. Reads
 * pass the stream through every migrator that asks for it, in registration order. Writes, deletes
 * and commits first notify the migrators that also listen. Other calls delegate unchanged, and the
 * instance is also the context that exposes the decoder and encoder.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.local.spi.DirectResourcePersistence;
import com.quadalin.ci.persistence.local.spi.files.DirectStreamHandle;
import com.quadalin.ci.persistence.local.spi.files.DirectStreamHandleCompat;
import com.quadalin.ci.persistence.local.spi.files.IRenamingPersistence;
import com.quadalin.ci.persistence.local.spi.files.IResourceInfoDecoder;
import com.quadalin.ci.persistence.local.spi.files.IResourceInfoEncoder;
import com.quadalin.ci.persistence.local.spi.files.IResourcePersistence;
import com.quadalin.ci.persistence.local.spi.files.RenamingPersistenceCompat;
import com.quadalin.ci.persistence.local.spi.util.MonitorUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class MigratingResourcePersistence implements IResourcePersistence, DirectResourcePersistence, ResourcePersistenceContext {

	private static final Logger LOGGER = Logger.getLogger(MigratingResourcePersistence.class);

	/**
	 * Registration order is the order of both the bulk passes and the read-time stream
	 * transformations.
	 */
	private final List<Migrator> migrators = new ArrayList<Migrator>();

	/**
	 * Subset of the migrators that also implement the listener interface; filled only by
	 * addMigrator.
	 */
	private final List<ResourcePersistenceListener> listeners = new ArrayList<ResourcePersistenceListener>();

	private final IResourcePersistence persistence;

	private final IResourceInfoDecoder decoder;

	private final IResourceInfoEncoder encoder;

	public MigratingResourcePersistence(IResourcePersistence persistence, IResourceInfoDecoder decoder,
			IResourceInfoEncoder encoder) {
		// Migrators are registered first; an override of initMigrators runs before the fields
		// below are set, so it must not use persistence, decoder or encoder.
		initMigrators();
		this.persistence = persistence;
		this.decoder = decoder;
		this.encoder = encoder;
		// Runs only after the fields are assigned because migrate reads persistence; an exception
		// from a migrator propagates out of the constructor.
		migrate(null);
	}

	protected void initMigrators() {
		addMigrator(new ProxyResourceNameMigrator());
		addMigrator(new CombinedPreBinaryMigrator());
		addMigrator(new BinaryResourcesMigrator());
		addMigrator(new CorruptedMountedSharePointMigrator());
		addMigrator(new DuplicateProjectUsagesMigrator());
	}

	/**
	 * A migrator that is also a listener goes into both lists, so it receives both bulk or stream
	 * calls and notifications.
	 */
	protected void addMigrator(Migrator migrator) {
		try {
			migrators.add(migrator);
			if (migrator instanceof ResourcePersistenceListener) {
				listeners.add((ResourcePersistenceListener) migrator);
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	public static IResourcePersistence migrate(IResourcePersistence persistence, IResourceInfoDecoder decoder,
			IResourceInfoEncoder encoder) {
		return new MigratingResourcePersistence(persistence, decoder, encoder);
	}

	/**
	 * Migrators need rename support, so a store without it is wrapped in the compatibility
	 * adapter.
	 */
	private static IRenamingPersistence getRenamingPersistence(IResourcePersistence persistence) {
		if (persistence instanceof IRenamingPersistence) {
			return (IRenamingPersistence) persistence;
		} else {
			return new RenamingPersistenceCompat(persistence);
		}
	}

	private void migrate(IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		int totalWork = 10000;
		monitor.beginTask("Updating persisted data...", totalWork);
		try {
			if (migrators.isEmpty()) {
				return;
			}
			IRenamingPersistence renamingPersistence = getRenamingPersistence(persistence);
			// Progress is split by integer division: with the five default migrators each reports
			// 2000 of 10000; with three it would be 3333, and done() closes the leftover unit.
			int workPerMigrator = totalWork / migrators.size();
			for (Migrator migrator : migrators) {
				LOGGER.debug("Running migrator: " + migrator.getPrintableName());
				try {
					// Passes itself as the context so the migrator can reach the decoder and
					// encoder.
					migrator.migrateResources(renamingPersistence, this);
				} catch (RuntimeException ex) {
					LOGGER.error("Resources migration failed. Persistence: " + persistence.getLocationURI()
							+ ", migrator: " + migrator.getPrintableName());
					// Rethrown after logging, so later migrators do not run.
					throw ex;
				}
				monitor.worked(workPerMigrator);
			}
		} finally {
			monitor.done();
		}
	}

	@Override
	public void update(IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		// Of 1000 units, 800 go to refreshing the wrapped store and 200 to the migration pass,
		// which runs after the refresh so it sees the refreshed contents.
		monitor.beginTask("", 1000);
		try {
			persistence.update(new SubProgressMonitor(monitor, 800));
			migrate(new SubProgressMonitor(monitor, 200));
		} finally {
			monitor.done();
		}
	}

	@Override
	public DirectStreamHandle getResourceAsDirectStreamHandle(String resourceName) {
		// Goes straight to the wrapped store, so no stream migrator is applied to this handle.
		return DirectStreamHandleCompat.getResourceAsDirectStreamHandle(persistence, resourceName);
	}

	@Override
	public InputStream getResourceAsInputStream(String resourceName) {
		InputStream stream = persistence.getResourceAsInputStream(resourceName);
		try {
			// A missing resource (null stream) or an empty migrator list returns the raw stream
			// untouched.
			if (stream == null || migrators.isEmpty()) {
				return stream;
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
		for (Migrator migrator : migrators) {
			// The wrapper itself, not the inner store, is passed as persistence; each migrator
			// gets the previous one's output, so migrators A then B yield B(A(raw)).
			if (migrator.isStreamMigrationNeeded(this, resourceName, this)) {
				try {
					stream = migrator.migrateInputStream(this, stream, resourceName, this);
				} catch (RuntimeException ex) {
					LOGGER.error("Stream migration failed. Persistence: " + persistence.getLocationURI()
							+ ", stream ID: " + resourceName + ", migrator: " + migrator.getPrintableName());
					throw ex;
				}
				// A migrator that claims a stream must return one; null ends the read with an
				// exception instead of reaching the caller.
				if (stream == null) {
					throw new IllegalStateException("After stream migration by " + migrator + " the stream became null");
				}
			}
		}
		return stream;
	}

	@Override
	public OutputStream getResourceAsOutputStream(String resourceName) {
		// Listeners hear of the write before the output stream is opened.
		notifyWritingResource(resourceName);
		return persistence.getResourceAsOutputStream(resourceName);
	}

	private void notifyWritingResource(String resourceName) {
		try {
			if (!listeners.isEmpty()) {
				for (ResourcePersistenceListener listener : listeners) {
					// Listeners receive the inner store, whereas stream migrators receive this
					// wrapper.
					listener.writingResource(persistence, resourceName, this);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	@Override
	public boolean deleteResource(String resourceName) {
		// Listeners are told even when the delete then returns false.
		notifyDeletingResource(resourceName);
		return persistence.deleteResource(resourceName);
	}

	private void notifyDeletingResource(String resourceName) {
		try {
			if (!listeners.isEmpty()) {
				for (ResourcePersistenceListener listener : listeners) {
					listener.deletingResource(persistence, resourceName, this);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	@Override
	public void commit(IProgressMonitor monitor) {
		IProgressMonitor nonNullMonitor = MonitorUtil.getNonNullMonitor(monitor);
		try {
			nonNullMonitor.beginTask("", 1000);
			// Listeners run before the inner commit and account for the first 100 of 1000 units;
			// an exception from any listener skips the commit.
			notifyCommittingPersistence();
			nonNullMonitor.worked(100);
			persistence.commit(new SubProgressMonitor(nonNullMonitor, 900));
		} finally {
			nonNullMonitor.done();
		}
	}

	private void notifyCommittingPersistence() {
		try {
			if (!listeners.isEmpty()) {
				for (ResourcePersistenceListener listener : listeners) {
					listener.committingPersistence(persistence, this);
				}
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
	}

	@Override
	public URI getLocationURI() {
		return persistence.getLocationURI();
	}

	@Override
	public void setLocationURI(URI locationURI) {
		persistence.setLocationURI(locationURI);
	}

	@Override
	public boolean isResourcePresent(String resourceName) {
		return persistence.isResourcePresent(resourceName);
	}

	@Override
	public Set<String> getResources() {
		return persistence.getResources();
	}

	@Override
	public boolean isClosed() {
		return persistence.isClosed();
	}

	@Override
	public void close(IProgressMonitor monitor) {
		persistence.close(monitor);
	}

	@Override
	public IResourceInfoDecoder getDecoder() {
		return decoder;
	}

	@Override
	public IResourceInfoEncoder getEncoder() {
		return encoder;
	}
}
