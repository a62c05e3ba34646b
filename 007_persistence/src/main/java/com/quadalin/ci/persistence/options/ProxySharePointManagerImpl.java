/*
 * Records, clears and reads proxy share points for the resources of one handler namespace within a
 * project. Each operation resolves its target through project services: the URI mapper and
 * resource descriptor decide whether a resource is managed, and the data section manager or the
 * decomposition model supplies the DataSection whose proxy share point list holds the points.
 * saveObjects validates all input before it clears the section and adds one new ProxySharePoint
 * per object, so a rejected call leaves the section as it was. The five operation methods are
 * synchronized on the instance and substitute a NullProgressMonitor when given null.
 */
package com.quadalin.ci.persistence.options;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProxySharePoint;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.mounting.IProxyMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Handles the proxy share points operations with project model elements.
 */
public class ProxySharePointManagerImpl implements SharePointOperations {

   /**
    * Used only for the debug report written when the containment check fails.
    */
   private static final Logger LOGGER = Logger.getLogger(ProxySharePointManagerImpl.class);

   /**
    * The project supplies every service queried here; the handler fixes the namespace and the
    * per-object share point options.
    */
   AbstractProject project;
   IProxyMountingProjectFeatureHandler handler;

   public ProxySharePointManagerImpl(final AbstractProject project, IProxyMountingProjectFeatureHandler handler) {
      this.project = project;
      this.handler = handler;
   }

   /**
    * A resource is managed only if the URI mapper knows its URI, the project has a descriptor for
    * it, and that descriptor's feature namespace equals the handler's. A null from either lookup
    * yields false rather than an exception.
    */
   private boolean isManagedResource(Resource resource) {
      IResourceUriMapper resourceUriMapper = project.getService(IResourceUriMapperService.class);
      ResourceInfo resourceInfo = resourceUriMapper.getResourceInfo(resource.getURI());
      if (null == resourceInfo) {
         return false;
      }
      IResourceDescriptor descriptor = project.getResourceDescriptor(resource);
      if (null == descriptor) {
         return false;
      }
      return descriptor.getResourceFeatureDescriptor().getNamespace().equals(handler.getNamespace());
   }

   /**
    * Never returns null. It throws PersistenceRuntimeException when the decomposition model is
    * absent or unavailable, or when no feature in the decomposition project matches the handler's
    * namespace.
    */
   private ProjectFeature getProjectFeature() {
      ProjectFeature projectFeature = null;
      IDecompositionModel decompositionModel =project.getService(IDecompositionModel.class);
      if (decompositionModel != null && decompositionModel.isAvailable()) {
         projectFeature =  DecompositionModelUtil.findProjectFeature(decompositionModel.getDecompositionProject(),
            handler.getNamespace());
         if (projectFeature == null) {
             throw new PersistenceRuntimeException("Project feature not found");
         }
      } else {
          throw new PersistenceRuntimeException("Decomposition not available");
       }
      return projectFeature;
   }

   /**
    * Asks the data section manager directly for the resource's section and treats a missing
    * section as a runtime failure rather than bad input.
    */
   private DataSection getDataSection(Resource resource) {
      IDataSectionManager dataSectionManager = project.getService(IDataSectionManager.class);
      DataSection dataSection = dataSectionManager.getSection(resource);
      if (dataSection == null) {
          throw new PersistenceRuntimeException("Data section not found");
      }
      return dataSection;
   }

   /**
    * Each call builds a fresh point flagged new with a random UUID as its ID, so saving the same
    * object twice gives different IDs. The handler's options are copied in only when it returns a
    * non-null map.
    */
   private void createProxySharePoint(DataSection section, EObject object) {
      Map<String, String> options = handler.getProxySharePointOptions(object);
      ProxySharePoint proxySharePoint = ProjectFactory.eINSTANCE.createProxySharePoint();
      proxySharePoint.setNew(true);
      proxySharePoint.setObject(object);
      proxySharePoint.setID(UUID.randomUUID().toString());
      if (options != null) {
         proxySharePoint.getOptions().putAll(options);
      }
      section.getProxySharePoints().add(proxySharePoint);
   }

