package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.DecompositionDescriptor.AttachedProjectDescriptor;
import com.quadalin.ci.persistence.DecompositionDescriptor.MountPointDescriptor;
import com.quadalin.ci.persistence.DecompositionDescriptor.ProjectFeatureDescriptor;
import com.quadalin.ci.persistence.DecompositionDescriptor.ResourceDescriptor;
import com.quadalin.ci.persistence.DecompositionDescriptor.SharePointDescriptor;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.VersionableProjectDescriptor;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageResolver;
import com.quadalin.ci.persistence.util.EMFTypesUtil;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates descriptors used in communication of a primary project and attached project.
 * 
 */
public class DescriptorFactory {

	
	/**
	 * Shared instance. Because the constructor is protected, other instances come only from
	 * subclasses.
	 */
	public final static DescriptorFactory	DEFAULT	= new DescriptorFactory();
	
	protected DescriptorFactory()
	{}
	
	/**
	 * Creates versionable project descriptor.
	 * 
	 * @param primaryProjectLocation primary project location
	 * @param name name of the project
	 * @param description description of the project
	 * @param versionDescriptor versionable descriptor
	 * @return versionable project descriptor
	 */
	public VersionableProjectDescriptor createVersionableProjectDescriptor(URI primaryProjectLocation, String name, String description, IVersionDescriptor versionDescriptor){
		return new VersionableProjectDescriptor(primaryProjectLocation, name, description, versionDescriptor);
	}
	
	/**
	 * Creates project descriptor.
	 * 
	 * @param primaryProjectLocation primary project location
	 * @param name name of the project
	 * @param description description of the project
	 * @return project descriptor
	 */
	public ProjectDescriptor createProjectDescriptor(URI primaryProjectLocation, String name, String description){
		return new ProjectDescriptor(primaryProjectLocation, name, description);
	}
	
	/**
	 * Creates project feature descriptors from project.
	 * 
	 * @param project Project containing project features.
	 * @return project feature descriptors.
	 */
	protected Collection<ProjectFeatureDescriptor> createProjectFeatureDescriptors(Project project) {
		// A null feature list yields an empty immutable list. Otherwise there is one descriptor
		// per feature, in list order.
		List<ProjectFeature> features = project.getFeatures();
		if (features == null) {
			return Collections.emptyList();
		}
		Collection<ProjectFeatureDescriptor> projectsContentDescriptor = new ArrayList<ProjectFeatureDescriptor>();
		
		for (ProjectFeature projectFeature : features) {
			Collection<ResourceDescriptor> resourceDescriptors = createResourceDescriptors(projectFeature);
			ProjectFeatureDescriptor featureDescriptor = new ProjectFeatureDescriptor(
					projectFeature.getName(), projectFeature.getNamespace(), projectFeature.getVersion(), projectFeature.getInternalVersion(), resourceDescriptors);
			projectsContentDescriptor.add(featureDescriptor);
		}
		return projectsContentDescriptor;
	}
	
