/*
 * Extracts mountable features: each scope element becomes a share point for the target project,
 * and shared content is placed into resources of the target's shared resource manager.
 * extractSharePoints reads the handler, scope and transferred data through the base class, which
 * got them, with a new DataMover, in the constructor. getTargetResource picks a resource name and
 * then reuses or creates that resource in the target.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.migration.DataMover;
import com.quadalin.ci.persistence.migration.ITransferedData;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.IResourceNamingProvider;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Feature extracter for mountable features.
 * Creates share points on the target project.
 */
public class MountableFeatureExtracter extends DefaultFeatureExtracter {

	/**
	 * Creates the extracter using scope provided by <tt>scope</tt>.
	 * @param sourceProject project from the feature to be exported
	 * @param handler feature to be extracted to target project
	 * @param scope elements to extract
	 * @param transfers attachment configurations passed to the base extracter
	 * @throws IllegalArgumentException if the scope is null or empty
	 */
	public MountableFeatureExtracter(IProject sourceProject, IMountingProjectFeatureHandler handler, Collection<? extends EObject> scope, Set<ProjectAttachmentConfiguration> transfers) {
		// Java requires the super call first, so the base constructor receives the scope before it
		// is checked below.
		super(sourceProject, handler, new DataMover(), scope, transfers);
		if (scope == null || scope.isEmpty()) {
			throw new IllegalArgumentException();
		}
	}
	
	@Override
	public IMountingProjectFeatureHandler getFeature() {
		return (IMountingProjectFeatureHandler) super.getFeature();
	}
	
	@Override
	public Set<SharePointData> extractSharePoints(IAttachedProject targetProject, IProgressMonitor monitor) {
		// A null monitor is replaced so the progress calls below need no null checks.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		
		IMountingProjectFeatureHandler feature = getFeature();
		Set<SharePointData> result = new HashSet<SharePointData>();
		Collection<? extends EObject> scope = getScope();
		ITransferedData transfers = getTransferedData();
		// Each element counts 100 work units, so a scope of 3 elements reports a total of 300 and
		// advances by 100 per element.
		monitor.beginTask("Creating share points: " + feature.getName() +  "...", 100 * scope.size());
		try {
			for (EObject element : scope) {
				// A fresh UUID per element gives each share point its own usage string.
				String usage = EcoreUtil.generateUUID();
				Map<String, String> options = feature.getDefaultOptions(element);
				
				result.add(new SharePointData(transfers.getTransfered(element), usage, options, false));
				
				monitor.worked(100);
			}
		} finally {
			// done() runs in finally so the monitor is closed even if reading options or
			// transferred data throws.
			monitor.done();
		}
		
		return result;
	}

	@Override
	protected Resource getTargetResource(IProject fromProject, Resource sharedResource, EObject element, IProject targetProject) {
		IMountingProjectFeatureHandler handler = getFeature();
		IResourceNamingProvider originNamer = handler.getResourceNamingProvider(fromProject);
		
		String resourceName;
		IProjectSharingManager sharingManager = fromProject.getService(IProjectSharingManager.class);
		// An already shared resource keeps its existing name from the source project; otherwise
		// the handler's naming provider derives a shared name from the resource and element.
		if (sharingManager.isResourceShared(sharedResource)) {
			resourceName = ProjectUtil.getResourceName(fromProject, sharedResource);
		} else {
			resourceName = originNamer.getResourceNameShared(sharedResource, element);
		}
		
		IProjectResourceManager targetResourceManager = FeatureResourceManagerFactory.getSharedResourceManager(targetProject, handler);
		
		// An existing name is looked up instead of created again, so elements that share a
		// resource name end up in one target resource.
		return targetResourceManager.getResourceNames().contains(resourceName) ? getResource(targetResourceManager, resourceName) : targetResourceManager.createResource(resourceName);
	}
	
	private Resource getResource(IProjectResourceManager manager, String resourceName) {
		// The lookup is repeated with the flag set only when this first call returns null.
		Resource resource = manager.getResource(resourceName, false);
		if (resource == null) {
			resource = manager.getResource(resourceName, true);
		}
		return resource;
	}
}
