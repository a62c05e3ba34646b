/*
 * Keeps share-point data for attached projects in snapshot descriptors, keyed by resource URI
 * under the owning project. attachResource fills a resource's descriptor. Shared resources get
 * their share points' fragments. Unshared ones get the containers in the resource that hold share
 * points, with each share point's URI: read directly for primary projects, or by traversal for
 * loaded resources of attached projects. preprocess later edits the snapshot copy of an
 * attached-project resource. Using that descriptor, it detaches share points from proxy containers
 * and removes recorded share-point proxies. Without a descriptor it falls back to share points
 * declared in the feature's shared common sections.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotSharePointContainer;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.internal.local.privatedependency.SnapshotDescriptors;
import com.quadalin.ci.persistence.local.internal.mounting.MountingService2;
import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.local.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.local.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.local.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.local.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.local.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.decomposition.LocalDecompositionModel;
import com.quadalin.ci.persistence.local.util.LocalProjectUtil;
import com.quadalin.ci.persistence.local.util.ResourceUtil;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.decomposition.IDecompositionModel;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Collects share points at snapshot XMI level.
 * <p>
 * Records share points of attached resources in snapshot descriptors and removes shared objects from attached project
 * snapshot resources.
 */
public class SharePointPreprocessor implements SnapshotPreprocessor, MountingService2
{
  private static final Logger log = Logger.getLogger(SharePointPreprocessor.class);

  /**
   * The snapshot project that owns the descriptors and is returned by getProject. It is distinct
   * from the project each processed resource belongs to.
   */
  AbstractProject project;

  public SharePointPreprocessor(AbstractProject project)
  {
    this.project = project;
  }

  /**
   * Called on resources attached to snapshot project.
   *
   * This method collects shared objects for attached project data containers.
   */
  @Override
  public void attachResource(Resource resource)
  {
    IProject prj = LocalProjectUtil.getProject(resource);
    // detect if resource is special resource
    LocalDecompositionModel decomposition = (LocalDecompositionModel) prj.getService(IDecompositionModel.class);
    if (decomposition.getResourceURI().equals(resource.getURI()))
    {
      // skip decomposition resource
      return;
    }
    IProjectFeatureHandler projectFeatureHandler = LocalProjectUtil.getHandler(prj, resource);
    if (!(projectFeatureHandler instanceof IMountingProjectFeatureHandler))
    {
      return;
    }

    // The descriptor is created if absent and cleared before filling, so a repeated attach
    // replaces earlier entries instead of appending to them.
    SnapshotDescriptor snapshotDescriptor = SnapshotDescriptors.getOrCreateDescriptor(project, resource.getURI());
    snapshotDescriptor.getSharePointObjects().clear();
    snapshotDescriptor.getSharePointContainers().clear();

    IProjectSharingManager rootSharing = (IProjectSharingManager) prj.getService(IProjectSharingManager.class);
    // For a shared resource only fragments are stored. The resource part of each share point's URI
    // is dropped.
    if (rootSharing.isResourceShared(resource))
    {
      IObjectLevelSharingManager sharingManager = createSharingManager(prj, (IMountingProjectFeatureHandler) projectFeatureHandler);
      ISharePoint[] sharePoints = sharingManager.getSharePoints();
      if (sharePoints.length > 0)
      {
        for (ISharePoint sharePoint : sharePoints)
        {
          EObject point = sharePoint.getPoint();
          URI proxyURI = EcoreUtil.getURI(point);
          snapshotDescriptor.getSharePointObjects().add(proxyURI.fragment());
        }
      }
    }
    else
    {
      // In a primary project each share point's direct container is read without any traversal.
      if (prj instanceof IPrimaryProject)
      {
        // collect direct container-share point dependencies
        Map<EObject, Set<EObject>> containers2sharedPoints = new HashMap<EObject, Set<EObject>>();
        IObjectLevelSharingManager sharingManager = createSharingManager(prj, (IMountingProjectFeatureHandler) projectFeatureHandler);
        for (ISharePoint sharePoint : sharingManager.getSharePoints())
        {
          EObject point = sharePoint.getPoint();
          EObject container = point.eContainer();
          // Share points with no container, or whose container lies in another resource, are not
          // recorded.
          if (container != null && container.eResource() == resource)
          {
            Set<EObject> objects = containers2sharedPoints.get(container);
            if (objects == null)
            {
              containers2sharedPoints.put(container, objects = new HashSet<EObject>());
            }
            objects.add(point);
          }
        }
        fillSharePointContainers(snapshotDescriptor, containers2sharedPoints);
      }
      else if (ResourceUtil.isLoaded(resource))
      {
        log.debug(new StringBuilder("Perfomance warning: attached project's ").append(prj)
                .append(" private resource ").append(resource)
                .append(" is actually loaded. Thus it will be fully traversed to determine share point containers").toString());
        IObjectLevelSharingManager sharingManager = createSharingManager(prj, (IMountingProjectFeatureHandler) projectFeatureHandler);
        Set<EObject> sharePoints = new HashSet<EObject>();
        ISharePoint[] declaredSharePoints = sharingManager.getSharePoints();
        for (ISharePoint sharePoint : declaredSharePoints)
        {
          sharePoints.add(sharePoint.getPoint());
        }
        // The collector traverses the whole resource to find the container of each share point it
        // meets.
        Map<EObject, Set<EObject>> containers2sharedPoints = collectSharePointMap(resource, sharePoints);
        fillSharePointContainers(snapshotDescriptor, containers2sharedPoints);
      }
    }
  }

