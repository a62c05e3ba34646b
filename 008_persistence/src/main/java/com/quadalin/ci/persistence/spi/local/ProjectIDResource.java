package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.persistence.IResourcePool;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.UUID;

/**
 * Reserved project resource. It manages the final
 * state of the resource. The resource can be assigned to a particular
 * resource persistence. 
 */
public class ProjectIDResource implements IReservedResourceHandle {
	/**
	 * Resource path prefix for the project.
	 */
	public static final String PREFIX = "PROJECT-";
	/**
	 * Resource pool for manipulation with project resource.
	 */
	private IResourcePool pool;
	/**
	 * The final project identifier.
	 */
	private String projectID;
	
	/**
	 * Create reserved resource handle assigned to
	 * provided resource persistence. If project identifier is not provided
	 * then it is taken from persistence, if persistence has not any
	 * then new identifier is automatically generated.
	 * 
	 * @param reserved The reserved resource persistence.
	 * @param projectID The desired project identifier.
	 */
	public ProjectIDResource(ReservedResourcePersistence reserved, String projectID) {
		super();
		// A supplied ID must start with "PROJECT-". Null means the persisted ID is used, or a new
		// one is generated if none is persisted.
		if ((projectID != null) && !isProjectID(projectID)) {
			throw new IllegalArgumentException();
		}
		// The handle has to be registered first, because getPersistedID reads through this pool.
		this.pool = reserved.addHandle(this);

		if (projectID != null) {
			this.projectID = projectID;
		} else {
			this.projectID = getPersistedID();
			if (this.projectID == null) {
				// Generated IDs are "PROJECT-" (8 chars) plus a random UUID string (36 chars), 44
				// characters in total.
				this.projectID = PREFIX + UUID.randomUUID().toString();
			}
		}
	}
	
	/*
	 * {@inheritDoc}
	 */
	@Override
	public boolean isReserved(String resource) {
		// Every path with the prefix is reserved, not just the current ID, so stale IDs stay
		// hidden as well.
		return resource.startsWith(PREFIX);
	}

	/**
	 * Get the project identifier.
	 * 
	 * @return Current project identifier.
	 */
	public String getProjectID() {
		return projectID;
	}
	
	/**
	 * Set new project identifier. Can be called only before
	 * the project is propagated.
	 * 
	 * @param projectID New project identifier.
	 */
	public void setProjectID(String projectID) {
		// Null is rejected too, because isProjectID returns false for null.
		if (!isProjectID(projectID)) {
			throw new IllegalArgumentException();
		}
		this.projectID = projectID;
	}

	/**
	 * Verifies that currently set project identifier matches
	 * with the persisted identifier. Can be called only after
	 * the project identifier was propagated.
	 * 
	 * @throws IllegalStateException When current and persisted differs.
	 */
	public void verify() {
		String id = getPersistedID();
		// Also throws when nothing is persisted or several IDs are, because getPersistedID returns
		// null in both cases.
		if (!projectID.equals(id)) {
			throw new IllegalStateException("Current project ID " + projectID + " does not match with persisted " + id);
		}
	}

	/**
	 * Get identifier which is currently persisted.
	 * 
	 * @return The persisted identifier, <code>null</code>
	 *         if none.
	 */
	public String getPersistedID() {
		Collection<String> names = pool.getResources();
		// Zero names or several names both count as "no persisted ID".
		if (names.size() == 1) {
			return names.iterator().next();
		}
		return null;
	}
	
	/**
	 * Synchronize set and persisted identifiers. Sets the
	 * current identifier as the persisted.
	 */
	public void propagate() {
		Collection<String> names = pool.getResources();
		// Unless exactly the current ID is stored, every stored ID resource is deleted before the
		// current ID is written.
		if ((names.size() != 1) || !projectID.equals(names.iterator().next())) {
			for (String name : names) {
				pool.deleteResource(name);
			}
		}
		touch(projectID);
	}
	
	/**
	 * Touch file referenced by resource.
	 * 
	 * @param projectID The final identifier to use for the resource.
	 */
	private void touch(String projectID) {
		// The ID is stored only as the name of an empty resource; opening and closing the stream
		// creates it. An IOException on close is ignored.
		OutputStream output = pool.getResourceAsOutputStream(projectID);
		try {
			output.close();
		} catch (IOException e) {
			// ignore
		}
	}
	
	/**
	 * Determine if given string is valid project identifier.
	 * 
	 * @param projectID String to be checked.
	 * @return <code>true</code> if passed string is valid project id.
	 */
	public static boolean isProjectID(String projectID) {
		if (projectID != null && projectID.startsWith(PREFIX)) {
			return true;
		}
		return false;
	}
	
}