   /**
    * The object must be non-null and attached to this exact Resource instance; the comparison is
    * by reference.
    */
   private void validateObjectInResource(Resource resource, EObject object) {
      if (object == null) {
         throw new IllegalArgumentException("Object is null");
      }
      final Resource objectResource = object.eResource();
      if (objectResource == null) {
         throw new IllegalArgumentException("Object does not belong to any resource, object: " + object);
      }
      if (objectResource != resource) {
         throw new IllegalArgumentException("Object's resource does not belong to the expected resource, " +
            "object: " + object + ", its resource: " + objectResource + ", expected resource: " + resource);
      }
   }

   /**
    * Rejects a list in which any object has another listed object as an ancestor. For each
    * candidate, the set of all the other objects is rebuilt and passed to EcoreUtil.isAncestor.
    * For example, with container A and its child B, checking B against {A} throws. Lists of fewer
    * than two objects skip the check.
    */
   private void validateNoContainment(Resource resource, List<EObject> proxySharePoints) {
      if (proxySharePoints.size() >= 2) {
         for (EObject nextProxySharePoint : proxySharePoints) {
            final HashSet<EObject> proxyArticulations = new HashSet<>(proxySharePoints);
            proxyArticulations.remove(nextProxySharePoint);

            if (EcoreUtil.isAncestor(proxyArticulations, nextProxySharePoint)) {
               logContainmentDetails(resource, proxySharePoints, proxyArticulations, nextProxySharePoint);
               throw new IllegalArgumentException("Object is contained by some other provided object, object: " +
                  nextProxySharePoint);
            }
         }
      }
   }

   /**
    * Only runs when debug logging is on. It confirms that one of the other objects is an ancestor
    * of the offending one, then logs the offending object, every listed object and the whole
    * resource tree.
    */
   private void logContainmentDetails(final Resource resource, final List<EObject> proxySharePoints, final Set<EObject> proxyArticulations, final EObject containedObject) {
      if (LOGGER.isDebugEnabled()) {
         EObject parent = null;
         for (EObject proxySharePoint : proxyArticulations) {
            if (EcoreUtil.isAncestor(proxySharePoint, containedObject)) {
               parent = proxySharePoint;
               break;
            }
         }

         if (parent == null) {
            throw new IllegalStateException("Ancestor proxy share point not found. Resource " + resource +
               ", proxy share points " + proxySharePoints + ", contained object " + containedObject +
               " potential containers " + proxyArticulations);
         }

         StringBuilder msg = new StringBuilder();
         msg.append("Proxy share point ");
         appendObjectDescription(containedObject, msg);

         msg.append(" contained by another proxy share point ");

         msg.append("\nAll proxy share points in resource ");
         msg.append(resource);
         msg.append(" with URI ");
         msg.append(resource.getURI());
         for (EObject articulation : proxySharePoints) {
            msg.append('\n');
            appendObjectDescription(articulation, msg);
         }
         msg.append('\n');

         msg.append("\nResource Structure:");
         appendResourceStructure(resource, msg);

         LOGGER.debug(msg.toString());
      }
   }

   /**
    * Prints each root of the resource with its subtree. The visited set is shared by all roots, so
    * an object reached a second time is marked as a cycle instead of being expanded again.
    */
   private void appendResourceStructure(final Resource resource, final StringBuilder msg) {
      Set<EObject> visited = new HashSet<>();
      for (Iterator<EObject> it = resource.getContents().iterator(); it.hasNext();) {
         EObject current = it.next();
         appendObjectTree(current, visited, 0, msg);
      }
   }

   /**
    * Writes one line per object, indented one space per depth level. The tree iterator would walk
    * all proper contents with proxies resolved, but calling prune after each child limits it to
    * direct children, because the recursive call handles the deeper levels. Without prune, each
    * descendant would be printed at several depths.
    */
   private void appendObjectTree(final EObject current, final Set<EObject> visited, final int indent, final StringBuilder msg) {
      msg.append('\n');
      for (int i = 0; i < indent; i++) {
         msg.append(' ');
      }
      appendObjectDescription(current, msg);

      if (visited.contains(current)) {
         msg.append("[cycle]");
         return; // avoid cycles
      }

      visited.add(current);
      TreeIterator<EObject> child = EcoreUtil.getAllProperContents(current, true);
      while (child.hasNext()) {
         Object next = child.next();
         if (next instanceof EObject) {
            appendObjectTree((EObject) next, visited, indent + 1, msg);
            child.prune();
         }
      }
   }