  /**
   * Creates one SnapshotSharePointContainer per map entry. The container is identified by its URI
   * fragment, and its share points by their full URIs, which may point into other resources.
   */
  private void fillSharePointContainers(SnapshotDescriptor snapshotDescriptor, Map<EObject, Set<EObject>> container2sharedPoints)
  {
    for (Map.Entry<EObject, Set<EObject>> entry : container2sharedPoints.entrySet())
    {
      EObject container = entry.getKey();
      Set<EObject> objects = entry.getValue();
      SnapshotSharePointContainer shapshotContainer = SnapshotFactory.eINSTANCE.createSnapshotSharePointContainer();
      String fragment = EcoreUtil.getURI(container).fragment();
      shapshotContainer.setFragment(fragment);
      for (EObject object : objects)
      {
        shapshotContainer.getContainedSharePoints().add(EcoreUtil.getURI(object));
      }
      snapshotDescriptor.getSharePointContainers().add(shapshotContainer);
    }
  }

  private Map<EObject, Set<EObject>> collectSharePointMap(Resource resource, Set<EObject> sharePoints)
  {
    final HashMap<EObject, Set<EObject>> containers2sharedPoints = new HashMap<EObject, Set<EObject>>();
    new SharePointCollector(this, resource, sharePoints, containers2sharedPoints).findDependencies(new NullProgressMonitor());
    return containers2sharedPoints;
  }

  /**
   * A new manager is created on every call, from the factory service of the resource's own
   * project, for the given feature handler.
   */
  private IObjectLevelSharingManager createSharingManager(IProject prj, IMountingProjectFeatureHandler fh)
  {
    IObjectLevelSharingManagerFactory sharingManagerFactory = (IObjectLevelSharingManagerFactory) prj.getService(IObjectLevelSharingManagerFactory.class);
    return sharingManagerFactory.createManager(fh);
  }

