package com.quadalin.ci.persistence.features;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceManager;
import com.quadalin.ci.persistence.internal.AttachedProjectResourceManager;
import com.quadalin.ci.persistence.internal.ProjectResourceManager;
import com.quadalin.ci.persistence.personaldata.CurrentUserUtil;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A factory class to create feature supecific resource managers.
 * This class operates on resources that are direclty associated with feature.
 * Resource managers provided by this class will only handle resources of specific type:
 * feature resources, shared resources or personal resources.
 */
public class FeatureResourceManagerFactory {

    /**
     * Creates a new resource manager for feature resources.
     * For attached projects only shared feature resources are returned.
     *
     * @param project primary or attached project
     * @param feature feature descriptor
     * @return a resource manager for feature resources
     */
    public static IProjectResourceManager getResourceManager(IProject project, IProjectFeatureDescriptor feature) {
        // Primary projects see every section from the base manager; attached projects see only the
        // shared ones.
        return new ProjectResourceManager(project, feature) {
            @Override
            protected Collection<DataSection> getSections() {
                Collection<DataSection> sections = super.getSections();
                IProject project = getProject();
                // An empty result, or any project that is not attached, returns the base
                // collection untouched and needs no copy.
                if (sections.isEmpty() || !(project instanceof IAttachedProject)) {
                    return sections;
                } else {
                    // Copy first so that iterator.remove() works on this list and not on the
                    // collection the base class returned.
                    sections = new ArrayList<DataSection>(sections);
                    Iterator<DataSection> iterator = sections.iterator();
                    while( iterator.hasNext()) {
                        if ( !iterator.next().isShared() ) {
                            iterator.remove();
                        }
                    }
                    return sections;
                }
            }
        };
    }
    
    /**
     * Creates a new resource manager for feature resources.
     *
     * @param project primary or attached project
     * @param feature feature descriptor
     * @param isLocalProject if <code>true</code> this manager will handle personal feature resources
     * of the current user. Otherwise the feature resources of the project are handled.
     * @return a resource manager for feature resources
     */
    public static IProjectResourceManager getResourceManager(IProject project, IProjectFeatureDescriptor feature, boolean isLocalProject) {
        // With false this is the plain attached-project manager. With true both the section source
        // and the resource URI switch to the current user's personal area.
        if (!isLocalProject) {
            return new AttachedProjectResourceManager(project, feature);
        } else {
            return new AttachedProjectResourceManager(project, feature) {
                
                @Override
                protected Collection<DataSection> getFeatureSections(ProjectFeature featureInternal) {
                    // Personal sections replace the feature's regular sections as the source for
                    // this manager.
                    return featureInternal.getPersonalSections();
                }
                
                @Override
                public URI getResourceURI(String resourceName) {
                    IProject project = getProject();
                    IResourceUriMapperService service = project.getService(IResourceUriMapperService.class);
                    // The URI is built from the current user id, the feature namespace and the
                    // resource name, so one resource name maps to a different location for each
                    // user.
                    return service.getPersonalResourceURI(CurrentUserUtil.getCurrentUserId(project.getProjectRepository()),
                            getFeatureDescriptor().getNamespace(), resourceName);
                }
            };
        }
    }
    
    /**
     * Creates a new resource manager for private feature resources.
     *
     * @param project primary or attached project
     * @param feature feature descriptor
     * @return a resource manager for private feature resources.
     */
    public static IProjectResourceManager getPrivateResourceManager(
            IProject project, IProjectFeatureDescriptor feature) {
        // Only non-shared sections are visible; createResource marks new resources non-shared so
        // they pass this same filter.
        return new ProjectResourceManager(project, feature) {
            
            @Override
            protected Collection<DataSection> getSections() {
                // Starts as the immutable empty list and becomes an ArrayList only on the first
                // match, so nothing is allocated when no section qualifies. Callers must not add
                // to the returned collection.
                Collection<DataSection> result = Collections.emptyList();
                Collection<DataSection> allSections = super.getSections();
                for (DataSection section : allSections) {
                    if (!section.isShared()) {
                        if (result.isEmpty()) {
                            result = new ArrayList<DataSection>();
                        }
                        result.add(section);
                    }
                }
                
                return result;
            }
            
            @Override
            public Resource createResource(String path) {
                Resource retVal = super.createResource(path);
                // Without this flag the new resource's section would not pass the non-shared
                // filter in getSections. This line assumes IDataSectionManager finds a section for
                // the resource just created.
                getProject().getService(IDataSectionManager.class).getSection(retVal).setShared(false);
                
                return retVal;
            }

            /**
             * This method acquires lock on the project before accessing resource.
             */
            @Override
            public Resource getResource(String path, boolean create) {
                IProject project = getProject();
                // The cast requires the primary project to implement IPrimaryProjectInternal,
                // otherwise a ClassCastException is thrown.
                IPrimaryProjectInternal primaryProject = (IPrimaryProjectInternal) ProjectUtil.getPrimaryProject(project);
                // The lock is taken only when the lookup may create a resource; plain lookups run
                // without it.
                if (create) {
                    primaryProject.getResourceAccessManager().lock(project);
                }
                try {
                    return super.getResource(path, create);
                } finally {
                    if (create) {
                        primaryProject.getResourceAccessManager().unlock(project);
                    }
                }
            }
        };
    }
    
