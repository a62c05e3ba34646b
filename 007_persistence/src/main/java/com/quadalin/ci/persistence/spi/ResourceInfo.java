/*
 * Value object naming one project resource by namespace, resource name and an optional user id; it
 * has no setters. equals and hashCode both compare all three fields and treat null as a value, so
 * instances can key hash sets and maps. toString renders namespace.name, followed by [userId] only
 * when a user id is set.
 */
package com.quadalin.ci.persistence.spi;

/**
 * Details about a resource in a project.
 */
public class ResourceInfo {
	private String userId;
	private String namespace;
	private String resourceName;

	/**
	 * 
	 * @param userId (can be {@code null})
	 * @param namespace
	 * @param resourceName
	 */
	public ResourceInfo(String userId, String namespace, String resourceName) {
		this.userId = userId;
		this.namespace = namespace;
		this.resourceName = resourceName;
	}

	public String getUserId() {
		return userId;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getResourceName() {
		return resourceName;
	}
	
	/**
	 * Uses the 31-multiplier combination; a null field adds 0, so two instances that are equal
	 * under equals always get the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((namespace == null) ? 0 : namespace.hashCode());
		result = prime * result + ((resourceName == null) ? 0 : resourceName.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		// Uses instanceof, so an instance of a subclass can compare equal when all three fields
		// match.
		if (!(object instanceof ResourceInfo))
			return false;
		ResourceInfo other = (ResourceInfo) object;
		if (namespace == null) {
			if (other.namespace != null) {
				return false;
			}
		} else if (!namespace.equals(other.namespace)) {
			return false;
		}
		if (resourceName == null) {
			if (other.resourceName != null) {
				return false;
			}
		} else if (!resourceName.equals(other.resourceName)) {
			return false;
		}
		if (userId == null) {
			if (other.userId != null) {
				return false;
			}
		} else if (!userId.equals(other.userId)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Example: namespace "a", name "b", user "u" gives "a.b[u]"; with a null user it gives
		// "a.b", and a null namespace prints as "null".
		String string = namespace + "." + resourceName;
		if (userId != null) {
			string += "[" + userId + "]";
		}
		return string;
	}

}
