/*
 * Mounts share points of attached projects into this project's model and takes them out again. It
 * creates MountPoint records in project usages, moves shared objects into containment references,
 * and puts them back in their former containers on unmount. Each project has one such manager, and
 * managers reach each other through getCallbacksFor; the project whose model holds a location
 * keeps it in mountLocationsByProject, keyed by the mounting project. removeMountChanges sets
 * isActive and takes mounted objects out, and refreshMountPoints puts them back and clears it, so
 * the two go in pairs around saves and snapshots. Most operations call flushMounting after editing
 * mount points so that storeMountPoints copies a current set to the attached project.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.internal.ExistingSharePoint;
import com.quadalin.ci.persistence.internal.ObjectSharingManager;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.mountpoints.util.MountPoints;
import com.quadalin.ci.persistence.mountpoints.util.ProjectKey;
import com.quadalin.ci.persistence.options.SharePointOptionsRegistry;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.IProjectRepositoryInternal;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusEventImpl;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.ServiceEventType;
import com.quadalin.ci.persistence.spi.ServiceNewAndOldValue;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.ComplexOperationOutcome;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;
import com.quadalin.ci.persistence.spi.frozen.FrozenProjects;
import com.quadalin.ci.persistence.spi.mounting.ICustomMounter;
import com.quadalin.ci.persistence.spi.mounting.IProjectRepositoryMountingHelper;
import com.quadalin.ci.persistence.spi.mounting.MountPointDependenciesProvider;
import com.quadalin.ci.persistence.spi.sharing.IProjectSharePointsTracker;
import com.quadalin.ci.persistence.spi.transactional.ITransactionalProjectInternal;
import com.quadalin.ci.persistence.spi.transactional.TransactionalProjects;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.persistence.util.ResourceLoadAdapter;
import com.quadalin.ci.persistence.util.ResourceUtil;
import com.quadalin.ci.persistence.versioning.Versioning;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.lang.reflect.Field;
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

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.cdo.common.revision.CDORevision;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.cdo.spi.common.revision.InternalCDORevision;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.spi.cdo.InternalCDOObject;

public class ProjectMountManager implements MountingCoordinator, MountPointDependenciesProvider {
	
	private static final Logger logger = Logger.getLogger(ProjectMountManager.class);
	/**
	 * Project whose mount points and mount locations this manager handles; getProject returns it,
	 * and other managers reach this one through its MountingCoordinator service.
	 */
	AbstractProject project;
	/**
	 * Caches value of {@link #isTransactional()}
	 */
	Boolean transactional = null;
	
	/**
	 * Locations inside this project's model that other projects' mount points use: the outer key
	 * is the mounting project (the p argument of the listener methods), and the inner map goes
	 * from mount point key to owner, reference, index and mounted value. recordLocation fills it;
	 * unmount, unmountForProject and release empty it and drop an inner map once it becomes empty.
	 */
	private Map<IProject, Map<ProjectKey, ReferenceEntry>> mountLocationsByProject = 
					new HashMap<IProject, Map<ProjectKey,ReferenceEntry>>();
	/**
	 * Maps each key of this project's mount points to the project whose model holds its location.
	 * A key with a null value is postponed (see markPostponed), which differs from an absent key:
	 * invalidateUnresolved skips any present key, and getMountingProject throws only for absent
	 * ones.
	 */
	private Map<ProjectKey, IProject> projectsByKey = new HashMap<ProjectKey, IProject>();
	/**
	 * Mount point descriptors made in memory instead of MountPoint model objects while the project
	 * is frozen; getMountPoints2 returns them and detachMountPoint drops them.
	 */
	private Map<ProjectKey, TemporaryMountPoint> temporaryMountPoints 
				= new HashMap<ProjectKey, TemporaryMountPoint>();
	
	/**
	 * Holds mount points for which mount location has not yet been registered in the mounted-on project.
	 */
	private Set<ProjectKey> postponedKeys = new HashSet<ProjectKey>();
	
	/**
	 * Holds keys of suspended mount points; these are skipped when unmounting.
	 */
	private Set<ProjectKey> suspendedKeys = new HashSet<ProjectKey>();

	/**
	 * Holds resolved mounted objects. 
	 */
	private Map<ProjectKey, EObject> mountedObjects = new HashMap<ProjectKey, EObject>();
	
	/**
	 * Listener that other projects' managers call to mount and unmount objects in this project's
	 * model; its methods work on mountLocationsByProject and reservedKeysByProject of this
	 * manager.
	 */
	MountingEventListener callbacks = new MountingCallbacksImpl();

	/**
	 * Flag that is set while mounting-related changes are removed.
	 */
	private boolean removingMountChanges = false;
	
	/**
	 * Map from mounting project to keys of mount locations that are excluded from rollback.
	 */
	private Map<IProject, Set<ProjectKey>> reservedKeysByProject 
				= new HashMap<IProject, Set<ProjectKey>>(); 
	
	/**
	 * Installed only on the resource set of an attached project (see the constructor), so that
	 * each resource that finishes loading gets restore points recorded for its share points.
	 */
	private ResourceLoadAdapter resourceLoadAdapter = new ResourceLoadAdapter() {
		@Override
		public void onLoadStateChange(Resource res, boolean loaded) {
			if (loaded)
				onResourceLoaded(res);
		}
	};
	
	/**
	 * Created once in the constructor and returned by getMountingState.
	 */
	private ForeignRootResolver foreignRootResolver;
	
	/**
	 * Registers bus listeners on the given project; no mounting happens here, and transactional
	 * interception is set up lazily on the first isTransactional call.
	 */
	public ProjectMountManager(AbstractProject project) {
		this.project  = project;
		
		// Routes snapshot save events and resource creation from ProxyService, and id changes from
		// the project itself; the casts of getData assume each event type carries a Resource, a
		// Collection of resources or a URI as used.
		project.getServiceBusSupport().addListener(new ServiceEventListener() {
			
			@Override
			public void notify(ServiceBusEvent event) {
				ServiceEventType ev = event.getEventType();
				if (event.getSource() instanceof ProxyService) {
					if (ev.equals(ProxyService.PRE_SNAPSHOT_SAVE_EVENT_TYPE))
						onSnapshotSave((Resource) event.getData());
					else if (ev.equals(ProxyService.POST_SNAPSHOTS_SAVE_EVENT_TYPE))
						onSnapshotsSaved((Collection<Resource>) event.getData());
					else if (ev.equals(ProxyService.POST_RESOURCE_CREATE_EVENT_TYPE)) {
						onResourceCreated( (URI) event.getData());
					}
				} else if (event.getSource() instanceof AbstractProject) {
					if (ev.equals(AbstractProject.PROJECT_ID_EVENT_TYPE))
						onProjectIdChanged();
				}
			}
		});
		
		// For attached projects the load adapter follows resource set swaps: it is removed from
		// the old set and added to the new one, so onResourceLoaded always watches the current
		// set.
		if (project instanceof IAttachedProject) {
			project.getServiceBusSupport().addListener(new ServiceEventListener() {
				
				@Override
				public void notify(ServiceBusEvent event) {
					if (event.getSource() instanceof AbstractProject 
							&& event.getEventType().equals(AbstractProject.RESOURCE_SET_EVENT_TYPE)) {
						ServiceNewAndOldValue value = (ServiceNewAndOldValue) event.getData();
						if (value.getOldValue() instanceof ResourceSet)
							((ResourceSet) value.getOldValue()).eAdapters().remove(resourceLoadAdapter);
						if (value.getNewValue() instanceof ResourceSet)
							((ResourceSet) value.getNewValue()).eAdapters().add(resourceLoadAdapter);
					}
				}
			});
		}
		

		foreignRootResolver = new ForeignRootResolver(project);
	}
	
	
	/**
	 * True while the project is frozen; then addMountPoint makes temporary descriptors instead of
	 * MountPoint model objects, mountPointAt does not write locations into the model, and
	 * handleProjectUsage returns early.
	 */
	@Override
	public boolean hasPendingChanges() {
		return FrozenProjects.isFrozen(getProject());
	}

	/**
	 * True for a key mapped to null too, so setMountedObject(key, null) is enough to put a key
	 * into the state that tryMountInLocation, refreshMountPoint and updateMountPointLocation test.
	 */
	public boolean hasMountedObject(ProjectKey key) {
		return mountedObjects.containsKey(key);
	}

	public EObject getMountedObject(ProjectKey key) {
		return mountedObjects.get(key);
	}

	public void setMountedObject(ProjectKey key, EObject obj) {
		mountedObjects.put(key,  obj);
	}
	
	/**
	 * Key built from the sharing project and share point id of the descriptor; every map in this
	 * class is keyed by it.
	 */
	private ProjectKey keyOf(ManagedMountPointDescriptor pt) {
		return MountHelper.createProjectKey(pt);
	}
	
	/**
	 * The first call fixes the cached value and, for transactional projects, registers the
	 * pre-commit interceptor, so registration happens at most once per manager.
	 */
	private boolean isTransactional() {
		if (transactional  == null) 
			initTransactional();
		return transactional;
	}

	/**
	 * A transactional project gets a PreCommitInterceptor of this manager at the
	 * PRE_COMMIT_TRANSACTION stage; prepareForSave then skips unmountBeforeSave for it.
	 */
	private void initTransactional() {
		ITransactionalProjectInternal trans = TransactionalProjects.get(project);
		if (trans != null) {
			transactional = true;
			
			trans.addTransactionalProjectIterceptor(new PreCommitInterceptor(this), 
					ITransactionalProjectInternal.ITransactionalProjectIterceptor.TransactionalProjectIterceptorType.PRE_COMMIT_TRANSACTION);
		} else {
			transactional = false;
		}
	}

	/**
	 * Options stored for a share point id are taken out of the registry, so they apply only once.
	 * Example: the registry holds options for "sp1"; the first call returns and removes them, and
	 * a second call for "sp1" gets the share point's default options.
	 */
	private Map<String, String> resolveOptions(String sharePointId, 
			Map<String, String> defaultOptions,
			SharePointOptionsRegistry mountOptionsStore) {
		if (mountOptionsStore != null && mountOptionsStore.contains(sharePointId)) {
			return mountOptionsStore.remove(sharePointId);
		}
		return defaultOptions;
	}
	
	/**
	 * Requires a project usage for ap, else IllegalArgumentException. Progress is 800 of 1000 for
	 * mounting share points and 200 for storing. The effective mounting project is set before
	 * mounting because createMountPoint and the other lookups compare
	 * getEffectivelyMountingProject with this project.
	 */
	@Override
	public void allocateAttachedProject(IAttachedProject ap, IProgressMonitor monitor) {

		IProgressMonitor mon = MonitorUtil.getNonNullMonitor(monitor);
		try {
			mon.beginTask("", 1000);
			ProjectUsage u = getProjectUsage(ap);
			if (u == null)
				throw new IllegalArgumentException("Project is not attached to this project");
			
			((AbstractAttachedProject) ap).setEffectivelyMountingProject(project);
			
			// Share points are mounted only when the attached project's decomposition model is
			// available; otherwise the 800 units are just reported as done.
			IDecompositionModel m = ap.getService(IDecompositionModel.class);
			if (m != null && m.isAvailable()) {
				mountAttachedSharePoints(u, ap, Collections.<String>emptySet(), new SubProgressMonitor(mon, 800));
			} else {
				mon.worked(800);
			}
			
			// Flushing first makes getMountPointsFor see the mount points just added, so the set
			// stored on ap is current.
			flushMounting();
			storeMountPoints(ap);
			mon.worked(200);
		} finally {
			mon.done();
		}
	}


	/**
	 * Requires a project usage for ap. It drops invalid mount points, makes ap effectively mounted
	 * here, reruns handleProjectLoaded (which then takes the effective branch) when the
	 * decomposition is available, invalidates mount points still without a location, and stores
	 * the final set on ap.
	 */
	@Override
	public void detachAttachedProject(IAttachedProject ap, IProgressMonitor monitor) {

		IProgressMonitor mon = MonitorUtil.getNonNullMonitor(monitor);
		try {
			mon.beginTask("", 1000);
			ProjectUsage u = getProjectUsage(ap);
			if (u == null)
				throw new IllegalArgumentException("Project is not attached to this project");
			
			flushMounting();
			// Flushes before and after so removeInvalidMountPoints reads the current mount points
			// and storeMountPoints sees their removal.
			removeInvalidMountPoints(ap);
			flushMounting();
			((AbstractAttachedProject) ap).setEffectivelyMountingProject(project);
			storeMountPoints(ap);
			
			IDecompositionModel m = ap.getService(IDecompositionModel.class);
			if (m != null && m.isAvailable())
				// this can be called only if the decomposition of this project is available
				handleProjectLoaded(ap, null);
	
			// Mount points with no recorded location project that cannot be mounted in their
			// stored location are invalidated here, which postpones them or detaches them.
			invalidateProjectMounts(ap);
			
			flushMounting();
			storeMountPoints(ap);
			mon.worked(1000);
		} finally {
			mon.done();
		}
	}
	
	/**
	 * Requires ap to be effectively mounted on this project, else IllegalArgumentException. It
	 * unregisters every mount point without restoring containers and without removing MountPoint
	 * records, then clears the effective mounting project and the stored set.
	 */
	@Override
	public void updateAttachedProject(IAttachedProject ap, IProgressMonitor monitor) {
		
		if (monitor == null)
			monitor = new NullProgressMonitor();
		
		monitor.beginTask("Disestablishing attached project mounting...", 1000);
		try {
			AbstractAttachedProject aap = (AbstractAttachedProject) ap;
			if (aap.getEffectivelyMountingProject() != project)
				throw new IllegalArgumentException("Attached project "+ap+" is not mounted on project "+project);
			
			flushMounting();
			Set<IMountPoint> ps = aap.getMountPoints();
			if (ps == null)
				throw new IllegalStateException("Mount points not available");

			// Passing false for both flags only takes mounted objects out of their locations;
			// restoring containers and deleting records are left to other paths such as
			// setAttachedProjectMounted.
			unmountPoints(ps, false/*restoreContainers*/, false/*removeMountPoints*/);
			
			flushMounting();
			
			aap.setEffectivelyMountingProject(null);
			aap.setMountPoints(Collections.<IMountPoint> emptySet());
		} finally {
			monitor.done();
		}
	}

	/**
	 * Removes from their usage the non-temporary mount points whose mounted point is null, or a
	 * proxy whose resource the attached project's URI mapper does not know, or a proxy that still
	 * does not resolve in this project's resource set. Temporary descriptors have no MountPoint
	 * and are skipped.
	 */
	private void removeInvalidMountPoints(IAttachedProject ap) {
		IResourceUriMapper m = ap.getService(IResourceUriMapperService.class);
		for (IMountPoint mp : getMountPointsFor(ap)) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mp;
			if (pt.isTemporary())
				continue;
			MountPoint p = pt.getMountPoint();
			boolean invalid = false;
			// the mounted point;
			EObject mpoint = p.getMountedPoint();
			// Only proxies are checked further; a resolved mounted point keeps the mount point.
			if (mpoint != null) {
				if (mpoint.eIsProxy()) {
					if (m.getResourceInfo(((InternalEObject) mpoint).eProxyURI().trimFragment()) == null) {
						invalid = true;
					}
					if (!invalid) {
						EObject res = MountPoints.resolveMountedPoint(p, getProject(), getProject().getResourceSet());
						if (res.eIsProxy())
							invalid = true;
					}
				}
			} else {
				invalid = true;
			}
			
			if (invalid) {
				((ProjectUsage) p.eContainer()).getMountPoints().remove(p);
			}
			
		}
	}

	private void invalidateProjectMounts(IAttachedProject ap) {
		Set<IMountPoint> ms = getMountPointsFor(ap);
		invalidateUnresolved(ms);
	}


	/**
	 * Keys present in projectsByKey, including postponed ones with a null project, are left as
	 * they are. The rest are tried in their stored location, and all failures are invalidated in
	 * one call so the descriptor scan in invalidateMountPoints runs once.
	 */
	private void invalidateUnresolved(Set<IMountPoint> ms) {
		Set<ProjectKey> ns = new HashSet<ProjectKey>();
		for (IMountPoint mp : ms) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mp;
			ProjectKey key = keyOf(pt);
			if (projectsByKey.containsKey(key))
				continue;
			
			if(tryMountInLocation(pt))
				continue;
			
			ns.add(key);
		}
		
		if (!ns.isEmpty()) 
			invalidateMountPoints(ns);
	}

	/**
	 * Mounts a non-temporary mount point in the location stored in its model and returns whether
	 * that worked. It fails when the mounted-on object is missing or a proxy, when the mounted
	 * point does not resolve, or when the stored feature is not a containment reference whose type
	 * accepts the mounted point. Temporary descriptors raise IllegalStateException because they
	 * have no stored location.
	 */
	private boolean tryMountInLocation(ManagedMountPointDescriptor pt) {
		if (pt.isTemporary())
			throw new IllegalStateException("Unexpected temporary mount point");
		
		ProjectKey key = keyOf(pt);
		MountPoint p = pt.getMountPoint();
		
		EObject mountedOn = MountPoints.resolveMountedOn(p, pt.getProject(), getProject(),
				getProject().getResourceSet());
		if (mountedOn == null)
			return false;
		
		// In an attached project, a key with no mounted-object entry whose stored location does
		// not resolve gets a null entry and fails, so later calls treat it as a key with a mounted
		// object instead of retrying here.
		if (project instanceof IAttachedProject
		&& !hasMountedObject(key)
		&& !MountPoints.isMountLocationResolved(p, getProject().getResourceSet())) {
			// do not try to mount in unresolved location
			setMountedObject(key, null);
			return false;
		}
		
		if (mountedOn.eIsProxy())
			return false;

		// The mounted-on object must belong to a known project; otherwise details go to the debug
		// log and IllegalStateException is thrown.
		IProject project2 = ProjectUtil.getProject(mountedOn.eResource());
		if (project2 == null) {
			logMissingProject(mountedOn);
			throw new IllegalStateException("Location without project");
		}
		
		EObject mp = MountPoints.resolveMountedPoint(p, getProject(), getProject().getResourceSet());

		if (mp == null || mp.eIsProxy())
			return false;
		
		// The stored feature name is used first; the numeric feature id is used only when no name
		// is stored.
		String fname = p.getContainmentFeatureName();
		EStructuralFeature feature;
		if (fname != null)
			feature = mountedOn.eClass().getEStructuralFeature(fname);
		else 
			feature = mountedOn.eClass().getEStructuralFeature(p.getContainmentFeatureID());
		
		// A non-containment or unknown feature means the stored location cannot take the object,
		// so the call reports failure and nothing is recorded.
		if (feature != null 
				&& feature instanceof EReference
				&& ((EReference)feature).isContainment()) {
			if (!feature.getEType().isInstance(mp))
				return false;
			recordMount(project2, key, mp, mountedOn, (EReference) feature, p.getContainmentIndex());
			return true;
		}
		
		return false;
	}

	/**
	 * Builds its message only when debug logging is on. The revision detail is read reflectively
	 * inside a try that ignores every exception, so building this message cannot make the caller
	 * fail.
	 */
	private void logMissingProject(EObject mountedOn) {
		if (logger.isDebugEnabled()) {
			Resource r = mountedOn.eResource();
			String msg = "Location without project info. Location object: "+mountedOn+"; object's resource: "+r;
			if (r != null)
				msg += "; resource's URI: "+r.getURI();
			if (mountedOn instanceof CDOObject) {
				CDOObject co = (CDOObject) mountedOn;
				msg += "; CDO object's state: "+co.cdoState();
				CDORevision cr = co.cdoRevision();
				msg += "; CDO object's revision: "+co.cdoRevision();
				if (cr != null) {
					try {
						Class<?> revisionClass = Class.forName("com.quadalin.ci.cts.internal.b.a.d");
						if (revisionClass.isInstance(cr)) {
							Field f = revisionClass.getDeclaredField("c");
							f.setAccessible(true);
							Object fr = f.get(cr);
							msg += "; revision frozen: "+fr;
						}
					} catch (Exception ignored) {}
				}
			}
			logger.debug(msg);
		}
	}

	/**
	 * The listener of the project owning the location mounts mp at the given reference and index
	 * and records the entry under this project; projectsByKey then points the key at that project.
	 */
	private void recordMount(IProject project2, ProjectKey key, EObject mp, EObject mountedOn, 
			EReference reference, int index) {
		MountingEventListener mcb = getCallbacksFor(project2);
		ReferenceEntry r = new ReferenceEntry(mountedOn, reference, index, mp);
		mcb.mountAt(getProject(), key, r);
		projectsByKey.put(key, project2);
	}

	/**
	 * Missing usage for p raises ProjectConfigurationException after a debug dump of the known
	 * usages. An attached p that is effectively mounted here takes the effective path; every other
	 * project takes handleProjectUsage, which adds non-effective mount points.
	 */
	@Override
	public void handleProjectLoaded(IProject p, IProgressMonitor monitor) {
		if (monitor == null)
			monitor = new NullProgressMonitor();
		
		ProjectUsage u = getProjectUsage(p);
		
		if (u == null) {
			logUsageNotFound(p);
			throw new ProjectConfigurationException("Usage for URI "+ project.getLocationURI() +" not found");
		}

		if (p instanceof IAttachedProject 
		&& (((IAttachedProject) p).getEffectivelyMountingProject() == getProject())) {
			updateEffectivePoints((IAttachedProject) p, u, monitor);
		} else {
			handleProjectUsage(p, u, monitor);
		}
	}


	/**
	 * Lists this project's location, the searched location and every used project URI from the
	 * decomposition, only when debug logging is on.
	 */
	private void logUsageNotFound(IProject p) {
		if (logger.isDebugEnabled()) {
			StringBuilder mess = new StringBuilder("Project usage for project ").append(p)
				.append(" was not found in context project ").append(getProject());
			mess.append(new StringBuilder(".\nContext project URI: ").append(getProject().getLocationURI()));
			mess.append(new StringBuilder("; searched project URI: ").append(p.getLocationURI()));
			mess.append("; URIs of used projects (from decompostion): [");
			for (Iterator<ProjectUsage> iter = getProject().getService(IDecompositionModel.class).getDecompositionProject().getProjectUsages().iterator(); iter.hasNext();) {
				ProjectUsage u = iter.next();
				mess.append(u.getUsedProjectURI());
				if (iter.hasNext())
					mess.append(", ");
			}
			mess.append("]");
			logger.debug(mess.toString());
		}
	}


	/**
	 * Reconciles the mount points of an attached project effectively mounted here with its current
	 * share points. Progress totals 1200: 500 for mounting new share points and 500 when done.
	 * Pending mount changes are flushed first so the collected sets are current.
	 */
	private void updateEffectivePoints(IAttachedProject p, ProjectUsage u, IProgressMonitor monitor) {
		
		try {
			monitor.beginTask("Updating effective points...", 1200);
			MountHelper.flushMountChanges(getProject(), new NullProgressMonitor());
			flushMounting();
			
			IProjectFeatureHandlerService srv = (IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
				.getService(IProjectFeatureHandlerService.class);
			
			Map<String, ManagedMountPointDescriptor> existingPoints 
				= new HashMap<String, ManagedMountPointDescriptor>();
			Set<IMountPoint> invalidMountPoints = new HashSet<IMountPoint>();
			
			// both effective and non-effective mount points are considered
			Set<IMountPoint> mm = ((AbstractAttachedProject) p).getMountPoints();
			// Mount points known to the mounting service are merged with the set last stored on p,
			// so points from either side are reconciled.
			Set<IMountPoint> allPoints = new HashSet<IMountPoint>(getMountPointsFor(p));
			allPoints.addAll(mm);
			
			// Obsolete points are those the service knows but the stored set lacks; each is
			// refreshed later against its model location.
			Set<IMountPoint> obsolete = new HashSet<IMountPoint>(allPoints);
			obsolete.removeAll(mm);
			
			// Validity is checked only for non-temporary points, since temporary descriptors have
			// no MountPoint to inspect; every point's share point id is recorded as existing.
			for (IMountPoint mp : allPoints) {
				ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mp;
				if (!pt.isTemporary() && !checkMountPointValid(p, srv, pt))
					invalidMountPoints.add(pt);

				existingPoints.put(pt.getSharePointID(), pt);
			}
			
			// New share points get mount points, and the returned ids tell which existing mount
			// points still have a share point.
			Set<String> existingFeatures = mountAttachedSharePoints(u, p, existingPoints.keySet(), 
						new SubProgressMonitor(monitor, 500));
			
			// mount points whose share points no longer exist are unmounted; the ones still
			// valid restore their containers, the invalid ones are blocked
			Set<IMountPoint> restorablePoints = new HashSet<IMountPoint>();
			Map<String, IMountPoint> restorable = new HashMap<String, IMountPoint>();
			Map<String, IMountPoint> blocked = new HashMap<String, IMountPoint>();
			
			// Only mount points whose share point id is missing from the project are unmounted; of
			// those, points whose feature handler is no longer installed are skipped.
			for (Map.Entry<String,ManagedMountPointDescriptor> en : existingPoints.entrySet()) {
				if (existingFeatures.contains(en.getKey())) 
					continue;
					
				ManagedMountPointDescriptor pt = en.getValue();
				if (srv.getHandler(pt.getFeatureName()) == null)
					// a feature was removed;
					continue;
				
				// Invalid points are blocked, that is unmounted without restoring containers,
				// while valid ones go back to their former containers; both lose their MountPoint
				// records.
				if (invalidMountPoints.contains(pt)) {
					blocked.put(en.getKey(), en.getValue());
					restorablePoints.add(en.getValue());
				} else {
					restorable.put(en.getKey(), en.getValue());
					restorablePoints.add(en.getValue());
				}
			}
			
			unmountPoints(restorable.values(), true/*restoreContainers*/, true/*removeMountPoints*/);
			unmountPoints(blocked.values(), false/*restoreContainers*/, true/*removeMountPoints*/);
			
			// After unmounting, obsolete points are refreshed, mounted share points are realigned,
			// stale mounted objects removed, every point refreshed and stale locations
			// invalidated, with a flush between steps so each step reads the current mount points.
			for (IMountPoint pt : obsolete) {
				refreshMountPoint((ManagedMountPointDescriptor) pt);
			}
			flushMounting();
			
			fixMountedSharePoints();
			flushMounting();
			removeStaleMountedObjects(getMountPointsFor(p));
			flushMounting();
			
			for (IMountPoint mp : getMountPointsFor(p))
				refreshMountPoint(mp);
			flushMounting();
			
			invalidateStaleLocations(getMountPointsFor(p));
			flushMounting();
			storeMountPoints(p);
			
			monitor.worked(500);
			
		} finally {
			monitor.done();
		}
	}


	/**
	 * Unmounts mount points whose mounted object is no longer valid in the project of its mount location
	 * and invalidates them.
	 * @param mpoints
	 */
	private void removeStaleMountedObjects(Set<IMountPoint> mpoints) {
		// An empty set returns at once; otherwise invalidateMountPoints is called even when no key
		// turned out stale.
		if (mpoints.isEmpty())
			return;
		
		// Only located, non-temporary mount points with a resolved mounted object are checked
		// against the location project's validity test.
		Set<ProjectKey> staleKeys = new HashSet<ProjectKey>();
		for (IMountPoint mp : mpoints) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mp;
			if (pt.isTemporary())
				continue;
			
			ProjectKey key = keyOf(pt);
			IProject p = projectsByKey.get(key);
			if (p == null)
				continue;
			EObject target = MountPoints.resolveMountedObject(pt);
			if (target == null || target.eIsProxy())
				continue;

			// A stale object is unmounted from its location, its location entry and project key
			// are dropped, and the model's mounted object is cleared, so invalidateMountPoints has
			// to find it again from the share point lookup.
			if (!isObjectValid(target, p)) {
				// dispose fields, clear mount location, add to the list of invalidation requests
				unregister(pt, false);
				MountPoints.setMountedObject(pt, null);
				staleKeys.add(key);
			}
		}
		
		invalidateMountPoints(staleKeys);
	}


	/**
	 * Checks each located, non-temporary mount point's location entry; when the mounted value is
	 * no longer valid in the sharing project the key is invalidated. Entries that do not resolve
	 * are skipped, not invalidated.
	 */
	private void invalidateStaleLocations(Set<IMountPoint> mpoints) {
		if (mpoints.isEmpty())
			return;
		
		Set<ProjectKey> staleKeys = new HashSet<ProjectKey>();
		for (IMountPoint mp : mpoints) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mp;
			if (pt.isTemporary())
				continue;
			
			ProjectKey key = keyOf(pt);
			IProject p = projectsByKey.get(key);
			if (p == null)
				continue;
			
			// The entry is held by the location project's listener, so it is fetched there and
			// resolved against that project.
			ReferenceEntry r = resolveLocation(getCallbacksFor(p).getHandle(project, key), p);
			
			if (r == null)
				continue;
			
			if (!isObjectValid(r.getValue(), mp.getProject())) {
				staleKeys.add(key);
			}
		}
		
		invalidateMountPoints(staleKeys);
	}
	
	/**
	 * Handles possible change of mount point "mounted on" property in the model 
	 * (from unresolved proxy to resolved object).
	 * @param mpt
	 */
	private void refreshMountPoint(IMountPoint mpt) {
		// Postponed or unknown keys (no location project) are left alone; an invalid point is
		// unregistered and mounted again in its stored location, or invalidated when that fails.
		ManagedMountPointDescriptor mp = (ManagedMountPointDescriptor) mpt;
		if (mp.isTemporary())
			return;
		
		ProjectKey key = keyOf(mp);
		IProject p2 = projectsByKey.get(key);
		
		boolean isValid = true;
		if (p2 != null) {
			MountPoint p = mp.getMountPoint();
			
			// A key with a mounted-object entry is placed outside its stored model location; once
			// that stored location resolves, the entry is dropped and the point is moved there.
			if (hasMountedObject(key)) {
				if (p.getMountedOn() != null) {
					// Example: mountedOn was a proxy into a resource that has since loaded, so the
					// permanent location is now reachable.
					if (MountPoints.isMountLocationResolved(p, getProject().getResourceSet())) {
						logger.info("Permanent mount location become available, mounting in it. Project: "
								+ key.getProject().getLocationURI() + ", share point id: "
								+ key.getSharePointID());
						mountedObjects.remove(key);
						isValid = false;
					} else {
						ReferenceEntry mount = getCallbacksFor(p2).getHandle(getProject(), key);
						if (mount != null) {
							mount = resolveLocation(mount, p2);
						}
						// While the stored location stays unresolved, the current placement is
						// kept only if the feature handler still finds it matching the mount point
						// options; otherwise the point is invalidated.
						if (mount != null
								&& !getHandlerOf(mpt).isMountLocationInSynchWithOptions(mpt,
										new MountLocation(mount.getOwner(), mount.getReference()), getProject())) {
							invalidateMountPoints(Collections.singleton(keyOf(mp)));
						}
					}
				}
				
			} else {
				// Without a mounted-object entry, the recorded location must match the model's
				// mountedOn object and feature name. Example: recorded owner A via "children"
				// while the model names owner B; isValid becomes false and the point is moved to
				// B.
				EObject mountedOn = MountPoints.resolveMountedOn(p, mp.getProject(), getProject(), 
							p2.getResourceSet());
				String fname = p.getContainmentFeatureName();
				ReferenceEntry rr = resolveLocation(getCallbacksFor(p2).getHandle(project, key), p2);
				if (rr != null) {
					EReference l = rr.getReference();
					if (!(rr.getOwner() == mountedOn && l.getName().equals(fname))) {
						isValid = false;
					}
				} else {
					if (mountedOn != null)
						isValid = false;
				}
			}
		}
		// When no location is recorded but the model names one, isValid is false as well, so the
		// point gets a chance to mount there.
		if (!isValid) {
			unregister(mp, false);
			if (!tryMountInLocation(mp)) {
				invalidateMountPoints(Collections.singleton(keyOf(mp)));
			}
		}
	}


	/**
	 * Adds and removes non-effective mount points for p, meaning points of a project not
	 * effectively mounted here. Historical projects are skipped unless the helper allows it, and a
	 * frozen project returns right after its pending mount changes are flushed. Progress adds up
	 * to 200, 600, 50, 100 and 50 of 1000.
	 */
	@Override
	public void handleProjectUsage(IProject p, ProjectUsage u, IProgressMonitor monitor) {

		try {
			monitor.beginTask("Updating non-effective mount points...", 1000);
			if (Versioning.isHistorical(p) 
			&& !MountHelper.canMountHistoricalProject2(p, getProject()))
				return;
	
			MountHelper.flushMountChanges(getProject(), new NullProgressMonitor());
			if (hasPendingChanges())
				return;
			flushMounting();
			
			ProjectMountingServiceImpl srv = (ProjectMountingServiceImpl) getProject().getService(IProjectMountingService.class);
			
			Map<String, ManagedMountPointDescriptor> existingPoints 
					= new HashMap<String, ManagedMountPointDescriptor>();
			
			// Existing mount points are indexed by share point id so share points that already
			// have one are not added twice.
			for (IMountPoint mp : srv.getMountPointsForProject(p, null)) {
				ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mp;
				existingPoints.put(pt.getSharePointID(), pt);
			}
			
			monitor.worked(200);
			
			Set<String> existingFeatures = addNonEffectiveMountPoints(u, p, existingPoints.keySet(), 
						new SubProgressMonitor(monitor, 600));
			
			// remove mount points that refer to removed share points
			for (ManagedMountPointDescriptor pt : existingPoints.values()) {
				// Mount points whose share point disappeared are detached and kept in the usage's
				// deleted list (keepDeleted true).
				if (!existingFeatures.contains(pt.getSharePointID()))
					detachMountPoint(pt, true);
			}
			
			flushMounting();
			monitor.worked(50);
			
			fixMountedSharePoints();
			monitor.worked(100);
			
			flushMounting();
			monitor.worked(50);
		} finally {
			monitor.done();
		}	
	}


	/**
	 * Adds mount points for all share points that already exist in the given project (as specified
	 * in the given project usage). 
	 * @param pu
	 * @param mounted
	 * @param existingPoints
	 * @param monitor
	 * 
	 * @return the set of IDs of all the share points iterated.
	 */
	private Set<String> addNonEffectiveMountPoints(ProjectUsage pu,
			IProject mounted, Set<String> existingPoints, IProgressMonitor monitor) {
		
		// Progress is 1000 for collecting and 9000 shared evenly by integer division; with 4 share
		// points each adds 2250, and with 7 each adds 1285, leaving 5 units unreported. The
		// isEmpty check keeps the division from dividing by zero.
		if (monitor == null)
			monitor = new NullProgressMonitor();
		
		try {
			monitor.beginTask("Updating non-effective mount points...", 10000);
			Set<String> ids = new HashSet<String>();
			monitor.subTask("Collecting share points...");
			Collection<MountingSharePoints.SharePointBinding> sharePoints = MountingSharePoints.collectSharePoints(mounted);
			monitor.worked(1000);
			
			if (!sharePoints.isEmpty()) {
				monitor.subTask("Adding mount points...");
				int sharePointsND = 9000/sharePoints.size();
				
				for (MountingSharePoints.SharePointBinding bind : sharePoints) {
					IMountingProjectFeatureHandler h = bind.getHandler();
					String fName = h.getName();
					ExistingSharePoint sp = (ExistingSharePoint) bind.getSharePoint();
					String spId = sp.getID();
					ids.add(spId);
					if (!existingPoints.contains(spId )) {
						EObject point = sp.getPoint();
						// The handler may supply options for a non-effective mount; when it
						// returns null the share point's own options are used.
						Map<String, String> opts = h.getNonEffectiveMountPointOptions(sp, mounted, getProject());
						if (opts == null)
							opts = sp.getOptions();
						// Non-effective mount points are created without a location and added
						// straight to the usage, never as temporary descriptors.
						MountPoint mp = createMountPoint(null, spId, fName, point, opts, sp.getSharePoint(), mounted);
						pu.getMountPoints().add(mp);
					}
					monitor.worked(sharePointsND);
				}
			}
			return ids;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Checks whether the mount point should be kept when its share point is missing.
	 * @param p
	 * @param actions
	 * @param mp
	 * @return
	 */
	private boolean checkMountPointValid(
			final IAttachedProject p, IProjectFeatureHandlerService actions,
			 ManagedMountPointDescriptor mp) {
		
		// A point stays valid when its feature handler is gone, when the tracker lists the share
		// point as automatically deleted, or when the share point can still be found.
		boolean valid = true;
		IMountingProjectFeatureHandler aim = (IMountingProjectFeatureHandler) actions.getHandler(mp.getFeatureName());
		if (aim == null) {
			return valid; 
		}

		if (p.getService(IProjectSharePointsTracker.class).getAutomaticallyDeletedSharePoints()
				.contains(mp.getSharePointID())) {
			return valid;
		}

		MountPoint mpt = mp.getMountPoint();
		SharePointLookup.SharePointCache ca = new SharePointLookup.SharePointCache();
		// The cache passed to the lookup also gathers all remaining share points of the sharing
		// project for the ancestor test below.
		if (SharePointLookup.lookupSharePoint(mp, ca) == null) {
			Set<ISharePoint> all = ca.getAllSharePoints(mp.getProject());
			SharePoint sp = mpt.getMountedSharePointResolved();
			if (sp != null && !sp.eIsProxy()) {
				// An orphaned-proxy share point whose mounted point lies under a remaining share
				// point root is detached from its container and turned into a proxy with its
				// former URI.
				if (p.getService(ProxyService.class).isOrphanedProxy(sp) && !all.isEmpty()) {
					Set<EObject> roots = new HashSet<EObject>();
					for (ISharePoint sp2 : all) {
						roots.add(sp2.getPoint());
					}
					
					if (EcoreUtil.isAncestor(
							roots,  
							MountPoints.resolveMountedPoint(mpt, getProject(), getProject().getResourceSet())
					)) {
						URI uri = EcoreUtil.getURI(sp);
						EcoreUtil.remove(sp);
						((InternalEObject) sp).eSetProxyURI(uri);

						// Unless the helper always restores on share point removal, the restore
						// point is dropped and the mount point reported invalid, so
						// updateEffectivePoints unmounts it without restoring the container.
						if (!getMountingHelper(project).alwaysRestoreWhenSharePointRemoved()) {
							((AbstractAttachedProject) p).getRestorePoints().remove(mp.getSharePointID());
							valid = false;
						}
					} 
				}
				((ObjectSharingManager) p.getService(IObjectLevelSharingManagerFactory.class)
							.createManager(aim)).reloadCachedSharePoints();
			} else {
				// A share point that is missing or still a proxy in the model makes the point
				// invalid unless the helper always restores on removal.
				if (!getMountingHelper(project).alwaysRestoreWhenSharePointRemoved())
					valid = false;
			}
		}
		
		return valid;
	}
	
	/**
	 * Adds mount points for the share points of the given attached project into its project usage. 
	 * @return the set of IDs of all the share points iterated.
	 */
	private Set<String> mountAttachedSharePoints(ProjectUsage pu,
			IAttachedProject p, Set<String> existingPoints, IProgressMonitor monitor) {
		
		// Same progress split as addNonEffectiveMountPoints, 1000 for collecting and 9000 for
		// mounting. Share points that already have a mount point only contribute their id; new
		// ones go through addMountPoint with options from the attached project's registry, used
		// once.
		if (monitor == null)
			monitor = new NullProgressMonitor();
		
		try {
			monitor.beginTask("Mounting project...", 10000);
			Set<String> ids = new HashSet<String>();
			monitor.subTask("Collecting share points...");
			Collection<MountingSharePoints.SharePointBinding> sharePoints = MountingSharePoints.collectSharePoints(p);
			monitor.worked(1000);
			
			if (!sharePoints.isEmpty()) {
				monitor.beginTask("Mounting share points...", 9000);
				int sharePointsND = 9000/sharePoints.size();
				SharePointOptionsRegistry mountOptionsStore = ((AbstractAttachedProject) p).getMountOptionsStore();
				for (MountingSharePoints.SharePointBinding bind : sharePoints) {
					String fName = bind.getHandler().getName();
					ExistingSharePoint sp = (ExistingSharePoint) bind.getSharePoint();
					String spId = sp.getID();
					ids.add(spId);
					if (!existingPoints.contains(spId )) {
						EObject point = sp.getPoint();

						// resolveOptions removes any stored options for spId from the registry, so
						// they apply to this single new mount point.
						addMountPoint(p, pu, fName, spId, point, resolveOptions(spId, sp.getOptions(), mountOptionsStore), sp);
					}
					monitor.worked(sharePointsND);
				}
			}
			return ids;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Adds the mount point of the given share point (a temporary one if this project is frozen)
	 * and marks it postponed.
	 * @param p
	 * @param pu
	 * @param fName
	 * @param spId
	 * @param point
	 * @param options
	 * @param sp
	 */
	private void addMountPoint(IAttachedProject p, ProjectUsage pu, 
					String fName, String spId, EObject point, 
					Map<String, String> options,
					ExistingSharePoint sp) {
		// The key pairs p with spId; when frozen the options are copied into a temporary
		// descriptor, otherwise a MountPoint with no location is added to the usage.
		ProjectKey k = new ProjectKey(p, spId);
		if (hasPendingChanges()) {
			TemporaryMountPoint pt = new TemporaryMountPoint(point, copyOptions(options), 
						p, spId, fName, getProject());
			temporaryMountPoints.put(k, pt);
		} else {
			MountPoint mp = createMountPoint(null, spId, fName, point, options, sp.getSharePoint(), p);
			pu.getMountPoints().add(mp);
		}
		
		// Every new mount point waits for mountPointAt to give it a location.
		markPostponed(k);
	}

	/**
	 * A null project value marks the key postponed without losing it: collectMountPoints returns
	 * such points and mountPointAt later supplies the project.
	 */
	private void markPostponed(ProjectKey k) {
		postponedKeys.add(k);
		projectsByKey.put(k, null);
	}

	/**
	 * The location's project is taken from the location itself via MountHelper.
	 */
	private void attachToLocation(ProjectKey key, EObject point, MountLocation mountLocation) {
		attachToLocationInProject(key, point, mountLocation, MountHelper.getProjectOfMountLocation(mountLocation));
	}
	
	/**
	 * The listener of p2 mounts the point at the location with index -1, which appends, and
	 * records the entry actually found there; projectsByKey then names p2 for the key.
	 */
	private void attachToLocationInProject(ProjectKey key, EObject point, MountLocation mountLocation, IProject p2) {
		
		getCallbacksFor(p2).mountHandle(project, point, key, mountLocation);
		projectsByKey.put(key, p2);
	}

	/**
	 * Null gives an immutable empty map; otherwise a separate HashMap, so later changes to the
	 * caller's map do not reach the temporary descriptor.
	 */
	private Map<String, String> copyOptions(
					Map<String, String> options) {
		if (options == null)
			return Collections.emptyMap();
		Map<String, String> map = new HashMap<String, String>();
		map.putAll(options);
		return map;
	}
	
	/**
	 * Requires ap to be effectively mounted here. The mounted flag becomes restoreContainers: true
	 * puts objects back in their former containers, false leaves them out. MountPoint records are
	 * removed either way, and flushes happen only when a decomposition is available.
	 */
	@Override
	public void setAttachedProjectMounted(IAttachedProject ap, boolean mounted, IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("Unmounting project...", 1000);
		try {
			AbstractAttachedProject aap = (AbstractAttachedProject) ap;
			if (aap.getEffectivelyMountingProject() != project) {
				throw new IllegalArgumentException("Attached project " + ap + " is not mounted"
						+ " on project " + project);
			}
			
			if (hasDecomposition()) {
				flushMounting();
			}
			
			Set<IMountPoint> ps = aap.getMountPoints();
			if (ps == null) {
				throw new IllegalStateException("Mount points not available");
			}

			// Each removed point also fires the share point unmounted event on its sharing
			// project.
			unmountPoints(ps, mounted/*restoreContainers*/, true/*removeMountPoints*/);
			
			if (hasDecomposition()) {
				flushMounting();
			}
			
			aap.setEffectivelyMountingProject(null);
			aap.setMountPoints(Collections.<IMountPoint> emptySet());
		} finally {
			monitor.done();
		}
	}
	
	/**
	 * An attached project without a primary project has no decomposition to consult; otherwise the
	 * decomposition model's availability decides.
	 */
	private boolean hasDecomposition() {
		if (project instanceof IAttachedProject) {
			if (((IAttachedProject) project).getPrimaryProject() == null) {
				return false;
			}
		}
		IDecompositionModel dm = project.getService(IDecompositionModel.class);
		return dm.isAvailable();
	}
	
	/**
	 * Requires ap to be effectively mounted here. Unlike unmounting, no object is moved: each
	 * location project only forgets its entry, and each MountPoint is detached without keeping it
	 * as deleted.
	 */
	@Override
	public void removeAttachedProject(IAttachedProject ap, IProgressMonitor monitor) {
		if (monitor == null)
			monitor = new NullProgressMonitor();
		monitor.beginTask("Unmounting project...", 1000);
		try {
			AbstractAttachedProject aap = (AbstractAttachedProject) ap;
			if (aap.getEffectivelyMountingProject() != project)
				throw new IllegalArgumentException("Attached project "+ap+" is not mounted on project "+project);
			
			flushMounting();
			Set<IMountPoint> ps = aap.getMountPoints();
			if (ps == null)
				throw new IllegalStateException("Mount points not available");

			for (IMountPoint mpt : ps) {
				ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
				
				ProjectKey key = keyOf(pt);
				// Removing the key here means detachMountPoint finds nothing more to clear in
				// projectsByKey.
				IProject p2 = projectsByKey.remove(key);

				if (p2 != null) {
					getCallbacksFor(p2).unmountForProject(getProject(), key);
				}
				
				detachMountPoint(pt, false/*keepDeleted*/);
			}

			flushMounting();
			aap.setEffectivelyMountingProject(null);
			aap.setMountPoints(Collections.<IMountPoint> emptySet());
		} finally {
			monitor.done();
		}	
	}
	
	/**
	 * Asks each location project to re-resolve its entry for p's mount points and report it back
	 * through registerMountedObjects; a reserved key is skipped unless that project is removing
	 * its mount changes.
	 */
	@Override
	public void onAttachedProjectAdded(IAttachedProject p) {
		for (IMountPoint mpt : getMountPointsFor(p)) {
			ManagedMountPointDescriptor mp = (ManagedMountPointDescriptor) mpt;
			IProject p2 = projectsByKey.get(keyOf(mp));
			if (p2 != null) {
				getCallbacksFor(p2).rollbackKey(project, keyOf(mp));
			}
		}
	}
	
	/**
	 * Only mount points of attached projects effectively mounted on this project count;
	 * non-effective points of other projects and points of the primary project are left out.
	 */
	private Set<IMountPoint> getMountPointsOfAttached() {
		Set<IMountPoint> res = new HashSet<IMountPoint>();
		ProjectMountingServiceImpl srv = (ProjectMountingServiceImpl) getProject().getService(IProjectMountingService.class);
		for (IMountPoint mp : srv.getAllMountPoints(null)) {
			IProject p = mp.getProject();
			if (p instanceof IAttachedProject 
			&&  ((AbstractAttachedProject) p).getEffectivelyMountingProject() == getProject())
				res.add(mp);
		}
		
		return res;
	}

	/**
	 * Same set as getMountPointsOfAttached without temporary descriptors.
	 */
	private Set<IMountPoint> getUnmountedMountPoints() {
		Set<IMountPoint> unresolved = new HashSet<IMountPoint>();
		for (IMountPoint mp : getMountPointsOfAttached()) {
			if (((ManagedMountPointDescriptor) mp).isTemporary())
				continue;
			unresolved.add(mp);
		}
		return unresolved;
	}

	/**
	 * For every mounting project with locations here, re-resolves each location, keeps it only
	 * when the value is still contained there (strict lookup), writes the result back (null when
	 * gone) and passes the whole batch to that project's registerMountedObjects so its MountPoints
	 * follow.
	 */
	private void updateProjectMounts() {

		Set<IProject> invalidProjects = new HashSet<IProject>();
		for (Map.Entry<IProject, Map<ProjectKey, ReferenceEntry>> en : mountLocationsByProject.entrySet()) {
			Set<ProjectKey> validated = new HashSet<ProjectKey>();
			for (Map.Entry<ProjectKey, ReferenceEntry> en2 : en.getValue().entrySet()) {
				ProjectKey key = en2.getKey();
				IProject p = key.getProject();
				if (invalidProjects.contains(p))
					continue;
				// When a sharing project's coordinator is removing its mount changes, that key and
				// every later key of that project are left out, across all mounting projects.
				if (p.getService(MountingCoordinator.class).isActive()) {
					// do not try to verify mounts of a project whose mounting changes are being removed
					invalidProjects.add(p);
					continue;
				}
				
				
				validated.add(key);
			}
			
			if (!validated.isEmpty()) {
				Map<ProjectKey, ReferenceEntry> locationMap = en.getValue();
				
				Map<ProjectKey, ReferenceEntry> vals = new HashMap<ProjectKey, ReferenceEntry>();
				for (ProjectKey key : validated) {
					ReferenceEntry e = locationMap.get(key);
					
					// A null stays null, and a location that no longer resolves or no longer
					// contains its value becomes null, which the receiving side turns into a
					// cleared mountedOn.
					if (e != null) {
						e = resolveLocation(e, getProject());
						if (e != null)
							e = lookupContainment(e.getOwner(), e.getValue(), e.getReference(), true);
						locationMap.put(key, e);
					}
					vals.put(key, e);
				}
				
				en.getKey().getService(MountingCoordinator.class).registerMountedObjects(vals);
			}
		}
	}
	
	/**
	 * Keeps location entries but reserves them so refreshMountPoints skips them until
	 * onAttachedProjectChanged clears the reservation.
	 */
	@Override
	public void onAttachedProjectRemoved(IAttachedProject p) {
		// remove pending changes related to this project
		
		for (IMountPoint mpt : getMountPointsFor(p)) {
			ManagedMountPointDescriptor mp = (ManagedMountPointDescriptor) mpt;
			// keepRegistration true makes the location project unmount the object while keeping
			// its entry, and leaves projectsByKey as is.
			unregister(mp, true/*keepRegistration*/);
			
			ProjectKey key = keyOf(mp);
			IProject p2 = projectsByKey.get(key);
			if (p2 != null) {
				// forget adds the key to the location project's reserved set, keyed by this
				// project.
				getCallbacksFor(p2).forget(getProject(), key);
			}
		}
	}

	/**
	 * Mounts p's points back in their locations and clears their reservations. A key whose
	 * location project is not removing changes and whose remount fails is invalidated afterwards.
	 */
	@Override
	public void onAttachedProjectChanged(IAttachedProject p) {
		Set<IMountPoint> mnts = getMountPointsFor(p);
		Set<ProjectKey> unrollable = new HashSet<ProjectKey>();
		for (IMountPoint pt : mnts) {
			ProjectKey key = keyOf((ManagedMountPointDescriptor) pt);
			IProject p2 = projectsByKey.get(key);
			if (p2 != null) {
				MountingCoordinator mcb = p2.getService(MountingCoordinator.class);

				MountingEventListener pcb = getCallbacksFor(p2);
				// canRollback remounts right away, and it reports true when the location no longer
				// resolves, so only a failed mount counts as unrollable.
				if (!mcb.isActive() 
						&& !pcb.canRollback(getProject(), key)) {
					unrollable.add(key);
				}
				// The reservation is cleared for every located key, whether or not it was
				// remounted.
				pcb.unmarkPending(getProject(), key);
			}
		}
		
		if (!unrollable.isEmpty())
			invalidateMountPoints(unrollable);
	}

	/**
	 * Reacts to finished complex operations and feature operations. The steps run in order: update
	 * this project's mounted share points, update used projects' share points, validate locations,
	 * mark mount points saved and clean integrity data after a save, then put mount changes back.
	 */
	@Override
	public void dispatchEvents(List<IComplexOperationEvent> events, List<FeatureOperation> operations,
			boolean assumeSuccess) {
		Set<ComplexOperationEventType> types = new HashSet<ComplexOperationEventType>();
		for (IComplexOperationEvent ev : events) {
			types.add(ev.getEventType());
		}
		Set<FeatureOperation.FeatureOperationType> operationTypes = new HashSet<FeatureOperation.FeatureOperationType>();
		for (FeatureOperation op : operations) {
			operationTypes.add(op.getOperation());
		}
		
		// Any of open, load, update, unload or rollback, or any feature import, install or
		// uninstall, updates this project's mounted share points.
		if (!Collections.disjoint(types, Arrays.asList(ComplexOperationEventType.OPEN,
				ComplexOperationEventType.LOAD, ComplexOperationEventType.UPDATE, ComplexOperationEventType.UNLOAD,
				ComplexOperationEventType.ROLLBACK))
				|| !Collections.disjoint(operationTypes, Arrays.asList(FeatureOperation.FeatureOperationType.IMPORT_FEATURES,
						FeatureOperation.FeatureOperationType.INSTALL_FEATURES, FeatureOperation.FeatureOperationType.UNINSTALL_FEATURES))) {
			project.updateMountedSharePoints(new NullProgressMonitor());
		}
		
		// Used projects are updated for the same feature operations or for load, update or
		// rollback, and only while this project is available.
		if ((!Collections.disjoint(types, Arrays.asList(ComplexOperationEventType.LOAD,
				ComplexOperationEventType.UPDATE, ComplexOperationEventType.ROLLBACK))
				|| !Collections.disjoint(operationTypes, Arrays.asList(FeatureOperation.FeatureOperationType.IMPORT_FEATURES,
						FeatureOperation.FeatureOperationType.INSTALL_FEATURES, FeatureOperation.FeatureOperationType.UNINSTALL_FEATURES)))
				&& ((IProjectInternal) getProject()).isProjectAvailable()) {
			updateUsedProjectsSharePoints();
		}
		
		if (!Collections.disjoint(types, Arrays.asList(ComplexOperationEventType.OPEN,
				ComplexOperationEventType.LOAD, ComplexOperationEventType.UPDATE, ComplexOperationEventType.ROLLBACK))) {
			validateMountLocations();
		}
		
		// Only the first SAVE event's outcome counts. Example: outcome UNKNOWN with assumeSuccess
		// false counts as failed, so mount points are not marked saved and integrity data is kept.
		if (types.contains(ComplexOperationEventType.SAVE)) {
			boolean failed = false;
			for (IComplexOperationEvent ev : events) {
				if (ev.getEventType() == ComplexOperationEventType.SAVE) {
					// an unknown outcome counts as failure unless success is assumed
					failed = ev.getOutcome() == ComplexOperationOutcome.FAILED
							|| (ev.getOutcome() == ComplexOperationOutcome.UNKNOWN && !assumeSuccess);
					break;
				}
			}
			if (!failed) {
				markMountPointsSaved();
				cleanIntegrityData(new NullProgressMonitor());
			}
		}
		
		// Every listed type, SAVE included, ends by mounting objects in their recorded locations
		// again and clearing isActive.
		if (!Collections.disjoint(types, Arrays.asList(ComplexOperationEventType.OPEN,
				ComplexOperationEventType.LOAD, ComplexOperationEventType.UPDATE, ComplexOperationEventType.UNLOAD,
				ComplexOperationEventType.ROLLBACK, ComplexOperationEventType.SAVE))) {
			refreshMountPoints(new NullProgressMonitor());
		}
	}

	/**
	 * Some repositories need mount changes removed, with containers restored, before the project
	 * unloads.
	 */
	public void prepareForUnload() {
		if (getMountingHelper(project).needsRollBackDuringUnload()) {
			setMountingEnabled(true, null);
		}
	}

	/**
	 * Steps before a save: refresh stored mountedOn references, integrate share points, resolve
	 * mounted points, realign mounted share points and flush. Only non-transactional projects then
	 * remove their mount changes here.
	 */
	public void prepareForSave() {
		refreshMountedOnReferences();
		ensureIntegrity(null);
		resolveMountedPoints();
		fixMountedSharePoints();
		flushMounting();
		if (!isTransactional()) {
			unmountBeforeSave();
		}
	}

	public void shareMountLocationsAutomatically() {
		shareMountLocationsIfRequired();
	}

	/**
	 * Runs unless the helper suppresses it, but always runs for an attached project that has
	 * integrated share points. integrate true puts integrated share points into their integration
	 * locations instead of restoring containers.
	 */
	final void unmountBeforeSave() {
		IProjectRepositoryMountingHelper helper = getMountingHelper(getProject());
		boolean hasIntegrated = getProject() instanceof IAttachedProject
				&& !getIntegratedSharePointIds(getProject()).isEmpty();
		if (!helper.supressUnmountBeforeSave() || hasIntegrated) {
			removeMountChanges(true, true, null);
		}
	}

	/**
	 * The project owning the resource gets its mount changes removed, with containers restored,
	 * before the snapshot is saved, if that has not happened yet.
	 */
	private void onSnapshotSave(Resource res) {
		MountingCoordinator service = ProjectUtil.getProject(res).getService(MountingCoordinator.class);
		if (!service.isActive()) {
			service.setMountingEnabled(true, new NullProgressMonitor());
		}
		project.getService(SnapshotSaveListener.class).onPreSnapshotSave(res);
	}

	/**
	 * Only projects whose mount changes are currently removed get them back, which pairs with the
	 * removal in onSnapshotSave.
	 */
	private void onSnapshotsSaved(Collection<Resource> resources) {
		for (Resource res : resources) {
			MountingCoordinator service = ProjectUtil.getProject(res).getService(MountingCoordinator.class);
			if (service.isActive()) {
				service.refreshMountPoints(new NullProgressMonitor());
			}
		}
	}

	/**
	 * Only resources the project's URI mapper knows, that exist and are loaded count. The cast to
	 * IAttachedProject holds because the load adapter is installed only for attached projects.
	 */
	private void onResourceLoaded(Resource res) {
		if (isMappedResource(res) && res.getResourceSet().getURIConverter().exists(res.getURI(), null)
				&& ResourceUtil.isLoaded(res)) {
			DataSection section = project.getService(IDataSectionManager.class).getSection(res);
			if (section != null) {
				List<SharePoint> sharePoints = new ArrayList<SharePoint>(section.getSharePoints());
				if (!sharePoints.isEmpty()) {
					for (SharePoint sp : sharePoints) {
						// A restore point records the object's current container and the opposite
						// of its containing reference, keyed by share point id.
						storeRestorePoint((IAttachedProject) project, sp.getObject(), sp.getID());
					}
				}
			}
		}
	}

	private boolean isMappedResource(Resource res) {
		URI uri = res.getURI();
		IResourceUriMapper uriMapper = project.getUriMapper();
		if (uriMapper != null && uriMapper.getResourceInfo(uri) != null) {
			return true;
		}
		return false;
	}

	private void updateUsedProjectsSharePoints() {
		for (IProject p : getProject().getService(IProjectUsageManager.class).getUsedProjects()) {
			((AbstractProject) p).updateMountedSharePoints(new NullProgressMonitor());
		}
	}

	/**
	 * Ignored while the project is unavailable. The first attached project that maps the new URI,
	 * other than its own decomposition resource, has its mounted share points resolved, and the
	 * search stops there.
	 */
	private void onResourceCreated(URI uri) {
		if (!project.isProjectAvailable())
			return;
		for (Object o : getProject().getService(IProjectDecompositionManager.class).getAvailableAttachedProjects()) {
			IProject p = (IProject) o;
			if (((IResourceUriMapper) p.getService(IResourceUriMapperService.class)).getResourceInfo(uri) != null
					&& !uri.equals(p.getService(IDecompositionModel.class).getResourceURI())) {
				// resolve mounted share points of the first project that maps the new resource
				for (IMountPoint mp : getMountPointsFor(p)) {
					ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mp;
					if (!pt.isTemporary()) {
						// Called only for its side effect of resolving the mounted share point
						// reference.
						pt.getMountPoint().getMountedSharePointResolved();
					}
				}
				return;
			}
		}
	}

	/**
	 * Each project with a location here is asked to rewrite mountedOn references of its mount
	 * points that no longer resolve.
	 */
	private void onProjectIdChanged() {
		for (IProject p : mountLocationsByProject.keySet()) {
			p.getService(MountingCoordinator.class).refreshMountLocations(getProject());
		}
	}

	/**
	 * Replaces a stored mountedOn with the resolved object only when both have the same URI, so
	 * the reference is refreshed without pointing at a different object. Temporary and temporarily
	 * mounted points are skipped.
	 */
	private void refreshMountedOnReferences() {
		for (IMountPoint mpt : getMountPointsOfAttached()) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
			if (!pt.isTemporary() && !pt.isMountedTemporary()) {
				MountPoint mp = pt.getMountPoint();
				EObject mountedOn = MountPoints.resolveMountedOn(mp, pt.getProject(), getProject(),
						getProject().getResourceSet());
				if (mountedOn != null && !mountedOn.eIsProxy()
						&& EcoreUtil.getURI(mp.getMountedOn()).equals(EcoreUtil.getURI(mountedOn))) {
					mp.setMountedOn(mountedOn);
				}
			}
		}
	}

	/**
	 * When the helper requires it, asks the primary project's listener to share the owners of
	 * locations used by this project's effective, non-temporary mount points.
	 */
	private void shareMountLocationsIfRequired() {
		if (getMountingHelper(getProject()).needsAutomaticMountLocationSharing()) {
			getCallbacksFor(ProjectUtil.getPrimaryProject(project)).shareMountLocations(getProject(),
					getUnmountedMountPoints());
		}
	}

	/**
	 * getMountedPoint is called only for its side effect of resolving the mounted point.
	 */
	private void resolveMountedPoints() {
		for (IMountPoint mp : getMountPointsOfAttached()) {
			mp.getMountedPoint();
		}
	}

	/**
	 * For mount points with a resolved mounted share point: when lookup finds a different share
	 * point object, the model is pointed at it; when the same object is invalid in the sharing
	 * project, effective points are unregistered with containers restored and non-effective ones
	 * are detached but kept as deleted. Share points the lookup cannot find are left alone.
	 */
	private void fixMountedSharePoints() {
		Set<ProjectKey> effectiveKeys = new HashSet<ProjectKey>();
		Set<ManagedMountPointDescriptor> nonEffective = new HashSet<ManagedMountPointDescriptor>();
		IProjectMountingService service = getProject().getService(IProjectMountingService.class);
		SharePointLookup.SharePointCache cache = new SharePointLookup.SharePointCache();
		for (IMountPoint mpt : service.getAllMountPoints(null)) {
			MountPoint mp = ((ManagedMountPointDescriptor) mpt).getMountPoint();
			SharePoint mountedSharePoint = mp.getMountedSharePoint();
			if (mountedSharePoint != null && !mountedSharePoint.eIsProxy()) {
				ISharePoint sp = SharePointLookup.lookupSharePoint((ManagedMountPointDescriptor) mpt, cache);
				if (sp != null) {
					// Equality here is object identity or the share point's own equals; after a
					// reload the lookup may return a new instance, which replaces the stored one.
					if (!((ExistingSharePoint) sp).getSharePoint().equals(mountedSharePoint)) {
						logger.info("Fixed mounted share point. Share point ID: " + mp.getSharePointID()
								+ ", mount point project: " + getProject() + ", share point project: "
								+ mpt.getProject());
						mp.setMountedSharePoint(((ExistingSharePoint) sp).getSharePoint());
						continue;
					}
					IProjectInternal sharingProject = (IProjectInternal) mpt.getProject();
					if (!sharingProject.isObjectValid(mountedSharePoint, new NullProgressMonitor())) {
						ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
						if (isEffectivelyMountedHere(sharingProject)) {
							effectiveKeys.add(keyOf(pt));
							continue;
						}
						nonEffective.add(pt);
					}
				}
			}
		}
		if (!effectiveKeys.isEmpty()) {
			unregisterMountPoints(effectiveKeys);
		}
		for (ManagedMountPointDescriptor pt : nonEffective) {
			detachMountPoint(pt, true);
		}
	}

	/**
	 * The cast assumes every non-primary project is an attached project.
	 */
	private boolean isEffectivelyMountedHere(IProject p) {
		if (p instanceof IPrimaryProject) {
			return false;
		}
		if (((IAttachedProject) p).getEffectivelyMountingProject() == getProject()) {
			return true;
		}
		return false;
	}

	/**
	 * Called after a save that did not fail, so every mount point's saved state is reset.
	 */
	private void markMountPointsSaved() {
		for (IMountPoint mpt : getProject().getService(IProjectMountingService.class).getAllMountPoints(null)) {
			MountPoints.resetMountPoint(((ManagedMountPointDescriptor) mpt).getMountPoint());
		}
	}

	/**
	 * Failing keys are gathered per mounting project first and invalidated afterwards, because
	 * invalidation unmounts through this manager's listener, which edits mountLocationsByProject
	 * while it would still be iterated.
	 */
	private void validateMountLocations() {
		Map<IProject, Set<ProjectKey>> invalid = new HashMap<IProject, Set<ProjectKey>>();
		for (Map.Entry<IProject, Map<ProjectKey, ReferenceEntry>> en : mountLocationsByProject.entrySet()) {
			Set<ProjectKey> keys = new HashSet<ProjectKey>();
			for (Map.Entry<ProjectKey, ReferenceEntry> en2 : en.getValue().entrySet()) {
				ReferenceEntry r = resolveLocation(en2.getValue(), getProject());
				// A location that no longer resolves or cannot take its object again counts as
				// invalid; a working one is mounted again as a side effect.
				if (r == null || !mountObject(r.getOwner(), r.getReference(), r.getValue(), r.getIndex(), en2.getKey())) {
					keys.add(en2.getKey());
				}
			}
			if (!keys.isEmpty()) {
				invalid.put(en.getKey(), keys);
			}
		}
		for (Map.Entry<IProject, Set<ProjectKey>> en : invalid.entrySet()) {
			en.getKey().getService(MountingCoordinator.class).invalidateMountPoints(en.getValue());
		}
	}

	/**
	 * For each listed effective mount point: unregister it; if its mounted point can be resolved,
	 * try the permanent location or postpone it; if not, detach it. Keys with no matching
	 * effective point are ignored.
	 */
	@Override
	public void invalidateMountPoints(Set<ProjectKey> keys) {
		SharePointLookup.SharePointCache cache = new SharePointLookup.SharePointCache();
		for (IMountPoint mpt : getMountPointsOfAttached()) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
			ProjectKey key = keyOf(pt);
			if (keys.contains(key)) {
				logger.info("Invalidating mount point {mountpointProjectURI=" + getProject().getLocationURI()
						+ ", sharePointProjectURI=" + mpt.getProject().getLocationURI() + ", sharePointID="
						+ pt.getSharePointID() + " }");
				unregister(pt, false);
				// Returns false only when the share point cannot be found, which sends the point
				// to detachMountPoint below.
				if (ensureMountedPointResolved(pt, cache)) {
					// The permanent-location attempt applies only to non-temporary points of an
					// attached project that are not mounted temporarily; other points go straight
					// to postponement.
					if (!pt.isTemporary() && project instanceof IAttachedProject && !pt.isMountedTemporary()) {
						if (MountPoints.resolveMountedObject(pt) != null) {
							// An unresolved permanent location gives the key a null mounted-object
							// entry, and the point is then postponed so mountPointAt can place it
							// elsewhere.
							if (!MountPoints.isMountLocationResolved(pt.getMountPoint(), getProject().getResourceSet())) {
								setMountedObject(key, null);
							} else {
								if (hasMountedObject(key)) {
									logger.info("Permanent mount location become available, trying to mounting in it. Project: "
											+ key.getProject().getLocationURI() + ", share point id: "
											+ key.getSharePointID());
									mountedObjects.remove(key);
								}
								// Success needs no postponement; failure is logged as a warning
								// and the point is postponed like the others.
								if (tryMountInLocation(pt)) {
									continue;
								}
								logger.warn("Failed to mount in permanent mount location that was available. Project: "
										+ key.getProject().getLocationURI() + ", share point id: "
										+ key.getSharePointID());
							}
						} else {
							setMountedObject(key, null);
						}
					}
					markPostponed(key);
					continue;
				}
				detachMountPoint(pt, false);
			}
		}
	}

	/**
	 * A mounted point that is missing, a proxy or invalid in its sharing project is replaced from
	 * the share point lookup; the share point and its object go into the MountPoint or, for
	 * temporary descriptors, into the descriptor. Returns false only when no share point is found.
	 */
	private boolean ensureMountedPointResolved(ManagedMountPointDescriptor pt, SharePointLookup.SharePointCache cache) {
		EObject mountedPoint = pt.getMountedPoint();
		if (mountedPoint == null || mountedPoint.eIsProxy() || !isObjectValid(mountedPoint, pt.getProject())) {
			ISharePoint sp = SharePointLookup.lookupSharePoint(pt, cache);
			if (sp == null) {
				return false;
			}
			SharePoint sharePoint = ((ExistingSharePoint) sp).getSharePoint();
			EObject obj = sharePoint.getObject();
			if (!pt.isTemporary()) {
				MountPoint mp = pt.getMountPoint();
				mp.setMountedSharePoint(sharePoint);
				mp.setMountedPoint(obj);
			} else {
				((TemporaryMountPoint) pt).setMountedPoint(obj);
			}
		}
		return true;
	}

	/**
	 * Every key must belong to an effective mount point here; otherwise IllegalArgumentException
	 * is thrown before anything changes. Found points are unmounted with containers restored and
	 * records removed, the stored sets are refreshed, and the restore points of those share point
	 * ids are dropped.
	 */
	@Override
	public void unregisterMountPoints(Set<ProjectKey> keys) {
		Set<ProjectKey> remaining = new HashSet<ProjectKey>(keys);
		Set<IMountPoint> all = getMountPointsOfAttached();
		Set<IMountPoint> found = new HashSet<IMountPoint>();
		Map<IAttachedProject, Set<String>> idsByProject = new HashMap<IAttachedProject, Set<String>>();
		for (IMountPoint mpt : all) {
			ProjectKey key = keyOf((ManagedMountPointDescriptor) mpt);
			if (remaining.contains(key)) {
				found.add(mpt);
				remaining.remove(key);
				IAttachedProject ap = (IAttachedProject) mpt.getProject();
				Set<String> ids = idsByProject.get(ap);
				if (ids == null) {
					idsByProject.put(ap, ids = new HashSet<String>());
				}
				ids.add(key.getSharePointID());
			}
		}
		if (!remaining.isEmpty()) {
			throw new IllegalArgumentException("Mount points for some of given share points could not be found");
		}
		// Restoring containers uses the restore points, so they are removed only after this call.
		unmountPoints(found, true, true);
		flushMounting();
		for (IAttachedProject ap : idsByProject.keySet()) {
			storeMountPoints(ap);
		}
		for (Map.Entry<IAttachedProject, Set<String>> en : idsByProject.entrySet()) {
			AbstractAttachedProject aap = (AbstractAttachedProject) en.getKey();
			for (String id : en.getValue()) {
				aap.getRestorePoints().remove(id);
			}
		}
	}

	/**
	 * Asks p's coordinator to unregister every mount point of p that has a location in this
	 * project.
	 */
	@Override
	public void refreshProject(IProject p) {
		Map<ProjectKey, ReferenceEntry> map = mountLocationsByProject.get(p);
		if (map != null && !map.isEmpty()) {
			p.getService(MountingCoordinator.class).unregisterMountPoints(map.keySet());
		}
	}

	/**
	 * Creates a MountPoint with options copied into its model map and an optional location. When
	 * both projects are attached and p is effectively mounted here, the key gets a null
	 * mounted-object entry if it has none, so the point starts in the state that
	 * tryMountInLocation and refreshMountPoint treat as mounted outside its stored location.
	 */
	private MountPoint createMountPoint(MountLocation location, String sharePointId, String featureName,
			EObject point, Map<String, String> options, SharePoint sharePoint, IProject p) {
		MountPoint mp = MountPoints.createMountPoint();
		if (p instanceof IAttachedProject
				&& ((IAttachedProject) p).getEffectivelyMountingProject() == getProject()
				&& getProject() instanceof IAttachedProject) {
			ProjectKey key = new ProjectKey(p, sharePointId);
			if (!hasMountedObject(key)) {
				setMountedObject(key, null);
			}
		}
		mp.setSharePointID(sharePointId);
		mp.setFeatureName(featureName);
		mp.setMountedPoint(point);
		mp.getOptions().putAll(options);
		if (location != null) {
			setMountLocation(mp, p, location);
		}
		mp.setMountedSharePoint(sharePoint);
		return mp;
	}

	private void setMountLocation(MountPoint mp, IProject p, MountLocation location) {
		setMountedOn(mp, p, location.getObject(), location.getContainmentReference());
	}

	/**
	 * Stores the owner together with the feature id and the feature name; readers prefer the name
	 * and fall back to the id.
	 */
	private void setMountedOn(MountPoint mp, IProject p, EObject owner, EReference reference) {
		MountPoints.setMountedOnObject(mp, p, getProject(), getProject().getResourceSet(), owner);
		mp.setContainmentFeatureID(owner.eClass().getFeatureID(reference));
		mp.setContainmentFeatureName(reference.getName());
	}

	/**
	 * Also records the index within the reference, which tryMountInLocation passes on when
	 * mounting.
	 */
	private void setMountedOnAt(MountPoint mp, IProject p, EObject owner, EReference reference, int index) {
		setMountedOn(mp, p, owner, reference);
		mp.setContainmentIndex(index);
	}

	private ProjectUsage getProjectUsage(IProject p) {
		return project.getService(IProjectUsageManager.class).getProjectUsage(p);
	}

	/**
	 * Makes the mounting service rebuild its view of mount points; getMountPointsFor and
	 * storeMountPoints read that view.
	 */
	private void flushMounting() {
		((ProjectMountingServiceImpl) project.getService(IProjectMountingService.class)).refresh();
	}

	/**
	 * Copies the service's current mount points for ap onto ap, so a flushMounting should come
	 * first.
	 */
	private void storeMountPoints(IAttachedProject ap) {
		((AbstractAttachedProject) ap).setMountPoints(getMountPointsFor(ap));
	}

	/**
	 * Puts value into owner's reference at index and returns false only when owner or value stays
	 * a proxy. An object already in the reference with owner as its container returns true without
	 * events; one listed but contained elsewhere is removed first; one whose container is owner
	 * but that is missing from the reference is detached first. Pre and post mounting events
	 * surround the move.
	 */
	private boolean mountObject(EObject owner, EReference reference, EObject value, int index, ProjectKey key) {
		if (owner.eIsProxy()) {
			owner = MountHelper.resolveProxy(getProject(), getProject().getResourceSet(), owner);
			if (owner.eIsProxy()) {
				return false;
			}
		}
		if (value.eIsProxy()) {
			value = MountHelper.resolveProxy(getProject(), getProject().getResourceSet(), value);
			if (value.eIsProxy()) {
				return false;
			}
		}
		IAttachedProject ap = (IAttachedProject) key.getProject();
		ICustomMounter mounter = getCustomMounter(ap);
		if (isContained(owner, reference, value)) {
			if (((InternalEObject) value).eInternalContainer() == owner) {
				return true;
			}
			if (mounter != null) {
				mounter.unmountObject(owner, reference, value, ap);
			} else {
				removeFromContainment(new ReferenceEntry(owner, reference, index, value));
			}
		} else {
			InternalEObject internalValue = (InternalEObject) value;
			if (internalValue.eInternalContainer() == owner) {
				detachFromContainer(internalValue);
			}
		}
		// Events go both to this project's bus (with the owner) and to the sharing project's bus
		// (with the value and share point info).
		firePreMounting(ap, owner, value, key.getSharePointID());
		if (mounter != null) {
			mounter.mountObject(owner, reference, value, index, ap);
		} else {
			addToContainment(owner, reference, value, index);
		}
		firePostMounting(ap, owner, value);
		return true;
	}

	/**
	 * Checks presence in the reference itself, not the value's container pointer; the two can
	 * disagree, which mountObject handles.
	 */
	private boolean isContained(EObject owner, EReference reference, EObject value) {
		if (reference.isMany()) {
			return ((EList<?>) owner.eGet(reference)).contains(value);
		}
		if (owner.eGet(reference) == value) {
			return true;
		}
		return false;
	}

	/**
	 * The index is used only for an ordered many-valued reference with 0 <= index <= size.
	 * Example: size 3 with index 5 or index -1 appends; index 1 inserts at position 1.
	 * Single-valued references are simply set.
	 */
	private void addToContainment(EObject owner, EReference reference, EObject value, int index) {
		if (reference.isMany()) {
			EList<EObject> list = (EList<EObject>) owner.eGet(reference);
			InternalEObject internalValue = (InternalEObject) value;
			InternalEObject container = internalValue.eInternalContainer();
			// A value whose container is an unresolved proxy is detached first.
			if (container != null && container.eIsProxy()) {
				detachFromContainer(internalValue);
			}
			if (reference.isOrdered() && index >= 0 && index <= list.size()) {
				list.add(index, value);
			} else {
				list.add(value);
			}
		} else {
			owner.eSet(reference, value);
		}
	}

	/**
	 * Uses the basic EMF operations, which skip inverse updates and notifications, so only the
	 * object's own container link is cut.
	 */
	private void detachFromContainer(InternalEObject obj) {
		obj.eBasicRemoveFromContainer(null);
		obj.eBasicSetContainer(null, obj.eContainerFeatureID(), null);
	}

	/**
	 * Skipped when the repository uses custom container rollback. A restore point is stored only
	 * when the containing feature has an opposite, since restoreContainers sets that opposite on
	 * the object.
	 */
	private void storeRestorePoint(IAttachedProject ap, EObject obj, String sharePointId) {
		if (!getMountingHelper(ap).needsCustomContainerChangeRollback()) {
			InternalEObject container = ((InternalEObject) obj).eInternalContainer();
			if (container != null) {
				EStructuralFeature feature = obj.eContainingFeature();
				if (feature != null && feature instanceof EReference) {
					EReference opposite = ((EReference) feature).getEOpposite();
					if (opposite != null) {
						((AbstractAttachedProject) ap).getRestorePoints()
								.put(sharePointId, new MountLocation(container, opposite));
					}
				}
			}
		}
	}

	/**
	 * Null means the default containment handling of this class is used.
	 */
	private ICustomMounter getCustomMounter(IAttachedProject ap) {
		return ((IProjectRepositoryInternal) ap.getProjectRepository()).getMountingHelper().getCustomMounter();
	}

	/**
	 * Fires three events: one on this project's bus with the owner, and two on the sharing
	 * project's bus, one with the value and one with the value and share point id.
	 */
	private void firePreMounting(IAttachedProject ap, EObject owner, EObject value, String sharePointId) {
		project.getProjectServiceEventBus().fire(this, PRE_MOUNTING_ON_OBJECT_EVENT_TYPE, owner);
		MountingCoordinator service = ap.getService(MountingCoordinator.class);
		ServiceBusEventImpl ev = new ServiceBusEventImpl(service, PRE_MOUNTING_SHARE_POINT_EVENT_TYPE, value);
		((AbstractProject) ap).getServiceBusSupport().fireEvent(ev);
		((AbstractProject) ap).getServiceBusSupport().fire(service, preMountingSharePointEvent,
				new SharePointMountInfo(value, sharePointId));
	}

	/**
	 * Post events carry the owner on this project's bus and the value on the sharing project's
	 * bus.
	 */
	private void firePostMounting(IAttachedProject ap, EObject owner, EObject value) {
		project.getProjectServiceEventBus().fire(this, POST_MOUNTING_ON_OBJECT_EVENT_TYPE, owner);
		MountingCoordinator service = ap.getService(MountingCoordinator.class);
		((AbstractProject) ap).getServiceBusSupport().fire(service, POST_MOUNTING_SHARE_POINT_EVENT_TYPE, value);
	}

	private void firePreUnmounting(IAttachedProject ap, EObject owner, EObject value) {
		project.getProjectServiceEventBus().fire(this, PRE_UNMOUNTING_FROM_OBJECT_EVENT_TYPE, owner);
		MountingCoordinator service = ap.getService(MountingCoordinator.class);
		((AbstractProject) ap).getProjectServiceEventBus()
				.fire(service, PRE_UNMOUNTING_SHARE_POINT_EVENT_TYPE, value);
	}

	private void firePostUnmounting(IAttachedProject ap, EObject owner, EObject value) {
		project.getServiceBusSupport().fire(this, POST_UNMOUNTING_FROM_OBJECT_EVENT_TYPE, owner);
		MountingCoordinator service = ap.getService(MountingCoordinator.class);
		((AbstractProject) ap).getProjectServiceEventBus()
				.fire(service, POST_UNMOUNTING_SHARE_POINT_EVENT_TYPE, value);
	}

	private void firePreRestoreContainer(IAttachedProject ap, EObject obj) {
		MountingCoordinator service = ap.getService(MountingCoordinator.class);
		((AbstractProject) ap).getProjectServiceEventBus()
				.fire(service, PRE_RESTORE_ORIGINAL_CONTAINER_EVENT_TYPE, obj);
	}

	private void firePostRestoreContainer(IAttachedProject ap, EObject obj) {
		MountingCoordinator service = ap.getService(MountingCoordinator.class);
		((AbstractProject) ap).getServiceBusSupport()
				.fire(service, POST_RESTORE_ORIGINAL_CONTAINER_EVENT_TYPE, obj);
	}

	/**
	 * Sent to the sharing project's bus with the share point id once a mount point is removed
	 * completely.
	 */
	private void fireSharePointUnmounted(ProjectKey key) {
		IProject p = key.getProject();
		MountingCoordinator service = p.getService(MountingCoordinator.class);
		((AbstractProject) p).getServiceBusSupport().fire(service, unmountedCompletelyEvent, key.getSharePointID());
	}

	/**
	 * Unmounts each point, collects the objects to restore and optionally removes MountPoint
	 * records. Suspended keys are skipped completely, neither unregistered nor removed.
	 */
	private void unmountPoints(Collection<IMountPoint> points, boolean restoreContainers, boolean removeMountPoints) {
		Map<ProjectKey, EObject> mounted = new HashMap<ProjectKey, EObject>();
		for (IMountPoint mpt : points) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
			ProjectKey key = keyOf(pt);
			if (suspendedKeys.contains(key)) {
				continue;
			}
			EObject obj = null;
			// Own points give their mounted point; others give the value stored by the location
			// project's listener.
			if (isOwnMountPoint(mpt)) {
				obj = pt.getMountedPoint();
			} else {
				IProject p = projectsByKey.get(key);
				if (p != null) {
					ReferenceEntry r = getCallbacksFor(p).getHandle(project, key);
					if (r != null) {
						obj = r.getValue();
					}
				}
			}
			if (obj != null) {
				// Proxies are resolved in this project's resource set, and objects that stay
				// proxies are not restored.
				if (obj.eIsProxy()) {
					obj = MountHelper.resolveProxy(getProject(), getProject().getResourceSet(), obj);
				}
				if (!obj.eIsProxy()) {
					mounted.put(key, obj);
				}
			}
			// Unregistering removes the object from its location and drops the key from
			// projectsByKey.
			unregister(pt, false);
			if (removeMountPoints) {
				detachMountPoint(pt, false);
				fireSharePointUnmounted(key);
			}
		}
		// Containers are restored in one batch after the loop with integrate false, so integrated
		// share points are skipped.
		if (!mounted.isEmpty() && restoreContainers) {
			restoreContainers(mounted, false);
		}
	}

	/**
	 * Temporary descriptors are only dropped from the map. For an own MountPoint, mounted point
	 * and share point are set to null on a copy of its CDO revision that is installed directly,
	 * then the MountPoint leaves its usage and, with keepDeleted, joins the deleted list. The
	 * key's tracking state is cleared in every case.
	 */
	private void detachMountPoint(ManagedMountPointDescriptor pt, boolean keepDeleted) {
		ProjectKey key = keyOf(pt);
		if (temporaryMountPoints.containsKey(key)) {
			temporaryMountPoints.remove(key);
		} else if (isOwnMountPoint(pt)) {
			MountPoint mp = pt.getMountPoint();
			if (mp.cdoRevision() != null) {
				InternalCDORevision revision = ((InternalCDORevision) mp.cdoRevision()).copy();
				revision.setValue(ProjectPackage.eINSTANCE.getMountPoint_MountedPoint(), null);
				revision.setValue(ProjectPackage.eINSTANCE.getMountPoint_MountedSharePoint(), null);
				((InternalCDOObject) mp).cdoInternalSetRevision(revision);
			}
			// A MountPoint outside any resource is swapped for the one the service currently
			// holds, found through descriptor equality (project and share point id).
			if (mp.eResource() == null && hasDecomposition()) {
				List<IMountPoint> list = new ArrayList<IMountPoint>(getMountPointsFor(pt.getProject()));
				mp = ((ManagedMountPointDescriptor) list.get(list.indexOf(pt))).getMountPoint();
			}
			ProjectUsage u = (ProjectUsage) mp.eContainer();
			if (u != null) {
				u.getMountPoints().remove(mp);
				if (keepDeleted) {
					u.getDeletedMountPoints().add(mp);
				}
			}
		}
		mountedObjects.remove(key);
		postponedKeys.remove(key);
		projectsByKey.remove(key);
	}

	/**
	 * While the project is available with a decomposition, a point counts as own when the service
	 * lists it for its sharing project; otherwise the descriptor's owning project decides.
	 */
	private boolean isOwnMountPoint(IMountPoint mpt) {
		if (((IProjectInternal) getProject()).isProjectAvailable() && hasDecomposition()) {
			return getMountPointsFor(mpt.getProject()).contains(mpt);
		}
		if (((ManagedMountPointDescriptor) mpt).getOwningProject() == getProject()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a null value or owner, an owner that stays a proxy, an unknown feature or a
	 * non-containment feature. Otherwise it uses a non-strict containment lookup, so an entry with
	 * index -1 comes back even when value is not contained.
	 */
	private ReferenceEntry lookupLocation(EObject value, EObject owner, int featureId) {
		if (value == null) {
			return null;
		}
		if (owner == null) {
			return null;
		}
		if (owner.eIsProxy()) {
			owner = MountHelper.resolveProxy(getProject(), getProject().getResourceSet(), owner);
			if (owner.eIsProxy()) {
				return null;
			}
		}
		if (value.eIsProxy()) {
			value = MountHelper.resolveProxy(getProject(), getProject().getResourceSet(), value);
			// An unresolved value is swapped for an equal-URI proxy already among the owner's
			// contents, so the identity-based containment test can match it.
			if (value.eIsProxy()) {
				// use an equal proxy already contained in the owner
				for (EObject child : owner.eContents()) {
					if (child.eIsProxy() && EcoreUtil.getURI(child).equals(EcoreUtil.getURI(value))) {
						value = child;
						break;
					}
				}
			}
		}
		EStructuralFeature feature = owner.eClass().getEStructuralFeature(featureId);
		if (feature == null) {
			return null;
		}
		if (feature instanceof EReference && ((EReference) feature).isContainment()) {
			return lookupContainment(owner, value, (EReference) feature, false);
		}
		return null;
	}

	/**
	 * Example: ordered list [a, b, c] with value c gives index 2; unordered or single-valued
	 * references give -1. In strict mode a value not found gives null; otherwise an entry with
	 * index -1 is still returned.
	 */
	private ReferenceEntry lookupContainment(EObject owner, EObject value, EReference reference, boolean strict) {
		if (reference.isMany()) {
			EList<?> list = (EList<?>) owner.eGet(reference);
			if (list.contains(value)) {
				int index = -1;
				if (reference.isOrdered()) {
					index = list.indexOf(value);
				}
				return new ReferenceEntry(owner, reference, index, value);
			}
		} else if (owner.eGet(reference) == value) {
			return new ReferenceEntry(owner, reference, -1, value);
		}
		if (!strict) {
			return new ReferenceEntry(owner, reference, -1, value);
		}
		return null;
	}

	/**
	 * Asks the location project to unmount the object; keepRegistration true keeps both its entry
	 * and this project's key mapping so the point can be mounted again later.
	 */
	private void unregister(ManagedMountPointDescriptor pt, boolean keepRegistration) {
		ProjectKey key = keyOf(pt);
		IProject p = projectsByKey.get(key);
		if (p != null) {
			getCallbacksFor(p).unmount(project, key, keepRegistration);
		}
		if (!keepRegistration) {
			projectsByKey.remove(key);
		}
	}

	/**
	 * A null entry does nothing. Removal goes through the custom mounter when one exists, and pre
	 * and post unmounting events surround it.
	 */
	private void unmountLocation(ReferenceEntry r, IAttachedProject ap) {
		if (r != null) {
			firePreUnmounting(ap, r.getOwner(), r.getValue());
			ICustomMounter mounter = getCustomMounter(ap);
			if (mounter != null) {
				mounter.unmountObject(r.getOwner(), r.getReference(), r.getValue(), ap);
			} else {
				removeFromContainment(r);
			}
			EObject owner = r.getOwner();
			// Without strong containment, removal may leave the value's container pointer at the
			// owner, so it is cleared here.
			if (!getMountingHelper(project).isContainmentMaintainedStrongly()) {
				InternalEObject value = (InternalEObject) r.getValue();
				if (value.eInternalContainer() == owner) {
					value.eBasicSetContainer(null, value.eContainerFeatureID(), null);
				}
			}
			firePostUnmounting(ap, r.getOwner(), r.getValue());
		}
	}

	/**
	 * When owner is the value's container the value is removed normally, and a single-valued
	 * reference is unset only if it still holds it. Otherwise only the owner's side is cleared
	 * through eInverseRemove, without touching the value's current container.
	 */
	private void removeFromContainment(ReferenceEntry r) {
		EReference reference = r.getReference();
		EObject owner = r.getOwner();
		if (((InternalEObject) r.getValue()).eInternalContainer() == owner) {
			if (reference.isMany()) {
				((EList<?>) owner.eGet(reference)).remove(r.getValue());
			} else if (owner.eGet(reference) == r.getValue()) {
				owner.eUnset(reference);
			}
		} else {
			((InternalEObject) owner).eInverseRemove((InternalEObject) r.getValue(), reference.getFeatureID(),
					reference.getEContainingClass().getInstanceClass(), null);
		}
	}

	/**
	 * Repository-specific mounting policy, such as restore behaviour and custom mounters.
	 */
	private IProjectRepositoryMountingHelper getMountingHelper(IProject p) {
		return ((IProjectRepositoryInternal) p.getProjectRepository()).getMountingHelper();
	}

	@Override
	public IProject getProject() {
		return project;
	}

	/**
	 * Tells whether the mounting-related changes are removed (until refreshMountPoints restores them).
	 */
	@Override
	public boolean isActive() {
		return removingMountChanges;
	}

	/**
	 * Returns a new set of the temporary descriptors, or the shared empty set when there are none.
	 */
	@Override
	public Set<IMountPoint> getMountPoints2() {
		if (temporaryMountPoints.isEmpty()) {
			return Collections.emptySet();
		}
		Set<IMountPoint> res = new HashSet<IMountPoint>();
		res.addAll(temporaryMountPoints.values());
		return res;
	}

	/**
	 * Groups the current share points by feature handler, covering only installed features whose
	 * handler is a mounting handler.
	 */
	private Map<IMountingProjectFeatureHandler, Set<ISharePoint>> collectSharePoints(IProject p) {
		Map<IMountingProjectFeatureHandler, Set<ISharePoint>> map = new HashMap<IMountingProjectFeatureHandler, Set<ISharePoint>>();
		IProjectFeatureHandlerService service = (IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
				.getService(IProjectFeatureHandlerService.class);
		for (String featureName : p.getInstalledFeatures()) {
			IProjectFeatureHandler handler = service.getHandler(featureName);
			if (handler instanceof IMountingProjectFeatureHandler) {
				IMountingProjectFeatureHandler mountingHandler = (IMountingProjectFeatureHandler) handler;
				IObjectLevelSharingManager manager = p.getService(IObjectLevelSharingManagerFactory.class)
						.createManager(mountingHandler);
				map.put(mountingHandler, new HashSet<ISharePoint>(Arrays.asList(manager.getSharePoints())));
			}
		}
		return map;
	}

	/**
	 * Only attached projects have share points integrated; progress is 200 for collecting and 800
	 * for integrating.
	 */
	private void ensureIntegrity(IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("Ensuring project integrity...", 1000);
			if (project instanceof AbstractAttachedProject) {
				AbstractAttachedProject aap = (AbstractAttachedProject) project;
				Map<IMountingProjectFeatureHandler, Set<ISharePoint>> sharePoints = collectSharePoints(project);
				monitor.worked(200);
				SharePointIntegrator.integrateSharePoints(aap, sharePoints, new SubProgressMonitor(monitor, 800));
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * After a successful save the integration locations are no longer needed; progress is 100 per
	 * location, and the map is cleared on both cleanup paths.
	 */
	private void cleanIntegrityData(IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		if (project instanceof AbstractAttachedProject) {
			AbstractAttachedProject aap = (AbstractAttachedProject) project;
			Map<EObject, MountLocation> integrationPoints = aap.getIntegrationPoints();
			if (!integrationPoints.isEmpty()) {
				try {
					monitor.beginTask("Cleaning redundant integrity data...", 100 * integrationPoints.size());
					IProjectRepositoryMountingHelper helper = getMountingHelper(project);
					if (!helper.needsCustomSharePointIntegrityDataCleanUp()) {
						for (MountLocation location : integrationPoints.values()) {
							Resource res = location.getObject().eResource();
							if (res != null) {
								res.unload();
								// CDO resources stay in the resource set after unloading; other
								// resources are removed from it.
								if (!(res instanceof CDOResource)) {
									aap.getResourceSet().getResources().remove(res);
								}
							}
							monitor.worked(100);
						}
					} else {
						cleanIntegrityDataCustom(aap, integrationPoints, helper);
					}
					integrationPoints.clear();
				} finally {
					monitor.done();
				}
			}
		}
	}

	/**
	 * URIs are collected before the helper runs; any resource still present afterwards raises
	 * IllegalStateException.
	 */
	private void cleanIntegrityDataCustom(AbstractAttachedProject aap, Map<EObject, MountLocation> integrationPoints,
			IProjectRepositoryMountingHelper helper) {
		Set<URI> uris = new HashSet<URI>();
		for (MountLocation location : integrationPoints.values()) {
			uris.add(location.getObject().eResource().getURI());
		}
		helper.cleanUpSharePointIntegrityData(aap);
		for (Resource res : new ArrayList<Resource>(aap.getResourceSet().getResources())) {
			if (uris.contains(res.getURI())) {
				throw new IllegalStateException("Custom integrity data clean up should have removed private resources. Resource not removed: "
						+ res.getURI());
			}
		}
	}

	/**
	 * A resolved entry is kept when its owner is valid in p and dropped when not. Proxies go
	 * through lookupLocation, and when that lookup reports index -1 the stored index is kept.
	 * Example: stored index 2 and lookup index -1 give an entry with index 2.
	 */
	private ReferenceEntry resolveLocation(ReferenceEntry r, IProject p) {
		if (r != null) {
			if (!r.getOwner().eIsProxy() && !r.getValue().eIsProxy()) {
				if (!isObjectValid(r.getOwner(), p)) {
					return null;
				}
				return r;
			}
			ReferenceEntry resolved = lookupLocation(r.getValue(), r.getOwner(), r.getReference().getFeatureID());
			if (resolved != null && resolved.getIndex() == -1 && r.getIndex() > -1) {
				return new ReferenceEntry(resolved.getOwner(), resolved.getReference(), r.getIndex(), resolved.getValue());
			}
			return resolved;
		}
		return null;
	}

	private boolean isObjectValid(EObject obj, IProject p) {
		return ((IProjectInternal) p).isObjectValid(obj, new NullProgressMonitor());
	}

	/**
	 * The listener comes from p's coordinator, so calls on it act on p's manager.
	 */
	private MountingEventListener getCallbacksFor(IProject p) {
		return p.getService(MountingCoordinator.class).getCallbacks();
	}

	@Override
	public MountingEventListener getCallbacks() {
		return callbacks;
	}

	/**
	 * Detaches a mount point from mount tracking while its object stays in place. Only
	 * non-temporary points whose location lies in this same project qualify; their entry is
	 * released and the MountPoint removed from its usage. The flush and store in the inner finally
	 * run even if a check throws.
	 */
	@Override
	public void mountPoint(IMountPoint mpt, IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("Assimilating mount point...", 1000);
			if (!(mpt instanceof AbstractMountPointDescriptor)) {
				throw new IllegalArgumentException("Mount point " + mpt
						+ " is not a mount point managed by this ProjectMountingService");
			}
			if (project.getService(IProjectMountingService.class).getAllMountPoints(null).contains(mpt)) {
				try {
					ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
					ProjectKey key = keyOf(pt);
					// A key with no project or with another project's location fails here, which
					// also guarantees a non-null project below.
					if (projectsByKey.get(key) != getProject()) {
						throw new IllegalArgumentException("Mount point's " + mpt
								+ " mount location resides in different project that the "
								+ "mount point it self. Can not assimilate");
					}
					if (pt.isTemporary()) {
						throw new IllegalArgumentException("Mount point " + mpt
								+ " is temporary, it should not be assimilated");
					}
					IProject p = projectsByKey.get(key);
					if (p != null) {
						getCallbacksFor(p).release(project, key);
						projectsByKey.remove(key);
					}
					MountPoint mp = pt.getMountPoint();
					ProjectUsage u = (ProjectUsage) mp.eContainer();
					if (u != null) {
						u.getMountPoints().remove(mp);
					}
				} finally {
					flushMounting();
					storeMountPoints((IAttachedProject) mpt.getProject());
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Removes the mounting-related changes of this project (see isActive); restoreContainers puts
	 * the mounted objects of this project back into their original containers.
	 */
	@Override
	public void setMountingEnabled(boolean restoreContainers, IProgressMonitor monitor) {
		// integrate false: integrated share points are not put into integration locations, unlike
		// unmountBeforeSave.
		removeMountChanges(false, restoreContainers, monitor);
	}

	/**
	 * Sets the active flag, brings locations up to date with updateProjectMounts, and takes every
	 * object mounted in this project out of its location. For an attached project mounted
	 * elsewhere, its own mount points there are rolled back and reserved, and with
	 * restoreContainers their objects go back to former containers or integration locations.
	 */
	private void removeMountChanges(boolean integrate, boolean restoreContainers, IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("Removing mounting-related changes...", 1000);
			// Stays true until refreshMountPoints resets it. onSnapshotSave and onSnapshotsSaved
			// rely on this to pair removal with restoration.
			removingMountChanges = true;
			updateProjectMounts();
			// Locations stay recorded; refreshMountPoints mounts them again.
			if (!mountLocationsByProject.isEmpty()) {
				for (Map<ProjectKey, ReferenceEntry> locations : mountLocationsByProject.values()) {
					for (Map.Entry<ProjectKey, ReferenceEntry> en : locations.entrySet()) {
						ReferenceEntry r = resolveLocation(en.getValue(), getProject());
						if (r != null) {
							unmountLocation(r, (IAttachedProject) en.getKey().getProject());
						}
					}
				}
			}
			if (project instanceof IAttachedProject) {
				AbstractAttachedProject aap = (AbstractAttachedProject) project;
				IProject mountingProject = aap.getEffectivelyMountingProject();
				if (mountingProject != null) {
					Set<IMountPoint> points = getMountPointsOf(mountingProject, aap);
					if (!points.isEmpty()) {
						Map<ProjectKey, EObject> mounted = new HashMap<ProjectKey, EObject>();
						MountingCoordinator service = mountingProject.getService(MountingCoordinator.class);
						// onAttachedProjectAdded re-reads the location entries of this project's
						// points, and onAttachedProjectRemoved then unmounts them while keeping
						// and reserving the entries.
						service.onAttachedProjectAdded(aap);
						service.onAttachedProjectRemoved((IAttachedProject) project);
						if (restoreContainers) {
							for (IMountPoint mpt : points) {
								if (mpt.getMountedPoint() != null) {
									mounted.put(keyOf((ManagedMountPointDescriptor) mpt), mpt.getMountedPoint());
								}
							}
							if (!mounted.isEmpty()) {
								restoreContainers(mounted, integrate);
							}
							return;
						}
					}
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Collects ids of share points flagged as integrated across all mounting handlers of p.
	 */
	private Set<String> getIntegratedSharePointIds(IProject p) {
		Set<String> ids = new HashSet<String>();
		for (Set<ISharePoint> sharePoints : collectSharePoints(p).values()) {
			for (ISharePoint sp : sharePoints) {
				if (((ExistingSharePoint) sp).isIntegrated()) {
					ids.add(sp.getID());
				}
			}
		}
		return ids;
	}

	/**
	 * Integrated share points are never restored: with integrate they go into their integration
	 * location, otherwise they are skipped. Other objects are restored only when the helper asks
	 * for it, either by setting the restore point's reference to its container or by one custom
	 * rollback per project.
	 */
	private void restoreContainers(Map<ProjectKey, EObject> mounted, boolean integrate) {
		Map<AbstractAttachedProject, Set<EObject>> customRollbacks = new HashMap<AbstractAttachedProject, Set<EObject>>();
		Map<AbstractAttachedProject, Set<String>> integratedIds = new HashMap<AbstractAttachedProject, Set<String>>();
		for (Map.Entry<ProjectKey, EObject> en : mounted.entrySet()) {
			EObject value = en.getValue();
			ProjectKey key = en.getKey();
			AbstractAttachedProject aap = (AbstractAttachedProject) key.getProject();
			// Integrated ids are computed once per attached project and reused for its later
			// entries.
			Set<String> ids = integratedIds.get(aap);
			if (ids == null) {
				integratedIds.put(aap, ids = getIntegratedSharePointIds(aap));
			}
			if (ids.contains(key.getSharePointID())) {
				if (integrate) {
					MountLocation location = (MountLocation) aap.getIntegrationPoints().get(en.getValue());
					if (location != null) {
						integrate(value, location, aap);
					}
				}
				continue;
			}
			IProjectRepositoryMountingHelper helper = getMountingHelper(aap);
			if (helper.needsContainerRestore()) {
				if (!helper.needsCustomContainerChangeRollback()) {
					// A missing restore point means the object is left detached.
					MountLocation location = (MountLocation) aap.getRestorePoints().get(key.getSharePointID());
					if (location != null) {
						firePreRestoreContainer(aap, value);
						value.eSet(location.getContainmentReference(), location.getObject());
						firePostRestoreContainer(aap, value);
					}
					continue;
				}
				Set<EObject> objects = customRollbacks.get(aap);
				if (objects == null) {
					customRollbacks.put(aap, objects = new HashSet<EObject>());
				}
				objects.add(value);
			}
		}
		// Pre events for a project's objects fire before its single rollBackContainerChanges call
		// and post events after it.
		if (!customRollbacks.isEmpty()) {
			for (Map.Entry<AbstractAttachedProject, Set<EObject>> en : customRollbacks.entrySet()) {
				IAttachedProject ap = en.getKey();
				IProjectRepositoryMountingHelper helper = getMountingHelper(ap);
				for (EObject obj : en.getValue()) {
					firePreRestoreContainer(ap, obj);
				}
				helper.rollBackContainerChanges(ap, en.getValue());
				for (EObject obj : en.getValue()) {
					firePostRestoreContainer(ap, obj);
				}
			}
		}
	}

	/**
	 * Notifications from the owner are off while adding and turned back on in finally, even if
	 * adding fails; index -1 appends. The helper's post-integrate step runs after that.
	 */
	private void integrate(EObject obj, MountLocation location, IAttachedProject ap) {
		EObject owner = location.getObject();
		boolean deliver = owner.eDeliver();
		owner.eSetDeliver(false);
		try {
			addToContainment(location.getObject(), location.getContainmentReference(), obj, -1);
		} finally {
			owner.eSetDeliver(deliver);
		}
		getMountingHelper(ap).handlePostIntegrate(obj, location, ap);
	}

	/**
	 * Mounts every recorded location again except reserved keys. An attached project mounted
	 * elsewhere then has its own points remounted there and their reservations cleared. The active
	 * flag is cleared at the end of the try block, so an exception leaves it set.
	 */
	@Override
	public void refreshMountPoints(IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("Restoring mount-related changes...", 1000);
			if (!mountLocationsByProject.isEmpty()) {
				for (Map.Entry<IProject, Map<ProjectKey, ReferenceEntry>> en : mountLocationsByProject.entrySet()) {
					for (Map.Entry<ProjectKey, ReferenceEntry> en2 : en.getValue().entrySet()) {
						ReferenceEntry r = resolveLocation(en2.getValue(), getProject());
						if (r != null && !isReserved(en.getKey(), en2.getKey())) {
							mountObject(r.getOwner(), r.getReference(), r.getValue(), r.getIndex(), en2.getKey());
						}
					}
				}
			}
			if (project instanceof IAttachedProject) {
				AbstractAttachedProject aap = (AbstractAttachedProject) project;
				IProject mountingProject = aap.getEffectivelyMountingProject();
				if (mountingProject != null && !getMountPointsOf(mountingProject, aap).isEmpty()) {
					mountingProject.getService(MountingCoordinator.class).onAttachedProjectChanged(aap);
				}
			}
			removingMountChanges = false;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Reserved keys are those a location project was told to forget; the listener's unmarkPending
	 * removes them again.
	 */
	private boolean isReserved(IProject p, ProjectKey key) {
		Set<ProjectKey> keys = reservedKeysByProject.get(p);
		if (keys != null && keys.contains(key)) {
			return true;
		}
		return false;
	}

	/**
	 * Mount points of p as this project's mounting service lists them.
	 */
	private Set<IMountPoint> getMountPointsFor(IProject p) {
		return getMountPointsOf(project, p);
	}

	private Set<IMountPoint> getMountPointsOf(IProject owner, IProject p) {
		return ((ProjectMountingServiceImpl) owner.getService(IProjectMountingService.class)).getMountPointsForProject(p, null);
	}

	/**
	 * Returns the effective mount points still waiting for a location; empty when nothing is
	 * postponed.
	 */
	@Override
	public Set<IMountPoint> collectMountPoints(IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("Collecting posponed mount points...", 1000);
			if (postponedKeys.isEmpty()) {
				return Collections.emptySet();
			}
			Set<IMountPoint> res = new HashSet<IMountPoint>();
			for (IMountPoint mpt : getMountPointsOfAttached()) {
				ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
				if (postponedKeys.contains(keyOf(pt))) {
					res.add(pt);
				}
			}
			return res;
		} finally {
			monitor.done();
		}
	}

	/**
	 * Gives a postponed point its location. The location is written into the MountPoint only when
	 * the point is not temporary and the project is not frozen; the object is always mounted
	 * through p's listener, and the key stops being postponed.
	 */
	@Override
	public void mountPointAt(IMountPoint mpt, IProject p, MountLocation location, IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		try {
			monitor.beginTask("Mounting postponed mount points...", 1000);
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
			ProjectKey key = keyOf(pt);
			if (!temporaryMountPoints.containsKey(key) && !hasPendingChanges()) {
				setMountLocation(pt.getMountPoint(), pt.getProject(), location);
			}
			attachToLocationInProject(key, pt.getMountedPoint(), location, p);
			postponedKeys.remove(key);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Removes the mount point's record and tracking state without moving its mounted object, then
	 * refreshes and stores the sharing project's set.
	 */
	@Override
	public void unmountPoint(IMountPoint mpt, IProgressMonitor monitor) {
		IProgressMonitor mon = MonitorUtil.getNonNullMonitor(monitor);
		try {
			mon.beginTask("", 1000);
			detachMountPoint((ManagedMountPointDescriptor) mpt, false);
			flushMounting();
			storeMountPoints((IAttachedProject) mpt.getProject());
		} finally {
			mon.done();
		}
	}

	/**
	 * Owners of the resolved locations in this project.
	 */
	@Override
	public Set<EObject> getDetachedObjects() {
		return collectMountObjects(true);
	}

	/**
	 * Values mounted in the resolved locations in this project.
	 */
	@Override
	public Set<EObject> getMountedObjects() {
		return collectMountObjects(false);
	}

	/**
	 * Unresolvable entries are left out; owners selects owner objects instead of mounted values.
	 */
	private Set<EObject> collectMountObjects(boolean owners) {
		if (mountLocationsByProject.isEmpty()) {
			return Collections.emptySet();
		}
		Set<EObject> res = new HashSet<EObject>();
		for (Map<ProjectKey, ReferenceEntry> locations : mountLocationsByProject.values()) {
			for (ReferenceEntry entry : locations.values()) {
				ReferenceEntry r = resolveLocation(entry, getProject());
				if (r != null) {
					if (owners) {
						res.add(r.getOwner());
						continue;
					}
					res.add(r.getValue());
				}
			}
		}
		return res;
	}

	/**
	 * Called by location projects with fresh entries; only non-temporary mount points listed in
	 * the map are updated.
	 */
	@Override
	public void registerMountedObjects(Map<ProjectKey, ReferenceEntry> locations) {
		if (locations != null && !locations.isEmpty()) {
			for (IMountPoint mpt : getMountPointsOfAttached()) {
				ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
				ProjectKey key = keyOf(pt);
				if (!temporaryMountPoints.containsKey(key) && locations.containsKey(key)) {
					MountPoint mp = pt.getMountPoint();
					ReferenceEntry r = locations.get(key);
					updateMountPointLocation(mp, pt.getProject(), r);
				}
			}
		}
	}

	/**
	 * A non-null entry updates index and feature name unless the key is mounted outside its stored
	 * location; a null entry clears mountedOn.
	 */
	private void updateMountPointLocation(MountPoint mp, IProject p, ReferenceEntry r) {
		if (r != null) {
			if (!hasMountedObject(new ProjectKey(p, mp.getSharePointID()))) {
				mp.setContainmentIndex(r.getIndex());
				mp.setContainmentFeatureName(r.getReference().getName());
			}
		} else {
			MountPoints.setMountedOnObject(mp, p, getProject(), getProject().getResourceSet(), null);
		}
	}

	/**
	 * Postponed points only report progress. Otherwise the handler computes a new location from
	 * the options, the point is unmounted from its old location, mounted at the new one, and
	 * mountedOn is rewritten; progress is 900 for the handler and 100 for the rest.
	 */
	@Override
	public void updateMountPointOptions(IMountPoint mpt, Map<String, String> options, IProgressMonitor monitor) {
		try {
			monitor.beginTask("", 1000);
			ProjectKey key = keyOf((ManagedMountPointDescriptor) mpt);
			if (!postponedKeys.contains(key)) {
				ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
				MountLocation location = getHandler(pt.getFeatureName())
						.updateMountLocation(mpt, options, getProject(), new SubProgressMonitor(monitor, 900));
				MountHelper.getProjectOfMountLocation(location);
				unregister(pt, false);
				attachToLocation(keyOf(pt), pt.getMountedPoint(), location);
				setMountedOn(pt.getMountPoint(), pt.getProject(), location.getObject(), location.getContainmentReference());
				monitor.worked(100);
			} else {
				monitor.worked(1000);
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * The cast assumes the handler registered for the feature is a mounting handler.
	 */
	private IMountingProjectFeatureHandler getHandler(String featureName) {
		return (IMountingProjectFeatureHandler) ((IProjectFeatureHandlerService) SingletonServiceDiscovery.INSTANCE
				.getService(IProjectFeatureHandlerService.class)).getHandler(featureName);
	}

	private IMountingProjectFeatureHandler getHandlerOf(IMountPoint mpt) {
		return getHandler(((ManagedMountPointDescriptor) mpt).getFeatureName());
	}

	/**
	 * Returns the ForeignRootResolver created in the constructor.
	 */
	@Override
	public ForeignRootResolver getMountingState() {
		return foreignRootResolver;
	}

	/**
	 * For located effective points with a persisted MountPoint (not new) whose mountedOn is an
	 * unresolved proxy, the resolved owner, reference and index from the location project's entry
	 * are written into the model.
	 */
	@Override
	public void refreshMountLocations(IProject p) {
		for (IMountPoint mpt : getUnmountedMountPoints()) {
			if (!mpt.isMountedTemporary()) {
				ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
				ProjectKey key = keyOf(pt);
				IProject p2 = projectsByKey.get(key);
				if (p2 != null) {
					MountPoint mp = pt.getMountPoint();
					if (!mp.isNew()) {
						EObject mountedOn = MountPoints.resolveMountedOn(mp, mpt.getProject(), getProject(),
								p2.getResourceSet());
						if (mountedOn != null && mountedOn.eIsProxy()) {
							ReferenceEntry r = getCallbacksFor(p2).getHandle(getProject(), key);
							if (r != null) {
								ReferenceEntry resolved = resolveLocation(r, p2);
								if (resolved != null) {
									setMountedOnAt(mp, mpt.getProject(), resolved.getOwner(), resolved.getReference(),
											resolved.getIndex());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Gives one dependency from each located mount point to the owner of its resolved location
	 * through the MountedOn reference; unlocated and unresolvable points give none.
	 */
	@Override
	public Collection<DependencyInfo<?>> getMountPointMountLocationDependencies() {
		Collection<DependencyInfo<?>> dependencies = new ArrayList<DependencyInfo<?>>();
		EReference mountedOnReference = ProjectPackage.eINSTANCE.getMountPoint_MountedOn();
		for (IMountPoint mpt : getUnmountedMountPoints()) {
			ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
			ProjectKey key = keyOf(pt);
			IProject p = projectsByKey.get(key);
			if (p == null)
				continue;
			ReferenceEntry r = getCallbacksFor(p).getHandle(getProject(), key);
			if (r != null) {
				ReferenceEntry resolved = resolveLocation(r, p);
				if (resolved != null) {
					dependencies.add(new DependencyInfo<>(pt.getMountPoint(), resolved.getOwner(), mountedOnReference, true));
				}
			}
		}
		return dependencies;
	}

	/**
	 * Runs in the project that holds mount locations; each p argument is the mounting project and
	 * each key belongs to that project's mount point.
	 */
	private class MountingCallbacksImpl implements MountingEventListener {
		/**
		 * Reserves the key so refreshMountPoints skips it and rollbackKey ignores it unless mount
		 * changes are being removed.
		 */
		@Override
		public void forget(IProject p, ProjectKey key) {
			Set<ProjectKey> keys = reservedKeysByProject.get(p);
			if (keys == null) {
				reservedKeysByProject.put(p, keys = new HashSet<ProjectKey>());
			}
			keys.add(key);
		}

		/**
		 * Removes the reservation and drops the project's set when it becomes empty, so isReserved
		 * finds no set.
		 */
		@Override
		public void unmarkPending(IProject p, ProjectKey key) {
			Set<ProjectKey> keys = reservedKeysByProject.get(p);
			if (keys != null) {
				keys.remove(key);
				if (keys.isEmpty()) {
					reservedKeysByProject.remove(p);
				}
			}
		}

		/**
		 * Mounts with index -1, which appends, then records the entry found through the non-strict
		 * lookup; a location whose owner stays a proxy is recorded as null, which later resolution
		 * skips.
		 */
		@Override
		public void mountHandle(IProject p, EObject point, ProjectKey key, MountLocation location) {
			mountObject(location.getObject(), location.getContainmentReference(), point, -1, key);
			recordLocation(p, key, lookupLocation(point, location.getObject(),
					location.getContainmentReference().getFeatureID()));
		}

		@Override
		public void mountAt(IProject p, ProjectKey key, ReferenceEntry r) {
			mountObject(r.getOwner(), r.getReference(), r.getValue(), r.getIndex(), key);
			recordLocation(p, key, r);
		}

		/**
		 * Creates the inner map for p on first use; a later call for the same key replaces its
		 * entry.
		 */
		private void recordLocation(IProject p, ProjectKey key, ReferenceEntry r) {
			Map<ProjectKey, ReferenceEntry> locations = mountLocationsByProject.get(p);
			if (locations == null) {
				mountLocationsByProject.put(p, locations = new HashMap<ProjectKey, ReferenceEntry>());
			}
			locations.put(key, r);
		}

		/**
		 * Re-resolves the entry, stores the result (possibly null) and reports it to the mounting
		 * project; reserved keys are handled only while mount changes are being removed.
		 */
		@Override
		public void rollbackKey(IProject p, ProjectKey key) {
			if (removingMountChanges || !isReserved(p, key)) {
				Map<ProjectKey, ReferenceEntry> locations = mountLocationsByProject.get(p);
				ReferenceEntry r = locations.get(key);
				if (r != null) {
					r = resolveLocation(r, ProjectMountManager.this.getProject());
					locations.put(key, r);
				}
				p.getService(MountingCoordinator.class).registerMountedObjects(Collections.singletonMap(key, r));
			}
		}

		/**
		 * With keepRegistration the entry and reservation stay, so refreshMountPoints or
		 * canRollback can mount the object again; without it both go.
		 */
		@Override
		public void unmount(IProject p, ProjectKey key, boolean keepRegistration) {
			Map<ProjectKey, ReferenceEntry> locations = mountLocationsByProject.get(p);
			ReferenceEntry r = resolveLocation(locations.get(key), ProjectMountManager.this.getProject());
			if (r != null) {
				unmountLocation(r, (IAttachedProject) key.getProject());
			}
			if (!keepRegistration) {
				unmarkPending(p, key);
				locations.remove(key);
				if (locations.isEmpty()) {
					mountLocationsByProject.remove(p);
				}
			}
		}

		/**
		 * Forgets the entry and reservation without moving any object.
		 */
		@Override
		public void unmountForProject(IProject p, ProjectKey key) {
			Map<ProjectKey, ReferenceEntry> locations = mountLocationsByProject.get(p);
			locations.remove(key);
			if (locations.isEmpty()) {
				mountLocationsByProject.remove(p);
			}
			unmarkPending(p, key);
		}

		/**
		 * Remounts at once and returns whether it worked.
		 */
		@Override
		public boolean canRollback(IProject p, ProjectKey key) {
			Map<ProjectKey, ReferenceEntry> locations = mountLocationsByProject.get(p);
			ReferenceEntry r = resolveLocation(locations.get(key), ProjectMountManager.this.getProject());
			if (r != null) {
				return mountObject(r.getOwner(), r.getReference(), r.getValue(), r.getIndex(), key);
			}
			// A location that no longer resolves is not blocking, so it reports true.
			return true;
		}

		/**
		 * Like unmountForProject, but tolerates a project with no recorded locations.
		 */
		@Override
		public void release(IProject p, ProjectKey key) {
			unmarkPending(p, key);
			if (mountLocationsByProject.containsKey(p)) {
				Map<ProjectKey, ReferenceEntry> locations = mountLocationsByProject.get(p);
				locations.remove(key);
				if (locations.isEmpty()) {
					mountLocationsByProject.remove(p);
				}
			}
		}

		/**
		 * Shares the owners of p's given mount locations when they are not shared yet and their
		 * handler allows it; owners nested in other owners are left out, and each remaining owner
		 * is shared with its handler's default options.
		 */
		@Override
		public void shareMountLocations(IProject p, Set<IMountPoint> points) {
			if (mountLocationsByProject.containsKey(p)) {
				Set<EObject> owners = new HashSet<EObject>();
				Map<ProjectKey, ReferenceEntry> locations = mountLocationsByProject.get(p);
				for (IMountPoint mpt : points) {
					ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) mpt;
					ReferenceEntry r = resolveLocation(locations.get(keyOf(pt)), ProjectMountManager.this.getProject());
					if (r != null) {
						owners.add(r.getOwner());
					}
				}
				if (!owners.isEmpty()) {
					Map<EObject, IObjectLevelSharingManager> managers = new HashMap<EObject, IObjectLevelSharingManager>();
					Iterator<EObject> iterator = owners.iterator();
					while (iterator.hasNext()) {
						EObject obj = iterator.next();
						IMountingProjectFeatureHandler handler = (IMountingProjectFeatureHandler) ProjectUtil
								.getHandler(ProjectMountManager.this.getProject(), obj.eResource());
						IObjectLevelSharingManager manager = ProjectMountManager.this.getProject()
								.getService(IObjectLevelSharingManagerFactory.class).createManager(handler);
						// The handler is chosen by the owner's resource; owners that are already
						// shared or not allowed are removed from the set.
						if (!manager.isShared(obj) && handler.canObjectBeAutomaticallyShared(obj)) {
							managers.put(obj, manager);
							continue;
						}
						iterator.remove();
					}
					if (!managers.isEmpty()) {
						for (EObject obj : removeDescendants(managers.keySet())) {
							IObjectLevelSharingManager manager = managers.get(obj);
							IMountingProjectFeatureHandler featureHandler = manager.getFeatureHandler();
							try {
								manager.share(obj, featureHandler.getDefaultOptions(obj), true,
										new NullProgressMonitor());
							} catch (InvalidProjectObjectException e) {
								// A rejected object is rethrown unchecked, so the remaining owners
								// are not shared.
								throw new PersistenceRuntimeException(e);
							}
						}
					}
				}
			}
		}

		/**
		 * Null when no location is recorded for p or the key.
		 */
		@Override
		public ReferenceEntry getHandle(IProject p, ProjectKey key) {
			if (mountLocationsByProject.containsKey(p)) {
				return mountLocationsByProject.get(p).get(key);
			}
			return null;
		}

		/**
		 * Returns the given objects without those contained in another of them.
		 */
		private Set<EObject> removeDescendants(Set<EObject> objects) {
			// A single object cannot contain another, so the same set is returned without a copy.
			if (objects.size() == 1) {
				return objects;
			}
			Set<EObject> res = new HashSet<EObject>(objects);
			for (EObject obj : objects) {
				for (EObject other : objects) {
					// Example: with B inside A, {A, B} gives {A}.
					if (obj != other && EcoreUtil.isAncestor(obj, other)) {
						res.remove(other);
					}
				}
			}
			return res;
		}
	}

	/**
	 * Throws when the key is unknown; a postponed key returns null.
	 */
	@Override
	public IProject getMountingProject(IMountPoint mpt) {
		ProjectKey key = keyOf((ManagedMountPointDescriptor) mpt);
		if (!projectsByKey.containsKey(key)) {
			logMountLocationProjectNotFound(mpt);
			throw new IllegalArgumentException("The mount point is either not from the project or is not effective");
		}
		return projectsByKey.get(key);
	}

	/**
	 * Dumps both projects and, when the sharing project is mounted here, all its mount points;
	 * only with debug logging on.
	 */
	private void logMountLocationProjectNotFound(IMountPoint mpt) {
		if (logger.isDebugEnabled()) {
			StringBuilder mess = new StringBuilder();
			mess.append("Mount location project not found for mount point ");
			mess.append(mpt.getMountedPoint());
			mess.append("(");
			mess.append(((ManagedMountPointDescriptor) mpt).getSharePointID());
			mess.append(")");
			mess.append(".");
			mess.append("\nMount point's project: ");
			mess.append(getProject());
			mess.append(", URI=");
			mess.append(getProject().getLocationURI());
			mess.append(".\nSharing project: ");
			mess.append(mpt.getProject());
			mess.append(", URI=");
			mess.append(mpt.getProject().getLocationURI());
			mess.append(".");
			IProject sharingProject = mpt.getProject();
			if (sharingProject instanceof IAttachedProject) {
				IAttachedProject ap = (IAttachedProject) sharingProject;
				IProject mountingProject = ap.getEffectivelyMountingProject();
				if (mountingProject == getProject()) {
					Set<IMountPoint> points = getMountPointsFor(ap);
					mess.append("\nAll mount points for the sharing project: [");
					Iterator<IMountPoint> iter = points.iterator();
					while (iter.hasNext()) {
						ManagedMountPointDescriptor pt = (ManagedMountPointDescriptor) iter.next();
						mess.append(pt.getMountedPoint());
						mess.append("(");
						mess.append(pt.getSharePointID());
						mess.append(")");
						if (iter.hasNext()) {
							mess.append(", ");
						}
					}
					mess.append("]");
				} else {
					mess.append(" Sharing project is not mounted on context project!");
					if (mountingProject != null) {
						mess.append(" Effectively mounting project is ");
						mess.append(mountingProject);
					}
				}
			} else {
				mess.append(" Sharing project is the primary project!");
			}
			logger.debug(mess.toString());
		}
	}

	/**
	 * Adds the points' keys to suspendedKeys, which unmountPoints skips; removeMountPoints takes
	 * them out again.
	 */
	@Override
	public void addMountPoints(Set<IMountPoint> points) {
		for (IMountPoint mpt : points) {
			suspendedKeys.add(keyOf((ManagedMountPointDescriptor) mpt));
		}
	}

	@Override
	public void removeMountPoints(Set<IMountPoint> points) {
		for (IMountPoint mpt : points) {
			suspendedKeys.remove(keyOf((ManagedMountPointDescriptor) mpt));
		}
	}

	/**
	 * In-memory descriptor used while the project is frozen: it has no MountPoint model object, so
	 * callers check isTemporary before getMountPoint. It always reports valid, and
	 * ensureMountedPointResolved may replace its mounted point.
	 */
	private static class TemporaryMountPoint extends AbstractMountPointDescriptor {
		private EObject mountedPoint;

		public TemporaryMountPoint(EObject mountedPoint, Map<String, String> options, IProject project,
				String sharePointId, String featureName, IProject mountingProject) {
			super(options, project, sharePointId, featureName, mountingProject);
			this.mountedPoint = mountedPoint;
		}

		@Override
		public boolean isTemporary() {
			return true;
		}

		@Override
		public MountPoint getMountPoint() {
			return null;
		}

		@Override
		public EObject getMountedPoint() {
			return mountedPoint;
		}

		void setMountedPoint(EObject mountedPoint) {
			this.mountedPoint = mountedPoint;
		}

		@Override
		public boolean isValid() {
			return true;
		}

		@Override
		public boolean isMountedTemporary() {
			return false;
		}
	}

	/**
	 * Options, project, share point id and feature name must not be null, else
	 * IllegalArgumentException; the mounting project may be null.
	 */
	abstract static class AbstractMountPointDescriptor implements ManagedMountPointDescriptor {
		protected Map<String, String> options;
		protected IProject project;
		protected IProject mountingProject;
		protected String sharePointId;
		protected String featureName;

		public AbstractMountPointDescriptor(Map<String, String> options, IProject project, String sharePointId,
				String featureName, IProject mountingProject) {
			if (options != null && project != null && sharePointId != null && featureName != null) {
				this.options = options;
				this.project = project;
				this.sharePointId = sharePointId;
				this.featureName = featureName;
				this.mountingProject = mountingProject;
				return;
			}
			throw new IllegalArgumentException("Null parameter");
		}

		/**
		 * Callers get a read-only view; the map given to the constructor stays the backing store.
		 */
		@Override
		public Map<String, String> getOptions() {
			return Collections.unmodifiableMap(options);
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public String getFeatureName() {
			return featureName;
		}

		@Override
		public String getSharePointID() {
			return sharePointId;
		}

		@Override
		public IProject getOwningProject() {
			return mountingProject;
		}

		/**
		 * Two descriptors are equal when their project and share point id match, whatever their
		 * concrete type, which detachMountPoint relies on when looking up the current descriptor.
		 */
		@Override
		public final boolean equals(Object o) {
			if (!(o instanceof AbstractMountPointDescriptor)) {
				return false;
			}
			AbstractMountPointDescriptor other = (AbstractMountPointDescriptor) o;
			if (project.equals(other.getProject()) && sharePointId.equals(other.sharePointId)) {
				return true;
			}
			return false;
		}

		/**
		 * Matches equals. Example: a project hash of 10 and an id hash of 3 give 10 * 37 + 3 =
		 * 373.
		 */
		@Override
		public final int hashCode() {
			return project.hashCode() * 37 + sharePointId.hashCode();
		}
	}
}