  /**
   * Removes shared objects from snapshot resources of attached projects.
   * <ul>
   * <li>if the resource has a matching descriptor, share points recorded in it are removed
   * <li>otherwise share points declared in shared data sections of the project feature are removed
   * </ul>
   */
  @Override
  public void preprocess(SnapshotXMIResource resource, @CheckForNull SnapshotDescriptor descriptor)
  {
    // The original resource identifies the project, handler and descriptor. Only the snapshot
    // copy, resource, is modified.
    XMIResource originalResource = resource.getOriginal();
    IProject prj = LocalProjectUtil.getProject(originalResource);
    if (!(prj instanceof IAttachedProject))
    {
      // only attached project resources are processed
      return;
    }
    LocalDecompositionModel decomposition = (LocalDecompositionModel) prj.getService(IDecompositionModel.class);
    if (decomposition.getResourceURI().equals(originalResource.getURI()))
    {
      // skip decomposition resource
      return;
    }
    IProjectFeatureHandler handler = LocalProjectUtil.getHandler(prj, originalResource);
    if (handler instanceof IMountingProjectFeatureHandler)
    {
      // Unlike attachResource, this only looks up an existing descriptor and never creates one.
      SnapshotDescriptor snapshotDescriptor = SnapshotDescriptors.findDescriptor(project, originalResource.getURI());
      if (snapshotDescriptor != null)
      {
        removeSharedProxies(resource, snapshotDescriptor);
      }
      else
      {
        // detect share points from the shared sections of the project feature
        removeSectionSharePoints(resource, prj, (IMountingProjectFeatureHandler) handler);
      }
    }
  }

  /**
   * Detaches share point objects recorded in the descriptor from their proxy containers and removes share point
   * proxies of recorded containers.
   */
  @SuppressWarnings("unchecked")
  private void removeSharedProxies(SnapshotXMIResource resource, SnapshotDescriptor snapshotDescriptor)
  {
    // First pass: each recorded share point found in the snapshot is detached if it currently sits
    // in a proxy container.
    EList<String> sharePoints = snapshotDescriptor.getSharePointObjects();
    if (!sharePoints.isEmpty())
    {
      for (String fragment : sharePoints)
      {
        EObject object = resource.getEObject(fragment);
        if (object != null)
        {
          detachProxyContainer(object);
        }
      }
    }

    Set<EObject>proxiesToRemove = new HashSet<EObject>();
    EList<SnapshotSharePointContainer> containers = snapshotDescriptor.getSharePointContainers();
    if (!containers.isEmpty())
    {
      for (SnapshotSharePointContainer sharePointContainer : containers)
      {
        EList<URI> containedSharePoints = sharePointContainer.getContainedSharePoints();
        if (!containedSharePoints.isEmpty())
        {
          EObject container = resource.getEObject(sharePointContainer.getFragment());
          if (container != null)
          {
            Set<URI> tocheck = new HashSet<URI>(containedSharePoints);
            // basicIterator walks the contents without resolving proxies, so unresolved children
            // stay proxies and eIsProxy can identify them.
            for (Iterator<EObject> children = ((InternalEList<EObject>) container.eContents()).basicIterator(); children.hasNext();)
            {
              Object next = children.next();
              if (next instanceof EObject)
              {
                EObject child = (EObject) next;
                // Matching uses the full URI from EcoreUtil.getURI, which for a proxy is its proxy
                // URI. This is compared with the share point URIs stored by
                // fillSharePointContainers.
                if (tocheck.contains(EcoreUtil.getURI(child)))
                {
                  if (child.eIsProxy())
                  {
                    // collect unresolved proxy for removal
                    proxiesToRemove.add(child);
                  }
                  else
                  {
                    log.warn(new StringBuilder("Snapshot ").append(resource)
                            .append(" object ").append(container)
                            .append(" contains supposedly share point object ").append(child)
                            .append(", but the contained object is not proxy").toString());
                  }
                }
              }
            }
          }
        }
      }
    }
    // Removal waits until all containers have been scanned, because the scan iterates over their
    // contents.
    removeObjects(proxiesToRemove);
  }

