package com.quadalin.ci.persistence;

import org.eclipse.emf.common.util.URI;

/**
 * Describes a project by its location, name and description.
 * This information is read-only.
 * 
 */
public class ProjectDescriptor {
	
	private URI locationUri;
	private String name;
	private String description;
	
	/**
	 * A null URI is rejected, and a null name or description becomes "", so the getters never
	 * return null.
	 */
	public ProjectDescriptor(URI locationUri, String name, String description) {
		if (locationUri == null) {
			throw new IllegalArgumentException("Project URI can not be null");
		}
		this.locationUri = locationUri;
		this.name = name != null ? name : "";
		this.description = description != null ? description : "";
	}

	/**
	 * Get the project location.
	 * 
	 * @return a <code>URI</code> instance, never null.
	 */
	public URI getLocationUri() {
		return locationUri;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	@Override
	public String toString() {
	    // Empty fields still print their commas, for example "[x,,]" when only the URI is set.
	    return String.format("[%s,%s,%s]", locationUri, name, description);
	}
}