    /**
     * Creates a new resource manager for shared feature resources
     *
     * @param project primary or attached project
     * @param feature feature descriptor
     * @return a resource manager for shared feature resources
     */
    public static IProjectResourceManager getSharedResourceManager(
            IProject project, IProjectFeatureDescriptor feature) {
        // Shared-only counterpart of the private manager: only shared sections are visible, and
        // created resources are flagged shared so they stay visible.
        return new ProjectResourceManager(project, feature) {

            @Override
            protected Collection<DataSection> getSections() {
                Collection<DataSection> result = Collections.emptyList();
                Collection<DataSection> allSections = super.getSections();
                for (DataSection section : allSections) {
                    if (section.isShared()) {
                        if (result.isEmpty()) {
                            result = new ArrayList<DataSection>();
                        }
                        result.add(section);
                    }
                }
                
                return result;
            }

            @Override
            public Resource createResource(String path) {
                Resource retVal = super.createResource(path);
                getProject().getService(IDataSectionManager.class).getSection(retVal).setShared(true);
                
                return retVal;
            }

        };
    }
    
    /**
     * Creates a new resource manager for personal feature resources
     *
     * @param project a project
     * @param feature feature descriptor
     * @return a resource manager for personal feature resources
     */
    public static IProjectResourceManager getPersonalResourceManager(
            IProject project, IProjectFeatureDescriptor feature) {
        // Uses the current user's personal sections and per-user URIs with no shared filter, so
        // both shared and non-shared personal sections are visible.
        return new ProjectResourceManager(project, feature) {

            @Override
            protected Collection<DataSection> getFeatureSections(ProjectFeature featureInternal) {
                return featureInternal.getPersonalSections();
            }
            
            @Override
            public URI getResourceURI(String resourceName) {
                IProject project = getProject();
                IResourceUriMapperService service = project.getService(IResourceUriMapperService.class);
                return service.getPersonalResourceURI(CurrentUserUtil.getCurrentUserId(project.getProjectRepository()),
                        getFeatureDescriptor().getNamespace(), resourceName);
            }
        };
    }
    
    /**
     * Creates a new resource manager for personal feature resources.
     * This manager manages either the shared or the non-shared personal resources.
     *
     * @param project a project
     * @param feature feature descriptor
     * @param sharedResources returned manager will manipulate shared
     * resources only if this value is <code>true</code>, otherwise only
     * non-shared resources will be managed.
     * @return feature resource manager
     */
    public static IProjectResourceManager getPersonalResourceManager(
            IProject project, IProjectFeatureDescriptor feature, final boolean sharedResources) {

        // Combines the personal section source and per-user URIs with a shared-flag filter.
        // Created resources get the same flag, so they remain visible to this manager.
        return new ProjectResourceManager(project, feature) {

            @Override
            protected Collection<DataSection> getSections() {
                Collection<DataSection> result = Collections.emptyList();
                Collection<DataSection> allSections = super.getSections();
                for (DataSection section : allSections) {
                    // true keeps only shared sections, false keeps only non-shared ones.
                    if (section.isShared() == sharedResources) {
                        if (result.isEmpty()) {
                            result = new ArrayList<DataSection>();
                        }
                        result.add(section);
                    }
                }
                
                return result;
            }

            @Override
            public Resource createResource(String path) {
                Resource retVal = super.createResource(path);
                getProject().getService(IDataSectionManager.class).getSection(retVal).setShared(sharedResources);
                
                return retVal;
            }

            @Override
            protected Collection<DataSection> getFeatureSections(ProjectFeature featureInternal) {
                return featureInternal.getPersonalSections();
            }
            
            @Override
            public URI getResourceURI(String resourceName) {
                IProject project = getProject();
                IResourceUriMapperService service = project.getService(IResourceUriMapperService.class);
                return service.getPersonalResourceURI(CurrentUserUtil.getCurrentUserId(project.getProjectRepository()),
                        getFeatureDescriptor().getNamespace(), resourceName);
            }
        };        
    }
}