	/**
	 * Creates attached project descriptors from the project usages of a project.
	 * 
	 * @param projectUsage project containing project usages.
	 * @param usageResolver resolver.
	 * @return attached project descriptors.
	 */
	protected Collection<AttachedProjectDescriptor> createAttachedProjectDescriptor(Project projectUsage, IProjectUsageResolver usageResolver) {
		// With no usages or no resolver, no attached descriptors are built, even if the project
		// has usages.
		if (projectUsage.getProjectUsages() == null || usageResolver == null) {
			return Collections.emptyList();
		}
		
		Collection<AttachedProjectDescriptor> attachedProjectDescriptors = new ArrayList<AttachedProjectDescriptor>();
		
		for (ProjectUsage projectUsageCurrent : projectUsage.getProjectUsages()) {
			VersionableProjectDescriptor descriptor = null;
			IVersionDescriptor versionDescriptor = null;
			// The primary project URI is resolved per usage through the resolver, not read from
			// the usage itself.
			URI primaryProjectUri = usageResolver.getProjectURI(projectUsageCurrent);
			// The version is resolved only for sticky usages that carry a version. Every other
			// usage gets a null version descriptor.
			if (projectUsageCurrent.getVersion() != null && projectUsageCurrent.isSticky()) {
				versionDescriptor = usageResolver.getProjectVersion(projectUsageCurrent);
			}
			List<MountPointDescriptor> mountPointDescriptors = new ArrayList<MountPointDescriptor>();
			// Each mount point contributes its share point ID and its options converted to a plain
			// map.
			for (MountPoint mountPoint : projectUsageCurrent.getMountPoints()) {
				Map<String, String> options = EMFTypesUtil.getMapFromEMap(mountPoint.getOptions());
				MountPointDescriptor mountDescriptor = new MountPointDescriptor(mountPoint.getSharePointID(), options);
				mountPointDescriptors.add(mountDescriptor);
			}
			AttachedProjectDescriptor attachedProjectDescriptor = new AttachedProjectDescriptor(
					projectUsageCurrent.getUsedProjectURI(), primaryProjectUri, projectUsageCurrent.isReadonly(), projectUsageCurrent.isReshared(), projectUsageCurrent.isResharedAutomatically(),
					projectUsageCurrent.isLoadedAutomatically(), projectUsageCurrent.isAutomatic(), EMFTypesUtil.getMapFromEMap(projectUsageCurrent.getProperties()), versionDescriptor, mountPointDescriptors);
			attachedProjectDescriptors.add(attachedProjectDescriptor);
		}
		return attachedProjectDescriptors;
	}
	
	/**
	 * Creates resource descriptors mapping from a project feature.
	 * 
	 * @param projectFeature Project feature.
	 * @return resource descriptors.
	 */
	protected Collection<ResourceDescriptor> createResourceDescriptors(ProjectFeature projectFeature) {
		// Only common sections become resource descriptors.
		EList<DataSection> dataSections = projectFeature.getCommonSections();
		if (dataSections == null) {
			return Collections.emptyList();
		}
		
		Collection<ResourceDescriptor> resourceDescriptors = new ArrayList<ResourceDescriptor>();		
		for (DataSection dataSection : dataSections) {
			Map<String, String> properties = EMFTypesUtil.getMapFromEMap(dataSection.getProperties());
			Collection<SharePointDescriptor> sharePoints = createSharePointDescriptors(dataSection);
			ResourceDescriptor resourceDescriptor = new ResourceDescriptor(dataSection.getName(), dataSection.isShared(), properties, sharePoints);
			resourceDescriptors.add(resourceDescriptor);
		}
		
		return resourceDescriptors;
	}
	
	/**
	 * Creates share point descriptors from resources.
	 * 
	 * @param resource resource.
	 * @return share point descriptors.
	 */
	@SuppressWarnings("unchecked")
	protected Collection<SharePointDescriptor> createSharePointDescriptors(DataSection resource) {
		EList<SharePoint> sharePoints = resource.getSharePoints();
		if (sharePoints == null) {
			return Collections.emptyList();
		}
		
		Collection<SharePointDescriptor> sharePointDescriptors = new ArrayList<SharePointDescriptor>();
		for (SharePoint sharePoint : sharePoints) {
			Map<String, String> options = EMFTypesUtil.getMapFromEMap(sharePoint.getOptions());
			// Passing false keeps EMF from resolving a proxy, so no other resource is loaded here.
			EObject referencedObject = (EObject) sharePoint.eGet(ProjectPackage.eINSTANCE.getSharePoint_Object(), false);
			// For an unresolved proxy, EcoreUtil.getURI returns the proxy URI. The fragment
			// therefore still names the target without loading it.
			String fragment = EcoreUtil.getURI(referencedObject).fragment();
			SharePointDescriptor sharePointDescriptor = new SharePointDescriptor(sharePoint.getID(), options, referencedObject, fragment);
			sharePointDescriptors.add(sharePointDescriptor);
		}
		
		return sharePointDescriptors;
	}
	