   /**
    * The description is the object's toString plus the fragment of its EcoreUtil URI, which
    * locates the object within its resource.
    */
   private void appendObjectDescription(final EObject current, final StringBuilder msg) {
      msg.append(current);
      msg.append(", fragment=");
      msg.append(EcoreUtil.getURI(current).fragment());
   }

   /**
    * A null resource and an unmanaged resource both raise IllegalArgumentException.
    */
   private void checkResourceManaged(Resource resource) {
      if (resource == null) {
         throw new IllegalArgumentException("Resource is null");
      }
      if (!isManagedResource(resource)) {
         throw new IllegalArgumentException("Resource is not managed by this manager, resource: " + resource);
      }
   }

   /**
    * Resolves a section from a URI alone, with no Resource object needed. The mapper must know the
    * URI, and its namespace must equal the handler feature's namespace; otherwise the call fails
    * as unmanaged.
    */
   private DataSection findDataSectionByUri(URI uri) {
      IResourceUriMapper mapper = project.getService(IResourceUriMapperService.class);
      ResourceInfo resourceInfo = mapper.getResourceInfo(uri);
      if (resourceInfo == null) {
         throw new IllegalArgumentException("Resource is not managed by this manager, URI: " + uri);
      }
      ProjectFeature projectFeature = getProjectFeature();
      if (!projectFeature.getNamespace().equals(resourceInfo.getNamespace())) {
         throw new IllegalArgumentException("Resource is not managed by this manager, URI: " + uri);
      }
      // A null user id selects the shared data section by resource name; any other value selects
      // that user's personal section with the same name.
      DataSection dataSection = resourceInfo.getUserId() == null ? DecompositionModelUtil.findDataSection(projectFeature, resourceInfo.getResourceName()) : DecompositionModelUtil.findPersonalSection(projectFeature, resourceInfo.getUserId(), resourceInfo.getResourceName());
      if (dataSection == null) {
         throw new IllegalArgumentException("Resource not found in the project, URI: " + uri);
      }
      return dataSection;
   }

   /**
    * The managed check runs first, so an unmanaged resource is reported as such before the sharing
    * manager is asked.
    */
   private void checkResourceNotShared(Resource resource) {
      checkResourceManaged(resource);
      IProjectSharingManager mgr = project.getService(IProjectSharingManager.class);
      if (mgr.isResourceShared(resource)) {
         throw new IllegalArgumentException("Resource is shared, resource: " + resource);
      }
   }

   /**
    * Wraps each proxy share point of the section in a SharePointImpl. An empty section returns
    * Collections.emptyList, which cannot be modified.
    */
   private List<ISharePoint> toSharePoints(DataSection dataSection) {
      if (!dataSection.getProxySharePoints().isEmpty()) {
         List<ISharePoint> list = new ArrayList<>();
         for (ProxySharePoint projectSharePoint : dataSection.getProxySharePoints()) {
            SharePointImpl pointImpl = new SharePointImpl(projectSharePoint);
            list.add(pointImpl);
         }
         return list;
      } else {
         return Collections.emptyList();
      }
   }

   /**
    * Replaces the section's proxy share points with one per given object. Work is 1000 units: 200
    * for the resource checks, 300 spread over the per-object checks, 200 for containment and 300
    * spread over creation. Integer division can leave units unreported; for example, 7 objects get
    * 42 each, 294 of 300.
    */
   @Override
   public synchronized void saveObjects(Resource resource, List<EObject> proxySharePoints, IProgressMonitor monitor) {
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }

