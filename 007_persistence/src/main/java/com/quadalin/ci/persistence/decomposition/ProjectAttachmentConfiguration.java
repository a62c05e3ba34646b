/*
 * Holds the settings of one project attachment: the required URI, repository type, read-only and
 * auto-load flags, sticky version, custom and mount options, attachment type and, optionally, the
 * IProject it was built from. Every constructor chains to the seven-argument one, which rejects a
 * null URI or attachment type and starts an empty custom options map. The URI is fixed after
 * construction, while the other settings have setters.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;

/**
 * Configuration for project attachment.
 * 
 */
public class ProjectAttachmentConfiguration implements Cloneable
{

	private URI attachedProjectURI;

	private String preferredProjectRepositoryType;

	private boolean readOnly;

	private IVersionDescriptor stickyVersion;

	private Map<String, String> customOptions;

	private Map<String, Map<String, String>> mountOptions;

	private boolean loadedAutomatically;
	
	/**
	 * Set only by the IProject constructor; it stays null for the URI-based constructors, the copy
	 * constructor and clones.
	 */
	private IProject attachedProject;
	
	/**
	 * Defines type of the attachment. Default type is {@link AttachmentType#MANUAL}.
	 */
	private AttachmentType attachmentType = AttachmentType.MANUAL;

	public ProjectAttachmentConfiguration(URI attachedProjectURI)
	{
		// Defaults: no repository type, read-only, no sticky version, no mount options, loaded
		// automatically and, through the chain, a manual attachment type.
		this(attachedProjectURI, null, true, null, null, true);
	}
	
	public ProjectAttachmentConfiguration(@Nonnull IProject attachedProject) {
		// If getLocationURI returns null, the chained constructor throws IllegalArgumentException
		// before the project is stored.
		this(attachedProject.getLocationURI(), null, true, null, null, true);
		this.attachedProject = attachedProject;
	}

	public ProjectAttachmentConfiguration(URI attachedProjectURI, ProjectAttachmentConfiguration attachmentData)
	{
		// Copies repository type, read-only flag, sticky version and auto-load flag and reuses the
		// same mount options map; the attachment type is not copied and falls back to MANUAL.
		// Custom options are then copied one by one into the new map.
		this(attachedProjectURI, attachmentData.getPreferredProjectRepositoryType(), attachmentData.isReadOnly(), attachmentData.getStickyVersion(), null, attachmentData.getMountOptions(), attachmentData.isLoadedAutomatically());
		for (String customOption : attachmentData.getCustomOptionNames()) {
			setCustomOptionValue(customOption, attachmentData.getCustomOptionValue(customOption));
		}
	}

	@Deprecated
	public ProjectAttachmentConfiguration(URI attachedProjectURI, String preferredProjectRepositoryType, boolean readOnly, IVersionDescriptor stickyVersion, URI tag, Map<String, Map<String, String>> mountOptions, boolean loadedAutomatically)
	{
		// The tag argument is dropped.
		this(attachedProjectURI, preferredProjectRepositoryType, readOnly, stickyVersion, mountOptions, loadedAutomatically);
	}

	public ProjectAttachmentConfiguration(URI attachedProjectURI, String preferredProjectRepositoryType, boolean readOnly, IVersionDescriptor stickyVersion, Map<String, Map<String, String>> mountOptions, boolean loadedAutomatically)
	{
		this(attachedProjectURI, preferredProjectRepositoryType, readOnly, stickyVersion, mountOptions, loadedAutomatically, AttachmentType.MANUAL);
	}
	
	public ProjectAttachmentConfiguration(URI attachedProjectURI, String preferredProjectRepositoryType, boolean readOnly, IVersionDescriptor stickyVersion, Map<String, Map<String, String>> mountOptions, boolean loadedAutomatically, AttachmentType attachmentType) {
		if (attachedProjectURI == null)
		{
			throw new IllegalArgumentException("project URI can not be null");
		}
		if (attachmentType == null) {
			throw new IllegalArgumentException("attachmentType can not be null");
		}
		this.attachedProjectURI = attachedProjectURI;
		this.preferredProjectRepositoryType = preferredProjectRepositoryType;
		this.readOnly = readOnly;
		this.stickyVersion = stickyVersion;
		this.mountOptions = mountOptions;
		this.loadedAutomatically = loadedAutomatically;
		// Each instance gets its own custom options map, so custom options set on one
		// configuration are not seen by another.
		this.customOptions = new HashMap<String, String>();
		this.attachmentType = attachmentType;
	}

	public URI getAttachedProjectURI()
	{
		return attachedProjectURI;
	}

	public String getPreferredProjectRepositoryType()
	{
		return preferredProjectRepositoryType;
	}

	public void setPreferredProjectRepositoryType(String preferredProjectRepositoryType)
	{
		this.preferredProjectRepositoryType = preferredProjectRepositoryType;
	}

	public boolean isReadOnly()
	{
		return readOnly;
	}

	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public IVersionDescriptor getStickyVersion()
	{
		return stickyVersion;
	}

	public void setStickyVersion(IVersionDescriptor stickyVersion)
	{
		this.stickyVersion = stickyVersion;
	}

	public Set<String> getCustomOptionNames()
	{
		// Returns the map's key set view, so it reflects later changes to the custom options.
		return customOptions.keySet();
	}

	public String getCustomOptionValue(String name)
	{
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("key is empty");
		}
		// Returns null both for a name never set and for one set to a null value.
		return customOptions.get(name);
	}

	public void setCustomOptionValue(String name, String value)
	{
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("key is empty");
		}
		// A null value is accepted and stored; setting an existing name replaces its value.
		customOptions.put(name, value);
	}

	public Map<String, Map<String, String>> getMountOptions()
	{
		return mountOptions;
	}

	public void setMountOptions(Map<String, Map<String, String>> mountOptions)
	{
		this.mountOptions = mountOptions;
	}

	public boolean isLoadedAutomatically()
	{
		return loadedAutomatically;
	}

	public void setLoadAutomatically(boolean loadedAutomatically)
	{
		this.loadedAutomatically = loadedAutomatically;
	}
	
	public AttachmentType getAttachmentType() {
		return attachmentType;
	}
	
	public void setAttachmentType(AttachmentType attachmentType) {
		if (attachmentType == null) {
			throw new IllegalArgumentException("Null not permitted");
		}
		this.attachmentType = attachmentType;
	}

	@Override
	public Object clone()
	{
		// The attached project reference is not passed on, so getAttachedProject on the clone
		// returns null.
		ProjectAttachmentConfiguration newAttachmentConfiguration = new ProjectAttachmentConfiguration(attachedProjectURI, preferredProjectRepositoryType, readOnly, stickyVersion, mountOptions, loadedAutomatically);
		// The clone gets its own copy of this map, but shares the mount options map with the
		// original, so changes to mount options through either are seen by both.
		newAttachmentConfiguration.customOptions = new HashMap<String, String>(customOptions);
		// Needed because the six-argument constructor used above always sets MANUAL.
		newAttachmentConfiguration.attachmentType = attachmentType;

		return newAttachmentConfiguration;
	}

	/**
	 * Obtains the project this configuration was created from.
	 *
	 * Returns null if the configuration was created from a URI.
	 */
	@CheckForNull
	public IProject getAttachedProject()
	{
		return attachedProject;
	}
}
