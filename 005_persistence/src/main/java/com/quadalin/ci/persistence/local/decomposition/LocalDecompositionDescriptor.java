/*
 * Holds the read-side description of a local project's decomposition: its features, each feature's
 * local resources with their shared flag and share points, and the projects attached to it with
 * their mount points. Every nested type is filled once through its constructor and offers only
 * getters. Feature and data set lists pass through CastUtil in both directions, widened to the
 * base descriptor types the superclass stores and narrowed back to the local subtypes when read,
 * so callers of getFeatures and getDataSets get the local types.
 */
package com.quadalin.ci.persistence.local.decomposition;

import com.quadalin.ci.metamodel.project.util.CastUtil;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.CheckForNull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Describes decomposition of local project into composite project.
 */
public class LocalDecompositionDescriptor extends DecompositionDescriptor {

  /**
   * Describes local resource.
   */
  public static class LocalResourceDescriptor extends DataSetDescriptor {

    protected boolean shared;

    private Collection<SharePointDescriptor> sharePoints;

    public LocalResourceDescriptor(String id, boolean shared, Map<String, String> options, Collection<SharePointDescriptor> sharePoints) {
      super(id, options);
      this.shared = shared;
      // A null share point collection becomes an empty list, so getSharePoints never has to deal
      // with null; a non-null collection is kept as passed.
      this.sharePoints = sharePoints != null ? sharePoints : Collections.<SharePointDescriptor> emptyList();
    }

    public Collection<SharePointDescriptor> getSharePoints() {
      // Returns a read-only view, so callers cannot change the stored collection, but later
      // changes made through the collection given to the constructor still show here.
      return Collections.unmodifiableCollection(sharePoints);
    }

    public boolean isShared() {
      return shared;
    }

  }

  /**
   * Describes local project feature.
   */
  public static class LocalProjectFeatureDescriptor extends ProjectFeatureDescriptor {

    public LocalProjectFeatureDescriptor(String id, String name, String description, int flags, Collection<LocalResourceDescriptor> dataSets) {
      // Only local resource descriptors are accepted; they are widened to the base data set type
      // for the superclass, and getDataSets narrows them back.
      super(id, name, description, flags, CastUtil.castListOrFail(DataSetDescriptor.class, dataSets));
    }

    @Override
    public Collection<LocalResourceDescriptor> getDataSets() {
      return CastUtil.castListOrFail(LocalResourceDescriptor.class, super.getDataSets());
    }

  }

  /**
   * Describes share point.
   */
  public static class SharePointDescriptor implements ISharePoint {

    private String ID;

    private Map<String, String> options;

    private EObject obj;

    private String fragment;

    /**
     * Package-level shortcut that leaves the URI fragment null, so getPointURIFragment returns
     * null for share points built this way.
     */
    SharePointDescriptor(String ID, Map<String, String> options, EObject point) {
      this(ID, options, point, null);
    }

    public SharePointDescriptor(String ID, Map<String, String> options, EObject point, String fragment) {
      this.ID = ID;
      this.options = options;
      this.obj = point;
      this.fragment = fragment;
    }

    @Override
    public String getID() {
      return ID;
    }

    @Override
    public Map<String, String> getOptions() {
      // Returns the options map exactly as passed in, with no read-only wrapper, unlike the
      // attached project properties.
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
      // Prints only the ID and options, for example [abc,{k=v}]; the point object and the fragment
      // are left out.
      return String.format("[%s,%s]", ID, options);
    }

  }

  /**
   * Describes mount point.
   */
  public static class MountPointDescriptor {

    String mountedSharePointId;

    Map<String, String> options;

    public MountPointDescriptor(String id, Map<String, String> options) {
      this.mountedSharePointId = id;
      this.options = options;
    }

    public String getMountedSharePointId() {
      return mountedSharePointId;
    }

    public Map<String, String> getOptions() {
      return options;
    }

  }

  /**
   * Describes attached project.
   */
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

    public AttachedProjectDescriptor(URI uri, URI logicalURI, boolean readOnly, boolean reshared,
            boolean resharedAutomatically, boolean loadAutomatically, IVersionDescriptor version) {
      // Delegates with isAutomatic false, null properties, which the full constructor turns into
      // an empty map, and an empty mount point list.
      this(uri, logicalURI, readOnly, reshared, resharedAutomatically, loadAutomatically, false, null, version,
              Collections.<MountPointDescriptor> emptyList());
    }

    public AttachedProjectDescriptor(URI projectLocationURI, @CheckForNull URI projectURI, boolean isReadOnly, boolean isReshared,
            boolean isResharedAutomatically, boolean isLoadAutomatically,
            boolean isAutomatic, Map<String, String> properties,
            IVersionDescriptor version,
            List<MountPointDescriptor> mounts) {
      this.locationURI = projectLocationURI;
      // When no logical project URI is given, the location URI serves as both, so getProjectURI is
      // non-null whenever a location was given.
      if (projectURI == null) {
        this.projectURI = projectLocationURI;
      } else {
        this.projectURI = projectURI;
      }
      this.readOnly = isReadOnly;
      this.reshared = isReshared;
      this.loadAutomatically = isLoadAutomatically;
      this.isAutomatic = isAutomatic;
      // Properties are exposed as a read-only view and null becomes an empty map, so getProjectID
      // can look up its key without a null check.
      if (properties != null) {
        this.properties = Collections.unmodifiableMap(properties);
      } else {
        this.properties = Collections.emptyMap();
      }
      this.version = version;
      // The mount list is stored as passed; only the short constructor guarantees an empty list
      // instead of whatever the caller gives.
      this.mountPointDescriotorList = mounts;
      // resharedAutomatically takes the isResharedAutomatically argument.
      this.resharedAutomatically = isResharedAutomatically;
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
      return this.version;
    }

    public String getProjectID() {
      // The project ID has no field of its own; it is read from the properties under
      // LOCAL_PROJECT_ID and is null when that key is absent.
      return properties.get("LOCAL_PROJECT_ID");
    }

  }

  private Collection<AttachedProjectDescriptor> attached;

  public LocalDecompositionDescriptor(ProjectDescriptor projectDescriptor, String ID,
          Map<String, String> options, Collection<LocalProjectFeatureDescriptor> features,
          Collection<AttachedProjectDescriptor> attached) {
    // Features are widened to the base feature type for the superclass; getFeatures narrows them
    // back.
    super(projectDescriptor, ID, options, CastUtil.<ProjectFeatureDescriptor> castListOrFail(ProjectFeatureDescriptor.class, features));
    this.attached = attached;
  }

  @Override
  public Collection<LocalProjectFeatureDescriptor> getFeatures() {
    return CastUtil.castListOrFail(LocalProjectFeatureDescriptor.class, super.getFeatures());
  }

  public Collection<AttachedProjectDescriptor> getAttached() {
    return Collections.unmodifiableCollection(attached);
  }
}