      try {
         monitor.beginTask("Setting proxy share points for resource...", 1000);

         // validate input
         monitor.subTask("Validating...");
         // Refuses shared resources; the call also rejects null or unmanaged ones.
         checkResourceNotShared(resource);
         monitor.worked(200);
         // This is checked before the divisions below, which would otherwise divide by zero on an
         // empty list.
         if (proxySharePoints == null || proxySharePoints.isEmpty()) {
            throw new IllegalArgumentException("Share points not provided");
         }
         // A set smaller than the list means some object repeats. For example, [A, B, A] gives a
         // set of 2 against a list of 3.
         HashSet<EObject> proxyElementsSet = new HashSet<>(proxySharePoints);
         if (proxyElementsSet.size() < proxySharePoints.size()) {
            // duplicates detected

            throw new IllegalArgumentException("Provided share points list contains duplicates");
         }
         int singleObjectTotalWork = 300/proxySharePoints.size();
         for (EObject nextProxySharePoint : proxySharePoints) {
            validateObjectInResource(resource, nextProxySharePoint);
            
            monitor.worked(singleObjectTotalWork);
         }
         validateNoContainment(resource, proxySharePoints);
         monitor.worked(200);

         // set share points
         monitor.subTask("Creating share points...");
         // The section is fetched before clearing, so a missing section throws while the old
         // points are still in place.
         final DataSection dataSection = getDataSection(resource);
         // Clearing first makes the call a full replacement rather than a merge with earlier
         // points.
         dataSection.getProxySharePoints().clear();
         singleObjectTotalWork = 300/proxySharePoints.size();
         for (EObject nextProxySharePoint : proxySharePoints) {
            createProxySharePoint(dataSection, nextProxySharePoint);
            
            monitor.worked(singleObjectTotalWork);
         }
      } finally {
         monitor.done();
      }
   }

   /**
    * Clears every proxy share point of the resource's section. Unlike saveObjects, it does not
    * check whether the resource is shared.
    */
   @Override
   public synchronized void saveResource(final Resource r, IProgressMonitor monitor) {
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }

      // remove
      try {
         monitor.beginTask("Removing proxy share points for resource...", 1000);
         checkResourceManaged(r);
         final DataSection dataSection = getDataSection(r);
         dataSection.getProxySharePoints().clear();
      } finally {
         monitor.done();
      }
   }

   /**
    * Clears the points in each section the feature reports as accessible. getSharePoints reads
    * getSections instead, so the two methods iterate different section lists.
    */
   @Override
   public synchronized void saveAll(IProgressMonitor monitor) {
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }

      // remove
      try {
         monitor.beginTask("Removing all proxy share points...", 1000);
         ProjectFeature projectFeature = getProjectFeature();
         for (Iterator<DataSection> it = projectFeature.getAccessibleSections().iterator(); it.hasNext();) {
            DataSection dataSection = it.next();
            dataSection.getProxySharePoints().clear();
         }
      } finally {
         monitor.done();
      }
   }

   /**
    * Unmanaged URIs, a namespace mismatch or a missing section all raise IllegalArgumentException
    * from findDataSectionByUri; an unavailable decomposition raises PersistenceRuntimeException.
    */
   @Override
   public synchronized List<ISharePoint> getSharePointsAt(URI uri, IProgressMonitor monitor) {
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }

      try {
         monitor.beginTask("Getting proxy share points for resource...", 1000);
         // find data section
         DataSection dataSection = findDataSectionByUri(uri);
         // create and return share points
         return toSharePoints(dataSection);
      } finally {
         monitor.done();
      }
   }

   /**
    * Collects points from every section of the feature, in section order. The list is created only
    * when the first non-empty section is found, so when no section has points the unmodifiable
    * empty list is returned.
    */
   @Override
   public synchronized List<ISharePoint> getSharePoints(IProgressMonitor monitor) {
      if (monitor == null) {
         monitor = new NullProgressMonitor();
      }

      try {
         monitor.beginTask("Getting all proxy share points...", 1000);
         List<ISharePoint> allPoints = null;
         ProjectFeature projectFeature = getProjectFeature();
         for (Iterator<DataSection> it = projectFeature.getSections().iterator(); it.hasNext();) {
            DataSection dataSection = it.next();
            List<ISharePoint> points = toSharePoints(dataSection);
            if (!points.isEmpty()) {
               if (allPoints == null) {
                  allPoints = new ArrayList<>();
               }
               allPoints.addAll(points);
            }
         }
         return allPoints != null ? allPoints : Collections.<ISharePoint> emptyList();
      } finally {
         monitor.done();
      }
   }
}
