package com.quadalin.ci.persistence.sharing;

import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.emf.common.util.URI;

/**
 * Describes a shared resource of a project: the resource URI and the sharing options kept in the
 * properties of its data section.
 */
public class Share {

	private URI resource;

	private Map<String, String> options;

	/**
	 * The options are null until set.
	 */
	public Share(URI resource) {
		this.resource = resource;
	}

	public URI getResource() {
		return resource;
	}

	/**
	 * Returns the options map as set, or null when none was set.
	 */
	@CheckForNull
	public Map<String, String> getOptions() {
		return options;
	}

	public void setOptions(@CheckForNull Map<String, String> options) {
		this.options = options;
	}
}