  private void removeSectionSharePoints(SnapshotXMIResource resource, IProject prj, IMountingProjectFeatureHandler handler)
  {
    XMIResource originalResource = resource.getOriginal();
    LocalDecompositionModel decomposition = (LocalDecompositionModel) prj.getService(IDecompositionModel.class);
    // The feature is found by the handler's namespace. With no such feature nothing is removed.
    LocalProjectFeature feature = (LocalProjectFeature) DecompositionModelUtil.findProjectFeature(decomposition.getDecompositionProject(), handler.getNamespace());
    if (feature != null)
    {
      // collect sharepoints for resource
      Set<String> containedSharePoints = new HashSet<String>(); // fragments of sharePoints contained in resource
      Set<URI> allSharePoints = new HashSet<URI>(); // all share point URIs, resolved or not
      for (Iterator<?> iter = feature.getCommonSections().iterator(); iter.hasNext();)
      {
        LocalDataSection dataSection = (LocalDataSection) iter.next();
        if (dataSection.isShared() && dataSection.getSharePoints() != null)
        {
          if (!dataSection.getSharePoints().isEmpty())
          {
            for (Iterator<?> i = dataSection.getSharePoints().iterator(); i.hasNext();)
            {
              SharePoint sharePoint = (SharePoint) i.next();
              URI objectURI = sharePoint.getObjectURI();
              allSharePoints.add(objectURI);
              // Example: a share point URI r.xmi#x, where the original resource is r.xmi, adds x
              // to containedSharePoints. Every share point's URI, from any resource, goes into
              // allSharePoints.
              if (originalResource.getURI().equals(objectURI.trimFragment()))
              {
                containedSharePoints.add(objectURI.fragment());
              }
            }
          }
        }
      }
      if (!allSharePoints.isEmpty())
      {
        AbstractPrimaryProject primaryPrj = (AbstractPrimaryProject) ProjectUtil.getPrimaryProject(prj);
        // Whether the resource is loaded is checked through the primary project's resource access
        // manager, not through the attached project.
        if (primaryPrj.getResourceAccessManager().isResourceLoaded(originalResource.getURI()))
        {
          // loaded resource:
          // traverse objects and find which ones are shared proxies
          TreeIterator<Object> it = EcoreUtil.getAllProperContents(resource.getContents(), false);
          Set<EObject> proxies = new HashSet<EObject>();
          while (it.hasNext())
          {
            Object item = it.next();
            if (item instanceof EObject)
            {
              EObject eob = (EObject) item;
              if (eob.eIsProxy())
              {
                URI uri = EcoreUtil.getURI(eob);
                if (allSharePoints.contains(uri))
                {
                  proxies.add(eob);
                  // don't descend into this node
                  it.prune();
                }
              }
            }
          }
          removeObjects(proxies);
        }
        else
        {
          // otherwise only top-level contents of the resource are checked
          for (EObject object : resource.getContents())
          {
            if (containedSharePoints.contains(EcoreUtil.getURI(object).fragment()))
            {
              detachProxyContainer(object);
            }
          }
        }
      }
    }
  }

  /**
   * EcoreUtil.remove takes each object out of its container, or out of its resource's contents
   * when it has no container.
   */
  private void removeObjects(Set<EObject> objects)
  {
    if (!objects.isEmpty())
    {
      for (EObject object : objects)
      {
        EcoreUtil.remove(object);
      }
    }
  }

  /**
   * Acts only when the current container is a proxy, read through eInternalContainer so that it is
   * not resolved. The object is taken out of the container's feature, then its container pointer
   * is cleared while the feature id is kept.
   */
  private void detachProxyContainer(EObject object)
  {
    InternalEObject iobject = (InternalEObject) object;
    EObject container = iobject.eInternalContainer();
    if (container != null && container.eIsProxy())
    {
      iobject.eBasicRemoveFromContainer(null);
      iobject.eBasicSetContainer(null, iobject.eContainerFeatureID(), null);
    }
  }

  @Override
  public IProject getProject()
  {
    return project;
  }
}