	/**
	 * Creates decomposition descriptor.
	 * 
	 * @param projectDescriptor project descriptor.
	 * @param id id of the project.
	 * @param properties project properties.
	 * @param projectContentDescriptors mappings from feature names to resources that feature contains.
	 * @param projectUsageDescriptors descriptor of a project usage.
	 * @return descriptor of a project decomposition.
	 */
	public DecompositionDescriptor createDecompositionDescriptor(ProjectDescriptor projectDescriptor, String id, Map<String, String> properties, Collection<ProjectFeatureDescriptor> projectContentDescriptors, Collection<AttachedProjectDescriptor> projectUsageDescriptors) {
		return new DecompositionDescriptor(projectDescriptor, id,
				properties, projectContentDescriptors, projectUsageDescriptors);
	}

	/**
	 * Creates decomposition descriptor.
	 * 
	 * @param projectDescriptor project descriptor.
	 * @param id id of the project.
	 * @param projectContentDescriptors mappings from feature names to resources that feature contains.
	 * @return descriptor of a project decomposition.
	 */
	public DecompositionDescriptor createDecompositionDescriptor(ProjectDescriptor projectDescriptor, String id, Collection<ProjectFeatureDescriptor> projectContentDescriptors) {
		// This variant passes an empty options map, and null rather than an empty collection for
		// attached project descriptors.
		return new DecompositionDescriptor(projectDescriptor, id,
				Collections.<String, String>emptyMap(), projectContentDescriptors, null);
	}
	
	/**
	 * Creates resource descriptor.
	 * @param name Resource name.
	 * @param shared Indicates whether this resource is shared.
	 * @param properties resource properties.
	 * @param sharePoints collection of share points.
	 * @return resource descriptor.
	 */
	public ResourceDescriptor createResourceDescriptor(String name, boolean shared, Map<String, String> properties, Collection<SharePointDescriptor> sharePoints) {
		return new ResourceDescriptor(name, shared, properties, sharePoints);
	}
	
	/**
	 * Creates share point descriptor.
	 * @param id unique id of the share point.
	 * @param options properties.
	 * @param eObject referenced object.
	 * @param fragment referenced object fragment used to retrieve the object.
	 * @return share point descriptor.
	 */
	public SharePointDescriptor createSharePointDescriptor(String id, Map<String, String> options, EObject eObject, String fragment) {
		return new SharePointDescriptor(id, options, eObject, fragment);
	}
	
	/**
	 * Get decomposition descriptor from project.
	 * 
	 * @param descriptor to be used.
	 * @param id to be used.
	 * @param primaryProject project to be described.
	 * @param resolver used to resolve URI from attached projects.
	 * @return descriptor.
	 */
	public DecompositionDescriptor createDecompositionDescriptor(ProjectDescriptor descriptor, String id, Project primaryProject, IProjectUsageResolver resolver) {
		// Goes through the overridable factory methods, so subclass changes to feature, usage or
		// decomposition descriptors apply here too.
		Collection<ProjectFeatureDescriptor> projectsContentDescriptor = createProjectFeatureDescriptors(primaryProject);
		Collection<AttachedProjectDescriptor> projectUsageDescriptors = createAttachedProjectDescriptor(primaryProject, resolver);
		return createDecompositionDescriptor(descriptor, id, EMFTypesUtil.getMapFromEMap(primaryProject.getProperties()), projectsContentDescriptor, projectUsageDescriptors);
	}

	/**
	 * Get decomposition descriptor from project.
	 * 
	 * @param location of the {@link URI} type to be used.
	 * @param description to be used.
	 * @param primaryProject project to be described.
	 * @param resolver used to resolve URI from attached projects.
	 * @return descriptor.
	 */
	public DecompositionDescriptor createDecompositionDescriptor(URI location, String id, String name, String description, Project primaryProject, IProjectUsageResolver resolver) {
		// The ProjectDescriptor is built directly rather than through createProjectDescriptor, and
		// name is passed as its name argument.
		Collection<ProjectFeatureDescriptor> projectsContentDescriptor = createProjectFeatureDescriptors(primaryProject);
		Collection<AttachedProjectDescriptor> projectUsageDescriptors = createAttachedProjectDescriptor(primaryProject, resolver);
		return createDecompositionDescriptor(new ProjectDescriptor(location, name, description), id, EMFTypesUtil.getMapFromEMap(primaryProject.getProperties()), projectsContentDescriptor, projectUsageDescriptors);
	}

}
