/*
 * Holds a read-only description of how a project is decomposed: its owning ProjectDescriptor, an
 * id, string properties, the installed feature descriptors and the attached project descriptors.
 * The nested static classes form a tree in which a ProjectFeatureDescriptor holds
 * ResourceDescriptors, a ResourceDescriptor holds SharePointDescriptors, and an
 * AttachedProjectDescriptor holds MountPointDescriptors that name a share point by id string.
 * Collections are kept by reference and several getters return unmodifiable views, so callers
 * cannot change them through the getters, but changes made by whoever owns the passed-in
 * collection still show through.
 */
package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class DecompositionDescriptor {

	private String id;
	private Map<String, String> properties;
	private Collection<DecompositionDescriptor.ProjectFeatureDescriptor> features;
	private Collection<DecompositionDescriptor.AttachedProjectDescriptor> attached;
	/**
	 * Keeps whether the caller passed a non-null attached collection, because the attached field
	 * itself is replaced by an empty list when null and cannot tell the two cases apart.
	 */
	private boolean attachedProjectDescriptorsProvided;

	private ProjectDescriptor projectDescriptor;

	/**
	 * Requires a non-null projectDescriptor and id, otherwise throws IllegalArgumentException
	 * without a message; null properties, features or attached become empty immutable collections.
	 */
	public DecompositionDescriptor(ProjectDescriptor projectDescriptor, String id, Map<String, String> properties, Collection<DecompositionDescriptor.ProjectFeatureDescriptor> features,
			Collection<DecompositionDescriptor.AttachedProjectDescriptor> attached) {
		if (projectDescriptor != null && id != null) {
			this.projectDescriptor = projectDescriptor;
			this.id = id;
			this.properties = properties != null ? properties : Collections.<String, String> emptyMap();
			this.features = features != null ? features : Collections.<DecompositionDescriptor.ProjectFeatureDescriptor> emptyList();
			this.attached = attached != null ? attached : Collections.<DecompositionDescriptor.AttachedProjectDescriptor> emptyList();
			// Tests the parameter rather than the field, which is never null after the previous
			// line; for example null gives false while an empty list gives true.
			attachedProjectDescriptorsProvided = attached != null;
		} else {
			throw new IllegalArgumentException();
		}
	}

	public ProjectDescriptor getProjectDescriptor() {
		return projectDescriptor;
	}

	public Collection<ProjectFeatureDescriptor> getFeatures() {
		return Collections.unmodifiableCollection(features);
	}

	public Map<String, String> getProperties() {
		return Collections.unmodifiableMap(properties);
	}

	public Collection<DecompositionDescriptor.AttachedProjectDescriptor> getAttached() {
		return Collections.unmodifiableCollection(attached);
	}

	public boolean isAttachedProjectDescriptorsProvided() {
		return attachedProjectDescriptorsProvided;
	}

	public String getId() {
		return id;
	}

	public static class ProjectFeatureDescriptor implements IProjectFeatureDescriptor {
		private String name;
		private String namespace;
		private String version;
		private int internalVersion;
		private Collection<ResourceDescriptor> resources;

		/**
		 * No argument is checked; only a null resources collection is replaced by an empty list.
		 */
		public ProjectFeatureDescriptor(String name, String namespace, String version, int internalVersion, Collection<ResourceDescriptor> resources) {
			this.name = name;
			this.namespace = namespace;
			this.version = version;
			this.internalVersion = internalVersion;
			this.resources = resources != null ? resources : Collections.<ResourceDescriptor> emptyList();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getNamespace() {
			return namespace;
		}

		@Override
		public String getVersion() {
			return version;
		}

		@Override
		public int getInternalVersion() {
			return internalVersion;
		}

		public Collection<ResourceDescriptor> getResources() {
			return Collections.unmodifiableCollection(resources);
		}

		@Override
		public String toString() {
			// Leaves out internalVersion and the resources.
			return String.format("[%s,%s,%s]", name, namespace, version);
		}
	}

	public static class AttachedProjectDescriptor {
		private URI locationURI;
		private URI projectURI;
		private boolean readOnly;
		private boolean reshared;
		private boolean resharedAutomatically;
		private boolean loadAutomatically;
		private boolean isAutomatic;
		private Map<String, String> properties;
		private IVersionDescriptor version;
		private List<MountPointDescriptor> mountPointDescriotorList;

		/**
		 * Delegates with isAutomatic false, null properties, which become an empty map, and an
		 * empty mount point list.
		 */
		public AttachedProjectDescriptor(URI locationURI, URI projectURI, boolean readOnly, boolean reshared, boolean resharedAutomatically, boolean loadAutomatically, IVersionDescriptor version) {
			this(locationURI, projectURI, readOnly, reshared, resharedAutomatically, loadAutomatically, false, null, version, Collections.<DecompositionDescriptor.MountPointDescriptor> emptyList());
		}

		public AttachedProjectDescriptor(URI locationURI, URI projectURI, boolean readOnly, boolean reshared, boolean resharedAutomatically, boolean loadAutomatically, boolean isAutomatic,
				Map<String, String> properties, IVersionDescriptor version, List<MountPointDescriptor> mountPointDescriotorList) {
			this.locationURI = locationURI;
			this.projectURI = projectURI;
			this.readOnly = readOnly;
			this.reshared = reshared;
			this.loadAutomatically = loadAutomatically;
			this.isAutomatic = isAutomatic;
			// Wraps the properties once here, so getProperties returns this view directly instead
			// of wrapping on each call.
			this.properties = properties != null ? Collections.unmodifiableMap(properties) : Collections.<String, String> emptyMap();
			this.version = version;
			// Stored as given with no empty-list default and returned unwrapped by
			// getMountPointDescriotorList, so a null passed here comes back as null.
			this.mountPointDescriotorList = mountPointDescriotorList;
			this.resharedAutomatically = resharedAutomatically;
		}

		public List<MountPointDescriptor> getMountPointDescriotorList() {
			return mountPointDescriotorList;
		}

		public URI getProjectLocationURI() {
			return locationURI;
		}

		public URI getProjectURI() {
			return projectURI;
		}

		public boolean isReadOnly() {
			return readOnly;
		}

		public boolean isReshared() {
			return reshared;
		}

		public boolean isLoadAutomatically() {
			return loadAutomatically;
		}

		public boolean isAutomatic() {
			return isAutomatic;
		}

		public boolean isResharedAutomatically() {
			return resharedAutomatically;
		}

		public Map<String, String> getProperties() {
			return properties;
		}

		public IVersionDescriptor getVersion() {
			return version;
		}
	}

	/**
	 * Both fields are package-private and kept exactly as passed, with no null defaults or
	 * wrapping.
	 */
	public static class MountPointDescriptor {
		String mountedSharePointId;
		Map<String, String> options;

		public MountPointDescriptor(String mountedSharePointId, Map<String, String> options) {
			this.mountedSharePointId = mountedSharePointId;
			this.options = options;
		}

		public String getMountedSharePointId() {
			return mountedSharePointId;
		}

		public Map<String, String> getOptions() {
			return options;
		}
	}

	public static class SharePointDescriptor implements ISharePoint {
		/**
		 * Package-private shortcut that sets no fragment, so getPointURIFragment then returns
		 * null.
		 */
		SharePointDescriptor(String ID, Map<String, String> options, EObject obj) {
			this(ID, options, obj, null);
		}

		private String ID;
		private Map<String, String> options;
		private EObject obj;
		private String fragment;

		public SharePointDescriptor(String ID, Map<String, String> options, EObject obj, String fragment) {
			this.ID = ID;
			this.options = options;
			this.obj = obj;
			this.fragment = fragment;
		}

		@Override
		public String getID() {
			return ID;
		}

		@Override
		public Map<String, String> getOptions() {
			return options;
		}

		@Override
		public EObject getPoint() {
			return obj;
		}

		public String getPointURIFragment() {
			return fragment;
		}

		@Override
		public String toString() {
			// Shows only the ID and options, not the point object or fragment.
			return String.format("[%s,%s]", ID, options);
		}
	}

	public static class ResourceDescriptor {
		private String name;
		private boolean shared;
		private Collection<SharePointDescriptor> sharePoints;
		private Map<String, String> options;

		/**
		 * Options are kept as given and may be null; only a null sharePoints collection is
		 * replaced by an empty list.
		 */
		public ResourceDescriptor(String name, boolean shared, Map<String, String> options, Collection<DecompositionDescriptor.SharePointDescriptor> sharePoints) {
			this.name = name;
			this.shared = shared;
			this.options = options;
			this.sharePoints = sharePoints != null ? sharePoints : Collections.<SharePointDescriptor> emptyList();
		}

		public String getName() {
			return name;
		}

		public boolean isShared() {
			return shared;
		}

		public Map<String, String> getOptions() {
			return options;
		}

		public Collection<SharePointDescriptor> getSharePoints() {
			return Collections.unmodifiableCollection(sharePoints);
		}

		@Override
		public String toString() {
			// Leaves out the share points.
			return String.format("[%s,%s,%s]", name, Boolean.toString(shared), options);
		}
	}
}
