/*
 * Extracts selected features of a project into a newly attached project and reports whether such
 * an extraction can proceed. extract checks the features and their scopes and builds one extracter
 * per feature. It unshares share points inside the selection and locks the objects the extracters
 * will modify. It then attaches an empty project and imports the feature content through those
 * extracters. It finishes by registering locks for release, resharing, updating manual usages,
 * saving mounts and firing events. Pre, post and failed extraction events go to the source
 * project's listeners; canExtract runs only the share point check.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IllegalObjectRelationshipException;
import com.quadalin.ci.persistence.IllegalObjectStateException;
import com.quadalin.ci.persistence.LockAcquisitionException;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.decomposition.DefaultFeatureExtracter;
import com.quadalin.ci.persistence.decomposition.FeatureScopeException;
import com.quadalin.ci.persistence.decomposition.ICustomFeatureExtracter;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.IProjectExtractionFeatureProvider;
import com.quadalin.ci.persistence.decomposition.IProjectExtractionService;
import com.quadalin.ci.persistence.decomposition.MountableFeatureExtracter;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.AbstractFeatureException;
import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.FeatureNotInstalledException;
import com.quadalin.ci.persistence.features.FeaturesNotSpecifiedException;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.internal.ExtractProjectEventImpl;
import com.quadalin.ci.persistence.access.load.MountingCoordinator;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.lock.ILock;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.ServiceBusEventImpl;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.lock.DecompositionLockHelper;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ProjectExtractor
  extends ProjectServiceBase
  implements IProjectExtractionService
{
  /**
   * When true, a primary project's decomposition lock is checked before attaching. It also makes
   * extract register the touched locks to be released after save; when false, no locks are
   * registered.
   */
  private final boolean decompositionLocked;
  
  public ProjectExtractor(IProject project, boolean decompositionLocked)
  {
    super(project);
    this.decompositionLocked = decompositionLocked;
  }
  
  /**
   * Runs only the share point check, reported as 500 work units. A null monitor becomes a
   * NullProgressMonitor, so callers may pass none. Projects that are not attached always pass.
   */
  @Override
  public boolean canExtract(IProjectExtractionFeatureProvider features, IProgressMonitor monitor)
  {
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    try
    {
      monitor.beginTask("Checking extraction prerequisites...", 500);
      boolean noConflicts = hasNoSharePointConflicts(features);
      monitor.worked(500);
      return noConflicts;
    }
    finally
    {
      monitor.done();
    }
  }
  
  /**
   * The order matters: checks and service lookups come first, then locks, then attachment and
   * import, then lock release, resharing, manual usages and events. The inner finally saves mounts
   * even on failure. The outer finally fires the failed event when no result was returned.
   */
  @Override
  public IAttachedProject extract(IProjectExtractionFeatureProvider features, URI uri, IProgressMonitor monitor)
    throws PersistenceException
  {
    if (monitor == null) {
      monitor = new NullProgressMonitor();
    }
    boolean isSuccessful = false;
    AbstractProject proj = (AbstractProject)this.project;
    // Both listener figures size the event sub-monitors. amountExtractEvent is spent on the pre
    // and post events, and amountPreExtract on the failed event. With 10 ticks and 3 listeners the
    // task total is 1750 + 20 + 3 = 1773.
    int amountPreExtract = proj.getListenerCount();
    int amountExtractEvent = proj.getListenerTicks();
    try
    {
      boolean saveMounts = false;
      IAttachedProject attachedProject;
      try
      {
        monitor.beginTask("Extracting project...", 1750 + amountExtractEvent * 2 + amountPreExtract);
        
        // The pre event fires before any check, so listeners see it even when validation fails;
        // the outer finally then sends the failed event.
        proj.fireEvent(ExtractProjectEventImpl.preExtract(this.project), new SubProgressMonitor(monitor, amountExtractEvent));
        
        // Each validator returns its problem as an exception object, or null when there is none,
        // rather than throwing it. This call hands it on, so features are checked before their
        // scopes.
        rethrowIfNotNull(validateFeatures(features, new SubProgressMonitor(monitor, 50)));
        rethrowIfNotNull(validateFeatureScopes(features, new SubProgressMonitor(monitor, 50)));
        // Missing services are reported before any share point, lock or attachment is changed.
        IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        if (featureHandlerService == null) {
          throw new ProjectConfigurationException("Feature handler service not available");
        }
        IProjectDecompositionManager decomposition = this.project.getService(IProjectDecompositionManager.class);
        if (decomposition == null) {
          throw new ProjectConfigurationException("Project decomposition service not available");
        }
        IObjectLevelSharingManagerFactory sharingFactory = this.project.getService(IObjectLevelSharingManagerFactory.class);
        if (sharingFactory == null) {
          throw new ProjectConfigurationException("Sharing manager factory service not available");
        }
        // collectFeatureExtracters fills these sets. objectsToModify takes what the extracters
        // will modify, and selectedForExtract takes the scope objects. lockedByMe is filled during
        // locking.
        CustomFeatureDataProvider customData = new CustomFeatureDataProvider();
        Set<EObject> objectsToModify = new HashSet();
        Set<EObject> lockedByMe = new HashSet();
        Set<EObject> selectedForExtract = new HashSet();
        collectFeatureExtracters(features, objectsToModify, selectedForExtract, customData);
        
        // Share points inside the extracted scope are unshared; any overlap means the new project must be reshared
        boolean featuresUnshared = false;
        for (String featureName : features.getFeatures())
        {
          IProjectFeatureHandler handler = featureHandlerService.getHandler(featureName);
          if ((handler instanceof IMountingProjectFeatureHandler))
          {
            IMountingProjectFeatureHandler mountable = (IMountingProjectFeatureHandler)handler;
            IObjectLevelSharingManager sharingManager = sharingFactory.createManager(mountable);
            for (ISharePoint sharePoint : sharingManager.getSharePoints()) {
              // The collection form of isAncestor is true when the share point is one of the
              // selected objects or lies inside one. Such points are unshared before the content
              // moves.
              if (EcoreUtil.isAncestor(selectedForExtract, sharePoint.getPoint()))
              {
                sharingManager.unshare(sharePoint.getPoint(), null);
                featuresUnshared = true;
              }
              else if (!featuresUnshared)
              {
                // A share point that encloses a selected object is left shared but still sets the
                // flag. Once the flag is set, this search is skipped, because its only effect is
                // that flag.
                for (EObject selected : selectedForExtract) {
                  if (EcoreUtil.isAncestor(sharePoint.getPoint(), selected))
                  {
                    featuresUnshared = true;
                    break;
                  }
                }
              }
            }
          }
        }
        IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(this.project);
        // Locking is skipped for projects that are not lockable and when the extracters report
        // nothing to modify.
        if ((Locking.isProjectLockable(this.project)) && (!objectsToModify.isEmpty()))
        {
          ILockManager lockManager = Locking.getLockManager(primaryProject);
          for (Iterator<EObject> itr = objectsToModify.iterator(); itr.hasNext();)
          {
            EObject object = itr.next();
            // Objects the current user does not already lock are remembered, so locks obtained for
            // this extraction can be registered for release later.
            if (!lockManager.isObjectLockedByMe(object)) {
              lockedByMe.add(object);
            }
            // Objects that need no lock are dropped, so the objectsToModify.size() != locks.size()
            // comparison covers only objects that really had to be locked.
            if (!lockManager.needLock(object)) {
              itr.remove();
            }
          }
          Set<ILock> locks;
          try
          {
            // A runtime failure inside the lock manager is wrapped so callers get a
            // LockAcquisitionException listing the requested objects.
            locks = lockManager.lock(objectsToModify, false, new SubProgressMonitor(monitor, 100));
          }
          catch (RuntimeException lockAcquireException)
          {
            throw new LockAcquisitionException(objectsToModify, lockAcquireException);
          }
          // On a partial grant, the objects whose locks were granted are removed from the set. The
          // exception then names only the objects that could not be locked. Example: 3 needed and
          // 2 granted leaves 1 in the exception.
          if (objectsToModify.size() != locks.size())
          {
            for (ILock lock : locks) {
              objectsToModify.remove(lock.getSubject());
            }
            throw new LockAcquisitionException(objectsToModify);
          }
        }
        // The decomposition lock check runs only for a primary project and only when the
        // constructor flag is set.
        if ((this.decompositionLocked) && ((this.project instanceof IPrimaryProject))) {
          DecompositionLockHelper.checkDecompositionLock(this.project, true);
        }
        // The map is read before attachNew, so it reflects the attachments that existed before the
        // new project was added. It is used for the manual usages in updateManualUsages.
        Map<IProject, ProjectAttachmentConfiguration> attachedProjects = this.project.getService(IProjectDecompositionManager.class).getAttachedProjects();
        
        // The project is attached empty. Its content comes from importFeatures using the
        // extracters collected by collectFeatureExtracters.
        attachedProject = decomposition.attachNew(Collections.emptySet(), uri, new SubProgressMonitor(monitor, 100));
        // The import gets 100 fewer units when a share point overlapped, which leaves room for the
        // 100 units that the IProjectSharingManager.reshare call consumes.
        attachedProject.importFeatures(customData, new SubProgressMonitor(monitor, featuresUnshared ? 500 : 600));
        // Each usage in the new project's decomposition model starts with its reshared flag
        // cleared.
        for (ProjectUsage usage : 
          attachedProject.getService(IDecompositionModel.class).getDecompositionProject().getProjectUsages()) {
          usage.setReshared(false);
        }
        // Registration happens only when decompositionLocked is set and there are selected objects
        // or newly locked objects.
        if ((Locking.isProjectLockable(this.project)) && ((!lockedByMe.isEmpty()) || (!selectedForExtract.isEmpty())))
        {
          ILockManager lockManager = Locking.getLockManager(primaryProject);
          if (this.decompositionLocked)
          {
            // The selected objects are removed here because the loop below registers them,
            // together with their direct children from eContents, separately. Deeper descendants
            // are not visited by that loop.
            lockedByMe.removeAll(selectedForExtract);
            for (EObject selected : selectedForExtract)
            {
              for (Iterator<EObject> itr = selected.eContents().iterator(); itr.hasNext();)
              {
                EObject object = itr.next();
                registerLockForUnlock(lockManager, object);
              }
              registerLockForUnlock(lockManager, selected);
            }
            for (EObject object : lockedByMe) {
              registerLockForUnlock(lockManager, object);
            }
          }
        }
        // Resharing runs only when a share point overlapped the selection and the source project's
        // usage of the new project is not already marked reshared.
        if ((featuresUnshared) && (!this.project.getService(IProjectUsageManager.class).getProjectUsage(attachedProject).isReshared())) {
          this.project.getService(IProjectSharingManager.class).reshare(attachedProject, new SubProgressMonitor(monitor, 100));
        }
        // The service is registered on the new project before updateManualUsages runs. The update
        // uses the attachment map read before attachNew.
        ManualProjectUsageServiceImpl manualUsageService = new ManualProjectUsageServiceImpl(attachedProject);
        ((AbstractAttachedProject)attachedProject).registerProjectService(ManualProjectUsageService.class, manualUsageService);
        manualUsageService.updateManualUsages(this.project, attachedProjects);
        
        // The extracted event goes to the new project's own service bus. The pre and post events
        // go to the source project's listeners.
        ServiceBusEventImpl projectExtractedEvent = new ServiceBusEventImpl(attachedProject, AbstractAttachedProject.PROJECT_EXTRACTED_EVENT_TYPE, null);
        
        ((AbstractAttachedProject)attachedProject).getProjectServiceEventBus().fireEvent(projectExtractedEvent);
        
        monitor.worked(100);
        
        // Set only after every step above succeeded, so the finally block can tell saveMounts
        // whether the extraction completed.
        saveMounts = true;
      }
      finally
      {
        MountHelper.saveMounts(this.project, saveMounts, new SubProgressMonitor(monitor, 100));
      }
      // The post event fires after mounts are saved. An exception from it still leaves
      // isSuccessful false, so the failed event follows.
      proj.fireEvent(ExtractProjectEventImpl.postExtract(this.project, attachedProject), new SubProgressMonitor(monitor, amountExtractEvent));
      isSuccessful = true;
      return attachedProject;
    }
    finally
    {
      try
      {
        // This fires for any exception thrown after the monitor was created, including one from
        // the pre event or from saving mounts. The try/finally still calls monitor.done when the
        // failed event itself throws.
        if (!isSuccessful) {
          proj.fireEvent(ExtractProjectEventImpl.failedExtract(this.project), new SubProgressMonitor(monitor, amountPreExtract));
        }
      }
      finally
      {
        monitor.done();
      }
    }
  }
  
  /**
   * Objects that have no lock object in the manager are skipped, so only existing locks are queued
   * for release after save.
   */
  private void registerLockForUnlock(ILockManager lockManager, EObject object)
  {
    IObjectLock objectLock = lockManager.getLockForObject(object);
    if (objectLock != null) {
      lockManager.addLocksToUnlockAfterSave(objectLock);
    }
  }
  
  /**
   * Returns the configuration of each attached project whose managed resources overlap
   * extractResources. retainAll works on a copy, so the project's own resource collection is not
   * changed. The list order follows the map's iteration order.
   */
  protected List<ProjectAttachmentConfiguration> getAttachedProjectConfigurations(Collection<Resource> extractResources)
  {
    List<ProjectAttachmentConfiguration> configList = new ArrayList();
    for (Map.Entry<IProject, ProjectAttachmentConfiguration> projectEntry : this.project.getService(IProjectDecompositionManager.class).getAttachedProjects().entrySet())
    {
      List<Resource> containedResources = new ArrayList(((IProject)projectEntry.getKey()).getManagedResources());
      
      containedResources.retainAll(extractResources);
      if (!containedResources.isEmpty()) {
        configList.add(projectEntry.getValue());
      }
    }
    return configList;
  }
  
  /**
   * Walks the containment content of the given objects using getAllProperContents with proxy
   * resolution. For every cross-referenced object, it adds that object's resource to
   * externalResources when the given project does not manage it. Whether duplicates collect
   * depends on the collection the caller passes.
   */
  protected void collectExternalResources(IProject project, List<EObject> objectsToModify, Collection<Resource> externalResources)
  {
    Collection<Resource> resources = project.getManagedResources();
    for (TreeIterator<EObject> iterator = EcoreUtil.getAllProperContents(objectsToModify, true); iterator.hasNext();)
    {
      EObject object = iterator.next();
      for (Iterator<EObject> reference = object.eCrossReferences().iterator(); reference.hasNext();)
      {
        EObject referenced = reference.next();
        Resource resource = referenced.eResource();
        if (!resources.contains(resource)) {
          externalResources.add(resource);
        }
      }
    }
  }
  
  /**
   * Only attached projects are checked. The result is false when any mounting feature's scope
   * directly contains a share point. Unlike extract, the check is exact membership, so a share
   * point nested below a scope object is not a conflict here.
   */
  private boolean hasNoSharePointConflicts(IProjectExtractionFeatureProvider features)
  {
    if ((this.project instanceof IAttachedProject))
    {
      IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
      for (String featureName : features.getFeatures())
      {
        Collection<? extends EObject> scope = features.getFeatureScope(featureName);
        if (scope != null)
        {
          IProjectFeatureHandler handler = featureHandlerService.getHandler(featureName);
          if ((handler instanceof IMountingProjectFeatureHandler))
          {
            IMountingProjectFeatureHandler mountable = (IMountingProjectFeatureHandler)handler;
            IObjectLevelSharingManager sharingManager = this.project.getService(IObjectLevelSharingManagerFactory.class).createManager(mountable);
            for (ISharePoint point : sharingManager.getSharePoints()) {
              if (scope.contains(point.getPoint())) {
                return false;
              }
            }
          }
        }
      }
      return true;
    }
    return true;
  }
  
  /**
   * Checks run in a fixed order and return at the first failing category: no features, features
   * not installed, features without a handler, then bad scopes. Example: with features {a, b} and
   * only a installed, the result is FeatureNotInstalledException({b}), and the handler and scope
   * checks are never reached.
   */
  private AbstractFeatureException validateFeatures(IProjectExtractionFeatureProvider features, IProgressMonitor monitor)
  {
    if (features.getFeatures().isEmpty()) {
      return new FeaturesNotSpecifiedException();
    }
    Set<String> installedFeatures = this.project.getInstalledFeatures();
    if (!installedFeatures.containsAll(features.getFeatures()))
    {
      Set<String> nonInstalled = new HashSet(features.getFeatures());
      nonInstalled.removeAll(installedFeatures);
      return new FeatureNotInstalledException(nonInstalled);
    }
    IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
    Set<String> unknownFeatures = new HashSet();
    for (String featureName : features.getFeatures()) {
      if (featureHandlerService.getHandler(featureName) == null) {
        unknownFeatures.add(featureName);
      }
    }
    if (!unknownFeatures.isEmpty()) {
      return new FeatureDependencyException(unknownFeatures);
    }
    Set<String> invalidScopeFeatures = new HashSet();
    for (String featureName : features.getFeatures())
    {
      IProjectFeatureHandler handler = featureHandlerService.getHandler(featureName);
      Collection<? extends EObject> scope = features.getFeatureScope(featureName);
      // A mounting feature needs a non-empty scope. For any feature, every scope object must sit
      // in a resource whose feature descriptor has that feature's name.
      if (((handler instanceof IMountingProjectFeatureHandler)) && ((scope == null) || (scope.isEmpty()))) {
        invalidScopeFeatures.add(featureName);
      }
      if (scope != null) {
        for (EObject object : scope)
        {
          Resource resource = object.eResource();
          IProjectFeatureDescriptor descriptor = ProjectUtil.getResourceFeatureDescriptor(this.project, resource);
          if ((resource == null) || (descriptor == null) || (!descriptor.getName().equals(featureName))) {
            invalidScopeFeatures.add(featureName);
          }
        }
      }
    }
    if (!invalidScopeFeatures.isEmpty()) {
      return new FeatureScopeException(invalidScopeFeatures);
    }
    return null;
  }
  
  // Rejects scopes that contain detached objects, root objects of a primary project, or share points of an attached project
  private PersistenceException validateFeatureScopes(IProjectExtractionFeatureProvider features, IProgressMonitor monitor)
  {
    IProjectFeatureHandlerService featureHandlerService = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
    for (String featureName : features.getFeatures())
    {
      IProjectFeatureHandler handler = featureHandlerService.getHandler(featureName);
      Collection<? extends EObject> scope = features.getFeatureScope(featureName);
      if ((scope != null) && ((handler instanceof IMountingProjectFeatureHandler)))
      {
        IMountingProjectFeatureHandler mountable = (IMountingProjectFeatureHandler)handler;
        // Only features that have a mounting handler and a non-null scope are checked. The first
        // problem found, in feature order, is returned.
        for (EObject detachedProxy : this.project.getService(MountingCoordinator.class).getDetachedObjects()) {
          for (EObject object : scope) {
            // This is true when the detached object is the scope object itself or lies inside it.
            // Extracting that subtree would then include a detached object.
            if (EcoreUtil.isAncestor(object, detachedProxy))
            {
              return new IllegalObjectRelationshipException(object, detachedProxy, IllegalObjectRelationshipException.IllegalRelationship.ANCESTOR_OF_MOUNTED_POINT);
            }
          }
        }
        if ((this.project instanceof IPrimaryProject)) {
          for (EObject object : scope) {
            // An object with no container is a resource root. A primary project's roots may not be
            // extracted.
            if (object.eContainer() == null)
            {
              return new IllegalObjectStateException(object, IllegalObjectStateException.IllegalState.ROOT_OBJECT);
            }
          }
        }
        if ((this.project instanceof IAttachedProject))
        {
          IObjectLevelSharingManager sharingManager = this.project.getService(IObjectLevelSharingManagerFactory.class).createManager(mountable);
          for (ISharePoint point : sharingManager.getSharePoints()) {
            if (scope.contains(point.getPoint()))
            {
              return new IllegalObjectStateException(point.getPoint(), IllegalObjectStateException.IllegalState.SHARE_POINT);
            }
          }
        }
      }
    }
    return null;
  }
  
  /**
   * A provider-supplied extracter is used when present. Otherwise a mounting handler gets a
   * MountableFeatureExtracter and any other handler a DefaultFeatureExtracter. Each extracter is
   * registered under its feature name in customData, which importFeatures later consumes. Scope
   * objects go into mountContents, which extract uses as selectedForExtract.
   */
  private void collectFeatureExtracters(IProjectExtractionFeatureProvider provider, Set<EObject> objectsToModify, Set<EObject> mountContents, CustomFeatureDataProvider customData)
  {
    for (String feature : provider.getFeatures())
    {
      Collection<? extends EObject> selectedObjects = provider.getFeatureScope(feature);
      
      ICustomFeatureExtracter customFeatureExtracter = provider.getCustomFeatureExtracter(feature);
      if (customFeatureExtracter == null)
      {
        IProjectFeatureHandler handler = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class).getHandler(feature);
        customFeatureExtracter = (handler instanceof IMountingProjectFeatureHandler) ? new MountableFeatureExtracter(this.project, (IMountingProjectFeatureHandler)handler, selectedObjects, null) : new DefaultFeatureExtracter(this.project, handler, selectedObjects);
      }
      customData.registerExtracter(feature, customFeatureExtracter);
      // What each extracter will modify is gathered here so that extract can lock it before the
      // new project is attached.
      objectsToModify.addAll(customFeatureExtracter.getObjectsToModify(null));
      if (selectedObjects != null) {
        mountContents.addAll(selectedObjects);
      }
    }
  }
}
