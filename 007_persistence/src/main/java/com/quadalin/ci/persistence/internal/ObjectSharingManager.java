package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.event.EventSupport;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.LockAcquisitionException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.access.load.ManagedMountPointDescriptor;
import com.quadalin.ci.persistence.access.load.MountPointValidator;
import com.quadalin.ci.persistence.options.SharePointFactory;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.IResourceNamingProvider;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.sharing.ObjectSharingEvent;
import com.quadalin.ci.persistence.sharing.ObjectSharingEventImp;
import com.quadalin.ci.persistence.sharing.ObjectSharingEventType;
import com.quadalin.ci.persistence.sharing.ObjectSharingListener;
import com.quadalin.ci.persistence.sharing.Share;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.spi.sharing.IObjectLevelSharingManagerInternal;
import com.quadalin.ci.persistence.spi.sharing.IObjectLevelSharingManagerWithLockingSupportInternal;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharePointsTracker;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharingManagerInternal;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Manages object-level share points of one project. A share point marks an object whose
 * containment lives in a shared resource. Sharing and unsharing run in two passes: a lock pass
 * that only calls the protected prepare hooks, then a pass that changes resources. The hooks are
 * empty here.
 */
public class ObjectSharingManager implements IObjectLevelSharingManagerInternal,
		IObjectLevelSharingManagerWithLockingSupportInternal, IObjectLevelSharingManager {

	private static final Logger logger = Logger.getLogger(ObjectSharingManager.class);

	private AbstractProject project;

	private IMountingProjectFeatureHandler featureHandler;

	private ILockManager lockManager;

	private boolean attachedProject;

	private EventSupport<ObjectSharingListener, ObjectSharingEvent> listeners = new EventSupport<ObjectSharingListener, ObjectSharingEvent>();

	private ISharePoint[] sharePoints = null;

	private boolean cacheStale = false;

	/**
	 * Projects that are IAttachedProject are fixed as attached here, and every validation refuses
	 * to share or unshare in them.
	 */
	public ObjectSharingManager(final AbstractProject prj, IMountingProjectFeatureHandler featureHandler) {
		this.project = prj;
		this.featureHandler = featureHandler;
		this.attachedProject = prj instanceof IAttachedProject;
		this.lockManager = null;

		// Registered in front of the other project listeners
		prj.addListenerInFront(new ProjectListener() {
			public void notify(ProjectEvent e) {
				if (ProjectEventType.POST_UPDATE.equals(e.getEventType())
						|| ProjectEventType.POST_LOAD.equals(e.getEventType())) {
					reloadIfStale();
				} else if (ProjectEventType.POST_SAVE.equals(e.getEventType())) {
					clearNewFlags();
				}
			}
		});

		// Registered at the end of the project listeners
		prj.addListenerInEnd(new ProjectListener() {
			public void notify(ProjectEvent e) {
				if (ProjectEventType.PRE_SAVE.equals(e.getEventType())) {
					removeContainedSharePoints();
				}
			}
		});
	}

	/**
	 * Before a save, drops every share point that lies inside another share point's containment.
	 * Points already marked for removal are not searched again, and each point's own entry is
	 * taken out of its result. Removing a nested point's object from its resource's roots leaves
	 * it in its container's resource.
	 */
	private void removeContainedSharePoints() {
		Set<ISharePoint> pointsToRemove = new HashSet<ISharePoint>();
		for (ISharePoint sharePoint : getSharePoints()) {
			if (pointsToRemove.contains(sharePoint)) {
				continue;
			}
			Set<ISharePoint> containedSharePoints = findContainedSharePoints(sharePoint.getPoint());
			containedSharePoints.remove(sharePoint);
			if (!containedSharePoints.isEmpty()) {
				pointsToRemove.addAll(containedSharePoints);
			}
		}

		for (ISharePoint sharePoint : pointsToRemove) {
			logger.info("Removing share point due to it is contained by other share point. ProjectURI="
					+ getProject().getLocationURI() + ", sharePointID=" + sharePoint.getID() + ", sharedObject="
					+ sharePoint.getPoint());
			removeRootFromResource(sharePoint.getPoint());
		}
	}

	/**
	 * Only valid for a primary project. A share point is removed when its object's container sits
	 * in a resource the URI mapper does not know. Objects without a container, or whose container
	 * has no resource, are kept.
	 */
	public void removeMovedOutSharePoints() {
		if (!(getProject() instanceof IPrimaryProject)) {
			throw new IllegalStateException("Share points can only be moved out from the primary project");
		}

		IResourceUriMapper resourceUriMapper = getProject().getService(IResourceUriMapperService.class);
		for (ISharePoint sharePoint : getSharePoints()) {
			EObject point = sharePoint.getPoint();
			EObject container = point.eContainer();
			if (container != null) {
				Resource cr = container.eResource();
				if (cr != null) {
					if (resourceUriMapper.getResourceInfo(cr.getURI()) == null) {
						logger.info("Removing share point due to it has been moved out from the project. ProjectURI="
								+ getProject().getLocationURI() + ", sharePointID=" + sharePoint.getID()
								+ ", sharedObject=" + point);
						removeRootFromResource(point);
					}
				}
			}
		}
	}

	/**
	 * The cast holds because every cached share point is built as a SharePointImpl in
	 * loadSharePoints.
	 */
	private void clearNewFlags() {
		for (ISharePoint sp : getSharePoints()) {
			((SharePointImpl) sp).getSharePointSource().setNew(false);
		}
	}

	private void ensureCacheLoaded() {
		if (!cacheStale) {
			reloadSharePoints();
		}
	}

	protected final AbstractProject getProject() {
		return project;
	}

	private void reloadIfStale() {
		if (cacheStale) {
			reloadSharePoints();
		}
	}

	/**
	 * The set is copied to an array. Duplicates are decided by the SharePointImpl equality, and
	 * the order is that of a HashSet.
	 */
	private void reloadSharePoints() {
		Set<ISharePoint> sharePoints = findSharePoints();
		this.sharePoints = sharePoints.toArray(new ISharePoint[sharePoints.size()]);
	}

	/**
	 * Only the feature in this handler's namespace is read. Loading it also strips invalid share
	 * points from the model.
	 */
	private Set<ISharePoint> findSharePoints() {
		Project decompositionProject = getDecompositionProject();
		return loadSharePoints(DecompositionModelUtil.findProjectFeature(decompositionProject,
				featureHandler.getNamespace()));
	}

	//
	// implementation of IObjectLevelSharingManager
	//

	public synchronized boolean canShare(EObject sharePoint, boolean force) {
		String reason = validateShareRequest(sharePoint, force);
		if (reason == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when sharing is allowed, otherwise a readable reason. With force=false, an
	 * object that already holds share points in its containment is refused.
	 */
	protected String validateShareRequest(EObject sharePoint, boolean force) {
		String reason = validateSharable(sharePoint);
		if (reason != null) {
			return reason;
		}

		// check if the sharePoint is already a share point
		if (isShared(sharePoint)) {
			return "Object " + sharePoint + " is already shared";
		}
		if (!force && !findContainedSharePoints(sharePoint).isEmpty()) {
			return "There are share points within containment of the object,"
					+ " it can only be shared with force=true";
		}
		return null;
	}

	/**
	 * Attached project first, then null, then the resource checks. So a null object in an attached
	 * project reports the attached-project reason.
	 */
	protected String validateSharable(EObject object) {
		// check if this project is attached
		if (this.attachedProject) {
			return "Can not share objects in attached project";
		}

		// verify the sharePoint is not null
		if (object == null) {
			return "Share point is null";
		}

		return checkResource(object);
	}

	/**
	 * The resource must be one of the project's managed resources, and its data section must not
	 * be personal.
	 */
	private String checkResource(EObject object) {
		// verify that the share point belongs to a managed resource
		Resource resource = object.eResource();
		if (resource == null) {
			return "Object " + object + " is not contained by a resource";
		} else if (!this.project.getManagedResources().contains(resource)) {
			return "Object " + object + " " + "belongs to a resource that is not managed by project "
					+ this.project;
		}

		// verify that the belonging Resource does not belong to a personal
		// section
		if (getDataSection(resource).isPersonal()) {
			return "Can not share a personal object";
		}

		return null;
	}

	/**
	 * Matches by identity on the shared object. Returns null when the object is not a share point.
	 */
	private ISharePoint findSharePoint(EObject object) {
		ISharePoint sharePoint = null;
		ensureCacheLoaded();
		for (ISharePoint sp : this.sharePoints) {
			if (sp.getPoint() == object) {
				sharePoint = sp;
				break;
			}
		}
		return sharePoint;
	}

	/**
	 * An unshare target must be shared and also a top-level object of its own resource. An object
	 * merely inside a share point is refused.
	 */
	protected String validateUnshare(EObject object) {
		String reason = validateSharable(object);
		if (reason != null) {
			return reason;
		}

		// verify that object is a shared root
		if (!isShared(object) || !isRootObject(object)) {
			return "Object " + object + " is not a share point";
		}

		return null;
	}

	/**
	 * Returns private objects that the given share points reach: objects that shared content
	 * refers to outside the shared resources, plus the topmost private objects nested in their
	 * containment. Work total 1000: 100 validate, 600 cross-references, 300 split over the share
	 * points.
	 */
	public synchronized EObject[] getPrivateReferences(EObject[] sharePoints, IProgressMonitor monitor) {
		if ((sharePoints == null) || (sharePoints.length == 0)) {
			throw new IllegalArgumentException("No share points provided");
		}
		if (this.attachedProject) {
			throw new RuntimeException("Can not get private references for attached project");
		}

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Getting private references...", 1000);
		try {
			// validate the share points
			monitor.subTask("Validating share points...");
			for (EObject sp : sharePoints) {
				if (!isShared(sp) || !isRootObject(sp)) {
					throw new IllegalArgumentException("Object " + sp + " is not a share point");
				}
			}
			monitor.worked(100);

			Set<EObject> result = new HashSet<EObject>();

			// collect the private cross-references
			monitor.subTask("Collecting private cross-references...");
			// Each referenced private object is added to the result.
			for (Map.Entry<EObject, Collection<EStructuralFeature.Setting>> crossRefEntry : new SharedCrossReferencer(
					Arrays.asList(sharePoints)).collectPrivateCrossReferences().entrySet()) {
				Collection<EStructuralFeature.Setting> settings = crossRefEntry.getValue();
				result.add(crossRefEntry.getKey());
				for (EStructuralFeature.Setting setting : settings) {
					Object referrer = setting.get(true);
					if (referrer instanceof EObject) {
						result.add((EObject) referrer);
					}
				}
			}
			monitor.worked(600);

			// collect the private objects that are contained by shared objects
			monitor.subTask("Collecting private containment references...");
			// calculate the monitor increment for the progress indication
			int monitorIncrement = 300 / sharePoints.length;
			for (EObject sp : sharePoints) {
				result.addAll(collectPrivateContents(sp));
				monitor.worked(monitorIncrement);
			}

			return result.toArray(new EObject[result.size()]);
		} finally {
			monitor.done();
		}
	}

	public synchronized ISharePoint[] getSharePoints() {
		ensureCacheLoaded();
		// Returns a copy, so callers cannot alter the cached array.
		return Arrays.copyOf(this.sharePoints, this.sharePoints.length);
	}

	/**
	 * Walks only shared sections of the feature. A share point is dropped when its object is null,
	 * an unresolved proxy, not a top-level object of its resource, or in a resource outside this
	 * project. A null feature gives an empty set.
	 */
	private Set<ISharePoint> loadSharePoints(ProjectFeature feature) {
		IResourceUriMapperService uriMapperService = project.getService(IResourceUriMapperService.class);
		Set<ISharePoint> sharePoints = new HashSet<ISharePoint>();
		if (feature != null) {
			// iterate over shared sections
			for (DataSection section : feature.getCommonSections()) {
				if (section.isShared()) {
					// iterate over section's SharePoints
					Set<SharePoint> invalidSharePoints = new HashSet<SharePoint>();
					for (SharePoint shrPoint : section.getSharePoints()) {
						EObject object = shrPoint.getObject();
						if (object == null) {
							invalidSharePoints.add(shrPoint);
							logRemovedSharePoint(shrPoint, "the share point object is null");
						}
						// check for unresolved proxy
						else if (object.eIsProxy()) {
							invalidSharePoints.add(shrPoint);
							logRemovedSharePoint(shrPoint, "the shared object can not be resolved");
						} else {
							final Resource directResource = ((InternalEObject) object).eDirectResource();
							if (directResource == null) {
								invalidSharePoints.add(shrPoint);
								logRemovedSharePoint(shrPoint,
										"the shared object is not directly contained by its resource");
							} else if (uriMapperService.getResourceInfo(directResource.getURI()) == null) {
								invalidSharePoints.add(shrPoint);
								logRemovedSharePoint(shrPoint, "the shared object belongs to different project");
							} else {
								sharePoints.add(new SharePointImpl(shrPoint, project));
							}
						}
					}
					if (!invalidSharePoints.isEmpty()) {
						// invalid share points are removed from the project
						for (SharePoint invalidSharePoint : invalidSharePoints) {
							// Detach the share point from the section and
							// transform it to a proxy
							InternalEObject invalidSharePointIO = (InternalEObject) invalidSharePoint;
							// The proxy URI is taken before removal, while the share point is
							// still contained and its URI can be computed.
							invalidSharePointIO.eSetProxyURI(EcoreUtil.getURI(invalidSharePoint));
							EcoreUtil.remove(invalidSharePoint);
						}
					}
				}
			}
		}

		return sharePoints;
	}

	private void logRemovedSharePoint(SharePoint sharePoint, String reason) {
		logger.warn("Removing share point with ID " + sharePoint.getID() + " from project "
				+ this.project.getLocationURI() + ", reason: " + reason);
	}

	/**
	 * True when any share point in the object's own data section is the object or one of its
	 * containers. Objects without a resource, without a section, or in an unshared section are not
	 * shared. A null object throws.
	 */
	public boolean isShared(EObject object) {
		if (object == null) {
			throw new IllegalArgumentException("object is null");
		}

		// check if the object belongs to a resource
		Resource resource = object.eResource();
		if (resource == null) {
			return false;
		}

		// check if the resource belongs to a data section
		DataSection section = getDataSection(resource);
		if (section == null) {
			return false;
		}

		// check that the data section is shared
		if (!section.isShared()) {
			return false;
		}

		// find out if the object has a share point among the object's parents
		boolean isShared = false;
		for (Iterator<SharePoint> itr = section.getSharePoints().iterator(); itr.hasNext();) {
			SharePoint sharePoint = itr.next();
			if (EcoreUtil.isAncestor((EObject) sharePoint.getObject(), object)) {
				isShared = true;
				break;
			}
		}
		return isShared;
	}

	private void prepareShare(final EObject object, IProgressMonitor monitor)
			throws LockAcquisitionException {
		mergeContainedRoots(object, true, monitor);
	}

	private void mergeContainedRootsWithoutLock(final EObject object, IProgressMonitor monitor) {
		try {
			mergeContainedRoots(object, false, monitor);
		} catch (LockAcquisitionException e) {
			throw new RuntimeException("Unexpected exception", e);
		}
	}

	/**
	 * Finds shared root objects nested in the object. In the prepare pass each one is handed to
	 * the lock hook. Otherwise it is removed from its resource's roots, so it stays inside the
	 * enclosing object's resource. Work 700: 200 search, 500 spread over the roots (3 roots give
	 * 166 each).
	 */
	private void mergeContainedRoots(final EObject object, boolean prepareAction, IProgressMonitor monitor)
			throws LockAcquisitionException {
		try {
			monitor.beginTask("", 700);
			monitor.subTask("Finding contained roots...");

			// 1. find the shared root objects contained by the object
			final Set<EObject> containedRoots = findContainedRoots(object);
			monitor.worked(200);

			if (!containedRoots.isEmpty()) {
				monitor.subTask("Merging roots...");
				int monitorIncrement = 500 / containedRoots.size();
				for (EObject root : containedRoots) {
					if (prepareAction) {
						prepareMergeRootObjectIntoContainer(root);
					} else {
						removeRootFromResource(root);
					}
					monitor.worked(monitorIncrement);
				}
			} else {
				monitor.worked(500);
			}
		} finally {
			monitor.done();
		}
	}

	protected void prepareMergeRootObjectIntoContainer(EObject rootObject) throws LockAcquisitionException {
		// empty by default
	}

	/**
	 * Removing a root that still has a container leaves it inside the container's resource. The
	 * old resource may then be deleted if the naming provider allows it.
	 */
	private void removeRootFromResource(EObject root) {
		Resource oldResource = root.eResource();
		oldResource.getContents().remove(root);
		// delete the resource if it is empty
		if (oldResource.getContents().isEmpty()) {
			deleteIfEmpty(oldResource);
		}
	}

	private void moveObjectToShared(final EObject object, boolean forcePrivateSectionResource)
			throws LockAcquisitionException {
		moveObjectResource(object, forcePrivateSectionResource, true);
	}

	private void moveObjectToSharedWithoutLock(final EObject object, boolean forcePrivateSectionResource) {
		try {
			moveObjectResource(object, forcePrivateSectionResource, false);
		} catch (LockAcquisitionException e) {
			throw new RuntimeException("Unexpected exception", e);
		}
	}

	/**
	 * Does nothing when the object's resource is already shared. If the parent's resource is
	 * shared, the object becomes a root of that resource. Otherwise it goes to a shared resource
	 * named by the naming provider. With addPrepareAction only the lock hook is called and no
	 * resource changes; the parent-in-shared-resource case calls no hook.
	 */
	private void moveObjectResource(final EObject object, boolean forcePrivateSectionResource,
			boolean addPrepareAction) throws LockAcquisitionException {
		final Resource originResource = object.eResource();
		final EObject originParent = object.eContainer();
		IProjectSharingManager projectSharingManager = this.project.getService(IProjectSharingManager.class);

		// 1. if the object does not already belong to a shared resource
		// then find or create the shared resource where it should belong
		if (!projectSharingManager.isResourceShared(originResource)) {
			if (originParent != null && projectSharingManager.isResourceShared(originParent.eResource())) {
				if (!addPrepareAction) {
					originResource.getContents().remove(object);
					originParent.eResource().getContents().add(object);
				}
			} else if (addPrepareAction) {
				prepareAddSharePointToResource(object);
			} else {
				// forcePrivateSectionResource is passed on to getOrCreateResource, so import creates
				// such resources through shareInternal.
				Resource docResource = getOrCreateResource(getSharedResourceName(originResource, object),
						true, forcePrivateSectionResource);
				addRootToResource(docResource, object);
			}

			// The origin resource is checked for emptiness only after the object has left it.
			if (!addPrepareAction && originResource.getContents().isEmpty()) {
				deleteIfEmpty(originResource);
			}
		}
	}

	/**
	 * Allows to perform additional intercept actions for share process. Method implementation is optional.
	 */
	protected void interceptShare(EObject object, final Map<String, String> options, boolean forcePrivateSectionResource, IProgressMonitor monitor) throws InvalidProjectObjectException {
	}

	private void forgetRemovedSharePoint(EObject object) {
		IProjectSharePointsTracker tracker = this.project.getService(IProjectSharePointsTracker.class);
		tracker.removeRemovedSharePoint(object);
	}

	/**
	 * Locking variant whose lock failure is turned into an unchecked exception.
	 */
	public synchronized ISharePoint share(EObject object, Map<String, String> sharePointOptions,
			boolean forcePrivateSectionResource, IProgressMonitor monitor) throws InvalidProjectObjectException {
		try {
			return lockAndShare(object, sharePointOptions, forcePrivateSectionResource, monitor);
		} catch (LockAcquisitionException e) {
			throw new RuntimeException("Object lock unsuccessful. Use "
					+ "IObjectLevelSharingManagerWithLockingSupport to properly handle locking-related failures",
					e);
		}
	}

	public synchronized ISharePoint lockAndShare(EObject object, Map<String, String> sharePointOptions,
			boolean forcePrivateSectionResource, IProgressMonitor monitor) throws InvalidProjectObjectException,
			LockAcquisitionException {

		return doShare(object, sharePointOptions, forcePrivateSectionResource, true, monitor);
	}

	public synchronized ISharePoint shareWithoutLock(EObject object, Map<String, String> sharePointOptions,
			boolean forcePrivateSectionResource, IProgressMonitor monitor) throws InvalidProjectObjectException {
		try {
			return doShare(object, sharePointOptions, forcePrivateSectionResource, false, monitor);
		} catch (LockAcquisitionException e) {
			// lock is always off, so this can't happen
			throw new RuntimeException("Unexpected exception", e);
		}
	}

	/**
	 * Progress total is 1100 plus 100 per listener for each of the two events. With 2 listeners
	 * that is 1100 + 2 * 200 = 1500. PRE_SHARE is fired before validation, so listeners can see a
	 * null or invalid object. FAILED_SHARE is fired whenever any step throws.
	 */
	private ISharePoint doShare(EObject object, Map<String, String> sharePointOptions,
			boolean forcePrivateSectionResource, boolean lock, IProgressMonitor monitor)
			throws InvalidProjectObjectException, LockAcquisitionException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		boolean success = false;
		int listenerFactor = computeProgressWork();
		try {
			monitor.beginTask("Sharing object...", 1100 + 2 * listenerFactor);
			fireSharingEvent(ObjectSharingEventType.PRE_SHARE, sharePointOptions, object, new SubProgressMonitor(
					monitor, listenerFactor));

			// 0. validate the sharePoint
			if (object == null) {
				throw new IllegalArgumentException("sharePoint is null");
			}
			String notShareReason = validateShareRequest(object, forcePrivateSectionResource);
			if (notShareReason != null) {
				// an object that is not in the project fails as invalid in it
				ProjectGraphs.validateObject(object, project, new NullProgressMonitor());
				throw new RuntimeException(notShareReason);
			}
			// Note: intercept method cannot throw LockAcquisitionException
			interceptShare(object, sharePointOptions, forcePrivateSectionResource,
					new SubProgressMonitor(monitor, 100));

			// The lock pass runs before any resource is changed, so a LockAcquisitionException
			// leaves the model untouched.
			if (lock) {
				// 1. lock and prepare sharing
				monitor.subTask("Preparing...");
				prepareShare(object, new SubProgressMonitor(monitor, 350));
				moveObjectToShared(object, false);
				monitor.worked(100);
			} else {
				monitor.worked(450);
			}

			// 2. merge the existing contained roots
			monitor.subTask("Merging contained root objects...");
			// forget removed points if sharing a previously removed point
			forgetRemovedSharePoint(object);
			// merge shared contained root resources into their containing shared
			// resources
			mergeContainedRootsWithoutLock(object, new SubProgressMonitor(monitor, 350));

			// 3. move the object to a shared resource if not
			// yet there
			monitor.subTask("Moving object to shared resource...");
			moveObjectToSharedWithoutLock(object, false);
			monitor.worked(100);

			// 4. create the share point meta-object inside the object's
			// resource's data section
			monitor.subTask("Creating share point meta object...");
			// Must come after the move, because the share point is placed in the data section of
			// the object's current resource.
			createSharePoint(object, sharePointOptions);

			// 5. find the share point among the cached ones
			reloadIfStale();
			ISharePoint retValue = findSharePoint(object);
			success = true;
			return retValue;
		} finally {
			if (success) {
				fireSharingEvent(ObjectSharingEventType.POST_SHARE, sharePointOptions, object,
						new SubProgressMonitor(monitor, listenerFactor));
			} else {
				fireSharingEvent(ObjectSharingEventType.FAILED_SHARE, sharePointOptions, object,
						new SubProgressMonitor(monitor, listenerFactor));
			}
			monitor.done();
		}

	}

	public synchronized boolean canUnshare(EObject sharePoint) {
		String reason = validateUnshare(sharePoint);
		if (reason == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Allows to perform additional intercept actions for unshare process. Method implementation is optional.
	 */
	protected void interceptUnshare(EObject object, IProgressMonitor monitor) throws InvalidProjectObjectException {
	}

	public synchronized void unshare(EObject sharePoint, IProgressMonitor monitor) throws InvalidProjectObjectException {
		try {
			lockAndUnshare(sharePoint, monitor);
		} catch (LockAcquisitionException e) {
			throw new RuntimeException("Object lock unsuccessful. Use "
					+ "IObjectLevelSharingManagerWithLockingSupport to properly handle locking-related failures",
					e);
		}
	}

	public synchronized void lockAndUnshare(EObject sharePoint, IProgressMonitor monitor)
			throws InvalidProjectObjectException, LockAcquisitionException {

		doUnshare(sharePoint, true, monitor);
	}

	public synchronized void unshareWithoutLock(EObject sharePoint, IProgressMonitor monitor)
			throws InvalidProjectObjectException {
		try {
			doUnshare(sharePoint, false, monitor);
		} catch (LockAcquisitionException e) {
			// lock is always off, so this can't happen
			throw new RuntimeException("Unexpected exception", e);
		}
	}

	/**
	 * Progress total is 1100 plus 2 * 100 per listener: 100 for the intercept hook and 500 for
	 * each pass. As in sharing, the lock pass runs only hooks, before any change.
	 */
	private void doUnshare(EObject object, boolean lock, IProgressMonitor monitor)
			throws InvalidProjectObjectException, LockAcquisitionException {

		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		int listenerFactor = computeProgressWork();
		monitor.beginTask("Unsharing object...", 1100 + 2 * listenerFactor);
		boolean success = false;
		try {
			fireSharingEvent(ObjectSharingEventType.PRE_UNSHARE, null, object, new SubProgressMonitor(monitor,
					listenerFactor));

			// 0. validate the object
			String notUnshareReason = validateUnshare(object);
			if (notUnshareReason != null) {
				throw new RuntimeException(notUnshareReason);
			}

			// Note: intercept method cannot throw LockAcquisitionException
			interceptUnshare(object, new SubProgressMonitor(monitor, 100));

			if (lock) {
				// 1. resource lock and prepare
				unshareObject(object, true);
			}
			monitor.worked(500);
			// 2. move objects in shared resources to unshared resources
			unshareObject(object, false);
			monitor.worked(500);

			// 3. reload the cached list of share points
			reloadIfStale();

			success = true;
		} finally {
			if (success) {
				fireSharingEvent(ObjectSharingEventType.POST_UNSHARE, null, object, new SubProgressMonitor(
						monitor, listenerFactor));
			} else {
				fireSharingEvent(ObjectSharingEventType.FAILED_UNSHARE, null, object, new SubProgressMonitor(
						monitor, listenerFactor));
			}
			monitor.done();
		}
	}

	/**
	 * Climbs from the object's root through ancestors that are still shared. Each intermediate
	 * root is detached so it falls back into its container's resource. A topmost root with no
	 * container that sits in a shared resource is moved to a private resource named by the naming
	 * provider.
	 */
	private void unshareObject(EObject object, boolean lock) throws LockAcquisitionException {
		// 1. while the object is contained in a shared resource
		// find the shared ancestor root and move that one
		// to an unshared resource
		EObject rootObject = findRootObject(object);
		EObject parent = rootObject.eContainer();
		// isShared is re-evaluated on each ancestor after the previous detach has changed its
		// resource.
		while (parent != null && isShared(parent)) {
			Resource oldResource = rootObject.eResource();
			if (lock) {
				prepareRemoveRootFromResourceAndDelete(rootObject, oldResource);
			} else {
				detachRootFromResource(rootObject, oldResource);
			}

			rootObject = findRootObject(parent);
			parent = rootObject.eContainer();
		}
		// The climb stopped at a container that is not shared. Detaching the root returns it to
		// that container's private resource.
		if (parent != null) {
			Resource oldResource = rootObject.eResource();
			// remove the root object from its shared resource
			if (lock) {
				prepareRemoveRootFromResourceAndDelete(rootObject, oldResource);
			} else {
				detachRootFromResource(rootObject, oldResource);
			}
		} else {
			// 2. if the root object belongs to a shared resource move it to a
			// private resource
			// (if the root object does not belong to a shared resource
			// then do nothing)
			Resource oldResource = rootObject.eResource();
			if (project.getService(IProjectSharingManager.class).isResourceShared(oldResource)) {
				if (lock) {
					prepareAddSharePointToResource(rootObject);
				} else {
					Resource unsharedResource = getOrCreateResource(getUnsharedResourceName(oldResource,
							rootObject), false, false);
					addRootToResource(unsharedResource, rootObject);
					// delete the old resource if it is empty
					if (oldResource.getContents().isEmpty()) {
						deleteIfEmpty(oldResource);
					}
				}
			}
		}
	}

	protected void prepareAddSharePointToResource(EObject rootObject) throws LockAcquisitionException {
		// empty by default
	}

	private void addRootToResource(Resource resource, EObject rootObject) {
		resource.getContents().add(rootObject);
	}

	protected void prepareRemoveRootFromResourceAndDelete(EObject rootObject, Resource resource)
			throws LockAcquisitionException {
		// empty by default
	}

	private void detachRootFromResource(EObject rootObject, Resource resource) {
		resource.getContents().remove(rootObject);
		if (resource.getContents().isEmpty()) {
			deleteIfEmpty(resource);
		}
	}

	private String getSharedResourceName(Resource oldResource, EObject rootObject) {
		return getResourceNamingProvider().getResourceNameShared(oldResource, rootObject);
	}

	private String getUnsharedResourceName(Resource oldResource, EObject rootObject) {
		return getResourceNamingProvider().getResourceNameUnshared(oldResource, rootObject);
	}

	/**
	 * Throws when the feature handler gives no provider, so sharing cannot proceed without naming
	 * rules.
	 */
	private IResourceNamingProvider getResourceNamingProvider() {
		IResourceNamingProvider namingProvider = featureHandler.getResourceNamingProvider(this.project);
		if (namingProvider != null) {
			return namingProvider;
		}
		throw new IllegalStateException("Feature handler must provide a resource naming provider");
	}

	/**
	 * A fresh random UUID is always assigned. Import replaces it with the imported ID afterwards.
	 * The given options are copied into the share point.
	 */
	private SharePoint createSharePoint(EObject sharePointObject, Map<String, String> sharePointOptions) {
		DataSection section = getDataSection(sharePointObject.eResource());
		SharePoint sharePoint = SharePointFactory.createSharePoint();
		sharePoint.setObject(sharePointObject);
		sharePoint.setID(UUID.randomUUID().toString());
		if (sharePointOptions != null) {
			sharePoint.getOptions().putAll(sharePointOptions);
		}
		section.getSharePoints().add(sharePoint);
		return sharePoint;
	}

	/**
	 * Resolves a resource with given name as a shared or unshared resource within current decomposition model.
	 * 
	 * @param resourceName
	 *            The name of the resource to be looked up or created.
	 * @param shared
	 * 				whether the resource is expected to be shared
	 * @param forcePrivateSectionResource
	 * 				whether a newly created resource is shared through the internal sharing method
	 * @return The resource.
	 */
	private Resource getOrCreateResource(String resourceName, final boolean shared, boolean forcePrivateSectionResource) {
		// Get the resource if already present
		IProjectResourceManager projectResourceManager = new ProjectResourceManager(project, featureHandler);
		final IProjectSharingManager projectSharingManager = project.getService(IProjectSharingManager.class);
		final boolean resAlreadyPresent = projectResourceManager.getResourceNames().contains(
				resourceName);
		Resource resource;
		if (resAlreadyPresent) {
			resource = projectResourceManager.getResource(resourceName, true);
			// Verify that the resource is of the same type
			// (shared or unshared) as expected
			if (!(projectSharingManager.isResourceShared(resource) == shared)) {
				throw new IllegalStateException("The resource " + resourceName
						+ " exists but it does" + " not correspond to expected sharing flag - i.e. "
						+ " expected " + (shared ? "shared" : "private") + " but got "
						+ (shared ? "private" : "shared"));
			}
		}
		// If the resource is not present yet, then create it and share it if requested
		else {
			resource = projectResourceManager.createResource(resourceName);
			if (shared) {
				if (forcePrivateSectionResource) {
					// share the resource
					((IProjectSharingManagerInternal) projectSharingManager).shareInternal(new Share(
							resource.getURI()), null);
				} else {
					// share the resource
					projectSharingManager.share(new Share(resource.getURI()), null);
				}
			}
		}
		return resource;
	}

	/**
	 * Gets the data section of a resource.
	 * 
	 * @param resource
	 *            The resource belonging to the section
	 * @return The data section or null
	 */
	private DataSection getDataSection(Resource resource) {
		return project.getService(IDataSectionManager.class).getSection(resource);
	}

	/**
	 * Deletes an empty EMF resource if the resource naming provider permits it.
	 * 
	 * @param emptyResource
	 *            The empty resource to be deleted
	 */
	private void deleteIfEmpty(Resource emptyResource) {
		IResourceNamingProvider namingProvider = getResourceNamingProvider();
		if (namingProvider.canEmptyResourceBeDeleted(emptyResource)) {
			try {
				emptyResource.delete(null);
			} catch (IOException e) {
				throw new PersistenceRuntimeException("Failed to delete resource " + emptyResource, e);
			}
		}
	}

	/**
	 * Returns the root object that "contains" the given object
	 */
	private EObject findRootObject(EObject object) {
		Set<EObject> rootObjects = new HashSet<EObject>();
		for (Iterator<?> itr = object.eResource().getContents().iterator(); itr.hasNext();) {
			EObject child = (EObject) itr.next();
			rootObjects.add(child);
		}
		if (rootObjects.contains(object)) {
			return object;
		}
		EObject current = object;
		while (current != null && !rootObjects.contains(current)) {
			current = current.eContainer();
		}
		if (current != null) {
			return current;
		}
		throw new IllegalStateException("Object " + object + " does not have root");
	}

	/**
	 * Verifies if a given object is a root object inside its resource (only a top-level object for its resource)
	 */
	private boolean isRootObject(EObject object) {
		for (Iterator<?> itr = object.eResource().getContents().iterator(); itr.hasNext();) {
			EObject child = (EObject) itr.next();
			if (child == object) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the root objects of shared resource that are contained within the corresponding hieararchies of the objects that are to be shared.
	 * 
	 * @param object
	 *            The object that is planned to be shared.
	 * @return The set of root objects contained within this object.
	 */
	private Set<EObject> findContainedRoots(EObject object) {
		Set<EObject> containedRoots = new HashSet<EObject>();

		Set<EObject> allRoots = getSharedRootObjects();
		if (allRoots.isEmpty()) {
			return Collections.emptySet();
		}
		for (EObject rootObject : allRoots) {
			// if found object equals search parameter object, then no more search needs
			if (rootObject == object) {
				continue;
			}

			// check if rootObject has object as a parent
			EObject oParent = rootObject;
			while (oParent != null) {
				if (oParent == object) {
					containedRoots.add(rootObject);
					break;
				}
				oParent = oParent.eContainer();
			}
		}

		return containedRoots;
	}

	/**
	 * Returns the topmost descendants that sit in resources which are not shared. prune() keeps
	 * their own descendants out of the result.
	 */
	private Set<EObject> collectPrivateContents(EObject sharedObject) {
		Set<URI> sharedResources = getSharedResourceURIs();
		Set<EObject> result = new HashSet<EObject>();
		TreeIterator<EObject> ti = sharedObject.eAllContents();
		while (ti.hasNext()) {
			EObject ao = ti.next();
			if (!sharedResources.contains(ao.eResource().getURI())) {
				result.add(ao);
				ti.prune();
			}
		}
		return result;
	}

	/**
	 * Finds the containment roots of the objects in the sections of this manager's feature in the decomposition
	 * project; in an attached project only shared sections are used.
	 * 
	 * @return The set of containment roots.
	 */
	private Set<EObject> getSharedRootObjects() {
		com.quadalin.ci.metamodel.project.Project dProj = getDecompositionProject();
		Set<EObject> roots = new HashSet<EObject>();
		ProjectFeature dProjFea = DecompositionModelUtil.findProjectFeature(dProj, featureHandler
				.getNamespace());
		IProjectFeatureDescriptor descriptor = FeatureInitializer.getDescriptor(dProjFea);
		// iterate over the sections of the feature
		for (Iterator<?> itr = dProjFea.getCommonSections().iterator(); itr.hasNext();) {
			DataSection section = (DataSection) itr.next();
			// if a section is not shared and the project is attached, skip it
			if (!section.isShared() && attachedProject) {
				continue;
			}
			// get the section resource
			URI uri = project.getFeatureResourceURI(descriptor, section.getName());
			Resource sectionResource = project.getResourceSet().getResource(uri, false);
			if (sectionResource == null) {
				sectionResource = project.getResourceSet().getResource(uri, true);
			}
			// collect the contents
			roots.addAll(sectionResource.getContents());
		}
		return roots;
	}

	/**
	 * Unlike getSharedRootObjects, this covers the shared sections of every feature in the
	 * decomposition project, not only this handler's namespace.
	 */
	private Set<URI> getSharedResourceURIs() {
		final Project dProject = getDecompositionProject();
		final Set<URI> result = new HashSet<URI>();
		for (final Iterator<?> i1 = dProject.getFeatures().iterator(); i1.hasNext();) {
			final ProjectFeature dPF = (ProjectFeature) i1.next();
			final IProjectFeatureDescriptor descriptor = FeatureInitializer.getDescriptor(dPF);
			for (final Iterator<?> i = dPF.getCommonSections().iterator(); i.hasNext();) {
				final DataSection section = (DataSection) i.next();
				if (section.isShared()) {
					final URI uri = project.getFeatureResourceURI(descriptor, section.getName());
					result.add(uri);
				}
			}
		}
		return result;
	}

	/**
	 * Throws ProjectConfigurationException when the decomposition service is missing or not yet
	 * available.
	 */
	private Project getDecompositionProject() {
		final IDecompositionModel decompositionModelService = project
				.getService(IDecompositionModel.class);
		if (decompositionModelService == null || !decompositionModelService.isAvailable()) {
			throw new ProjectConfigurationException("Project " + project + "  decomposition "
					+ (decompositionModelService == null ? "is null" : "is not available"));
		}
		return decompositionModelService.getDecompositionProject();
	}

	/**
	 * Returns the share points that are contained within the corresponding hierarchy of the object to be shared.
	 * 
	 * @param object
	 *            The object for which the shared children are to be found.
	 * @return The set of share points contained within the given object.
	 */
	private Set<ISharePoint> findContainedSharePoints(EObject object) {
		Set<ISharePoint> containedSPs = new HashSet<ISharePoint>();
		ISharePoint[] allSPs = getSharePoints();
		if (allSPs.length == 0) {
			return Collections.emptySet();
		}
		for (ISharePoint sharePoint : allSPs) {
			// if found object equals search parameter object, then no more search needs
			EObject spObject = sharePoint.getPoint();
			if (spObject == object) {
				continue;
			}

			// check if spObject has object as a parent
			EObject oParent = spObject;
			while (oParent != null) {
				if (oParent == object) {
					containedSPs.add(sharePoint);
					break;
				}
				oParent = oParent.eContainer();
			}
		}

		return containedSPs;
	}

	/**
	 * Cross-references whose targets are outside the shared resources. Only objects in shared
	 * resources are scanned, and the keys of the result are the referenced objects.
	 */
	private class SharedCrossReferencer extends EcoreUtil.CrossReferencer {
		private static final long serialVersionUID = 1L;

		private Set<URI> sharedUris;

		public SharedCrossReferencer(Collection<EObject> eObjects) {
			super(eObjects);
			this.sharedUris = getSharedResourceURIs();
		}

		public Map<EObject, Collection<EStructuralFeature.Setting>> collectPrivateCrossReferences() {
			crossReference();
			done();
			return this;
		}

		@Override
		protected boolean containment(EObject eObject) {
			return this.sharedUris.contains(eObject.eResource().getURI());
		}

		@Override
		protected boolean crossReference(EObject eObject, EReference eReference, EObject crossReferencedEObject) {
			// A reference into the same resource is skipped. Between resources, only a reference from
			// a shared resource to one that is not shared is kept.
			if (eObject.eResource() != crossReferencedEObject.eResource()) {
				if (sharedUris.contains(eObject.eResource().getURI())
						&& !sharedUris.contains(crossReferencedEObject.eResource().getURI())) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	public synchronized boolean canUpdateSharePoint(EObject sharePoint) {
		String reason = validateSharable(sharePoint);
		if (reason == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Allows to perform additional intercept actions for updating share point process. Method implementation is optional.
	 */
	protected void interceptUpdateSharePoint(EObject object, final Map<String, String> sharePointOptions,
			IProgressMonitor monitor) throws InvalidProjectObjectException {
	}

	/**
	 * Replaces all options of an existing share point: options not in the new map are dropped, and
	 * a null map leaves none. Uses the same progress total as sharing, but only the 100 units of
	 * the intercept hook are reported.
	 */
	public synchronized void updateSharePoint(EObject sharePoint, Map<String, String> sharePointOptions, IProgressMonitor monitor)
			throws InvalidProjectObjectException {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		boolean success = false;
		int listenerFactor = computeProgressWork();
		monitor.beginTask("Updating share point...", 1100 + 2 * listenerFactor);
		try {
			fireSharingEvent(ObjectSharingEventType.PRE_UPDATE_SHARE, sharePointOptions, sharePoint,
					new SubProgressMonitor(monitor, listenerFactor));

			// 0. validate the share point and object
			String reason = validateSharable(sharePoint);
			if (reason != null) {
				throw new RuntimeException(reason);
			}

			interceptUpdateSharePoint(sharePoint, sharePointOptions, new SubProgressMonitor(monitor, 100));

			SharePointImpl spw = (SharePointImpl) findSharePoint(sharePoint);
			if (spw == null) {
				throw new RuntimeException("Object " + sharePoint + " is not a share point");
			}

			replaceOptions(spw.getSharePointSource(), sharePointOptions);

			// reload meta-objects and listeners are notified last
			reloadIfStale();

			success = true;
		} finally {
			if (success) {
				fireSharingEvent(ObjectSharingEventType.POST_UPDATE_SHARE, sharePointOptions, sharePoint,
						new SubProgressMonitor(monitor, listenerFactor));
			} else {
				fireSharingEvent(ObjectSharingEventType.FAILED_UPDATE_SHARE, sharePointOptions, sharePoint,
						new SubProgressMonitor(monitor, listenerFactor));
			}
			monitor.done();
		}
	}

	private void replaceOptions(SharePoint sharePoint, final Map<String, String> sharePointOptions) {
		sharePoint.getOptions().clear();
		if (sharePointOptions != null) {
			sharePoint.getOptions().putAll(sharePointOptions);
		}
	}

	public synchronized ISharePoint getSharePoint(EObject object, IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Finding share point...", 1000);
		try {
			return findSharePoint(object);
		} finally {
			monitor.done();
		}
	}

	/**
	 * The project is activated for resource access for the whole import and always deactivated
	 * afterwards. An imported ID not yet known creates a new share point. A known ID is
	 * overwritten only when overwriteExisting is set, otherwise it is left as is.
	 */
	public synchronized void importSharePoints(Set<SharePointData> sharePoints, IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("", 1000);
			monitor.subTask("Validating share points...");
			final ResourceAccessManager resourceAccessManager = ((IPrimaryProjectInternal) ProjectUtil
					.getPrimaryProject(this.project)).getResourceAccessManager();
			resourceAccessManager.activateProject(this.project);
			try {
				validateImportedSharePoints(sharePoints);
				monitor.worked(300);

				monitor.subTask("Collecting existing share points");
				Map<String, SharePoint> theOldSharePoints = new HashMap<String, SharePoint>();
				// Existing IDs are gathered across all features. Loading them also removes invalid
				// share points from the model.
				for (ISharePoint sharePoint : getAllFeatureSharePoints()) {
					theOldSharePoints.put(sharePoint.getID(), ((ExistingSharePoint) sharePoint)
							.getSharePoint());
				}
				monitor.worked(100);

				if (sharePoints != null && !sharePoints.isEmpty()) {
					monitor.subTask("Importing share points...");
					// For example, 4 imported share points get 150 each. Skipped ones report no
					// work.
					int monitorIncrement = 600 / sharePoints.size();
					for (SharePointData sharePoint : sharePoints) {
						SharePoint theOldSharePoint = theOldSharePoints.get(sharePoint.getSharePointID());
						if (theOldSharePoint == null) {
							importNewSharePoint(sharePoint, new SubProgressMonitor(monitor, monitorIncrement));
						} else if (sharePoint.getOverwriteExisting()) {
							overwriteSharePoint(theOldSharePoint, sharePoint, new SubProgressMonitor(
									monitor, monitorIncrement));
						}

					}
				} else {
					monitor.worked(600);
				}

				// reload the share point cache
				reloadIfStale();
			} finally {
				resourceAccessManager.deactivateProject(this.project);
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Options are replaced first. Mount options are applied only in an attached project that has
	 * an effectively mounting project. The mount point is matched by a feature name equal to the
	 * share point ID. Work adds up to 1000 either way: 100 + 100 + 800, or 100 + 900.
	 */
	private void overwriteSharePoint(SharePoint theOldSharingPoint, SharePointData newSharingPoint,
			IProgressMonitor monitor) {
		try {
			monitor.beginTask("", 1000);
			// Overwrite the old share point options
			replaceOptions(theOldSharingPoint, newSharingPoint.getSharePointOptions());

			/*
			 * If the current project is an attached project and new mount options are provided, update the mount
			 * point that corresponds to this share point.
			 */
			monitor.worked(100);
			boolean monitorIncrementDone = false;
			if (attachedProject && newSharingPoint.getProvidesMountOptions()) {
				IProject mountingProject = ((IAttachedProject) getProject())
						.getEffectivelyMountingProject();
				if (mountingProject != null) {
					IMountPoint mountPoint = null;
					MountPointValidator mpValidator = (MountPointValidator) mountingProject
							.getService(IProjectMountingService.class);
					for (IMountPoint mPoint : mpValidator.getMountPointsForProject(getProject(), monitor)) {
						if (((ManagedMountPointDescriptor) mPoint).getFeatureName().equals(
								theOldSharingPoint.getID())) {
							mountPoint = mPoint;
							break;
						}
					}
					if (mountPoint != null) {
						// mount point exists and requires update
						boolean canUpdate = mpValidator.canUpdateMountPoint(mountPoint,
								new SubProgressMonitor(monitor, 100));
						if (canUpdate) {
							mpValidator.updateMountPoint(mountPoint, newSharingPoint.getMountOptions(),
									new SubProgressMonitor(monitor, 800));
						} else {
							String reason = mpValidator.getUpdateBlockingReason(mountPoint,
									new SubProgressMonitor(monitor, 800));
							logger.debug("Mount point with ID " + theOldSharingPoint.getID()
									+ " will not be updated, although share point has been overwritten"
									+ " during import. Reason: " + reason);
						}
						monitorIncrementDone = true;
					}
				} else {
					// project is attached but has no effectively mounting project
					logger.error("Project not mounted effectively during overwritting its share point with ID: "
							+ theOldSharingPoint.getID()
							+ ", project: "
							+ getProject()
							+ ", URI: "
							+ getProject().getLocationURI());
				}
			}
			if (!monitorIncrementDone) {
				monitor.worked(900);
			}
		} finally {
			monitor.done();
		}
	}

	public synchronized void reloadCachedSharePoints() {
		reloadIfStale();
	}

	/**
	 * Rules for imported points: each ID is non-empty and unique, each has a shared object, and
	 * the object's resource is managed and not personal. The object may not lie inside an existing
	 * share point, unless it is that share point's own object. No two imported objects may be
	 * nested in each other or be the same object.
	 */
	private void validateImportedSharePoints(Set<SharePointData> sharePoints) {
		if (sharePoints == null || sharePoints.isEmpty()) {
			return;
		}
		Set<EObject> existingObjects = new HashSet<EObject>();
		for (ISharePoint sp : findSharePoints()) {
			existingObjects.add(sp.getPoint());
		}
		Map<String, SharePointData> uniqueIDs = new HashMap<String, SharePointData>();
		for (SharePointData sharePoint : sharePoints) {
			// A null or empty ID is refused, because IDs are the keys used to match existing share
			// points and mount points.
			if (sharePoint.getSharePointID() == null || "".equals(sharePoint.getSharePointID())) {
				throw new IllegalArgumentException("The ID of share point " + sharePoint + " is empty");
			}
			if (uniqueIDs.containsKey(sharePoint.getSharePointID())) {
				throw new IllegalArgumentException("Found two imported share points with same IDs: "
						+ uniqueIDs.get(sharePoint.getSharePointID()) + " and " + sharePoint);
			}
			uniqueIDs.put(sharePoint.getSharePointID(), sharePoint);
			EObject sharedObject = sharePoint.getSharePoint();
			if (sharedObject == null) {
				throw new IllegalArgumentException("Share point data " + sharePoint + " has no shared object");
			}
			// check if sharePoint can be shared
			String problem = checkResource(sharedObject);
			if (problem != null) {
				throw new IllegalArgumentException("Share point data " + sharePoint + " is invalid: "
						+ problem);
			}
			// check if the sharePoint is not already contained by some other existing share point
			if (!existingObjects.isEmpty()) {
				if (!existingObjects.contains(sharedObject)) {
					if (EcoreUtil.isAncestor(existingObjects, sharedObject)) {
						throw new IllegalArgumentException("Share point data " + sharePoint + " is invalid,"
								+ " it is contained by an existing share point");
					}
				}
			}
		}
		// Pairwise check, quadratic in the number of imported points.
		if (sharePoints.size() > 1) {
			List<SharePointData> sps = new ArrayList<SharePointData>(sharePoints);
			for (SharePointData sp1 : sharePoints) {
				for (SharePointData sp2 : sps) {
					if (sp2 != sp1) {
						if (EcoreUtil.isAncestor(sp1.getSharePoint(), sp2.getSharePoint())) {
							throw new IllegalArgumentException("Provided share point " + sp2
									+ " is contained by other provided share point " + sp1);
						}
						if (sp2.getSharePoint() == sp1.getSharePoint()) {
							throw new IllegalArgumentException("Provided share point " + sp2
									+ " shares same object as other provided share point " + sp1);
						}
					}
				}
			}
		}
	}

	private Set<ISharePoint> getAllFeatureSharePoints() {
		Set<ISharePoint> ret = new HashSet<ISharePoint>();
		Project dProject = getDecompositionProject();
		for (Iterator<?> itr = dProject.getFeatures().iterator(); itr.hasNext();) {
			ProjectFeature feature = (ProjectFeature) itr.next();
			ret.addAll(loadSharePoints(feature));
		}
		return ret;
	}

	/**
	 * Same steps as sharing without locks, except that a newly created shared resource is shared
	 * internally. The generated ID is replaced by the imported one. Mount options are stored only
	 * for an attached project.
	 */
	private void importNewSharePoint(SharePointData sharePointData, IProgressMonitor monitor) {
		try {
			monitor.beginTask("Importing share point...", 1000);
			EObject object = sharePointData.getSharePoint();

			monitor.subTask("Merging contained root objects...");
			// forget removed points if sharing a previously removed point
			forgetRemovedSharePoint(object);
			// merge shared contained root resources into their containing shared
			// resources
			mergeContainedRootsWithoutLock(object, new SubProgressMonitor(monitor, 700));

			// 3. move object to shared resource if not yet
			monitor.subTask("Moving object to shared resource...");
			moveObjectToSharedWithoutLock(object, true);
			monitor.worked(100);

			// 4. create the share point meta-object inside the object's
			// resource's data section
			monitor.subTask("Creating share point meta object...");
			SharePoint sharePoint = createSharePoint(object, sharePointData.getSharePointOptions());
			sharePoint.setID(sharePointData.getSharePointID());

			if (attachedProject && sharePointData.getProvidesMountOptions()) {
				((AbstractAttachedProject) project).getMountOptionsStore().put(
						sharePointData.getSharePointID(), sharePointData.getMountOptions());
			}

			monitor.worked(300);
		} finally {
			monitor.done();
		}
	}

	public IMountingProjectFeatureHandler getFeatureHandler() {
		return featureHandler;
	}

	public void fireSharingEvent(ObjectSharingEventType eventType, Map<String, String> options, EObject sharedRoot,
			IProgressMonitor monitor) {
		ObjectSharingEventImp e = new ObjectSharingEventImp(eventType, sharedRoot, options);
		this.listeners.fireEvent(e, monitor);
	}

	/**
	 * 100 units of work per registered listener, used once for the PRE event and once for the POST
	 * or FAILED event.
	 */
	private int computeProgressWork() {
		return listeners.getListenerCount() * 100;
	}

	public void addListener(ObjectSharingListener listener) {
		this.listeners.addListener(listener);
	}

	public void removeListener(ObjectSharingListener listener) {
		this.listeners.removeListener(listener);
	}

	public List<ObjectSharingListener> getListeners() {
		return this.listeners.getListeners();
	}
}
