package com.quadalin.ci.persistence.util;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.ManualReachabilityCalculator;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Utility methods for working with projects.
 */
public class ProjectUtil {

    /**
     * Counts threads currently marked as updating. When it is zero, the thread-local lookup is
     * skipped entirely.
     */
    private static final AtomicInteger updatingThreadCount = new AtomicInteger(0);
    private static final ThreadLocal<Boolean> updatingInCurrentThread = new ThreadLocal<Boolean>();

    /**
     * An utility method for obtaining the primary project.
     *
     * @param p a project
     * @return the primary project
     */
    public static IPrimaryProject getPrimaryProject(IProject p) {
        if (p instanceof IAttachedProject) {
            return ((IAttachedProject) p).getPrimaryProject();
        } else {
            // Anything that is not an attached project is cast as primary, so another IProject
            // type throws ClassCastException. null passes through as null.
            return (IPrimaryProject) p;
        }
    }

    /**
     * An utility method for obtaining the primary project together with all attached projects.
     *
     * @param pp a primary project
     * @return the primary project and all attached projects
     */
    public static List<IProject> getProjects(IPrimaryProject pp) {
        List<IProject> projects = new ArrayList<IProject>();
        // The primary project is always first, so every search below finds it before attached
        // projects.
        projects.add(pp);
        projects.addAll(pp.getProjects());
        return projects;
    }

    /**
     * An utility method for obtaining a project of the given resource.
     *
     * @param resource
     * @return null if resource == null or when resource does not belong to a project
     */
    @CheckForNull
    public static IProject getProject(Resource resource) {
        if (resource != null) {
            IProjectResourceProvider provider = SingletonServiceDiscovery.INSTANCE.getService(IProjectResourceProvider.class);
            return provider.getProject(resource);
        }
        return null;
    }

    /**
     * An utility method for finding a project with the given ID from a primary project.
     *
     * @param pp a primary project
     * @param projectId project ID
     * @return the project with the given ID or null if not found
     */
    public static IProject findProjectByID(IPrimaryProject pp, String projectId) {
        if (pp != null) {
            for (IProject p : getProjects(pp)) {
                // A null projectId never matches, but every project must return a non-null ID.
                if (p.getProjectID().equals(projectId)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * An utility method for finding a project with the given URI from a primary project.
     *
     * @param pp a reference project
     * @param uri project URI
     * @return the project with the given URI or null if not found
     */
    public static IProject findProjectByURI(IPrimaryProject pp, URI uri) {
        if (pp != null) {
            for (IProject project : getProjects(pp)) {
                if (project.getLocationURI().equals(uri)) {
                    return project;
                }
                // A project also matches the URI it was loaded from, which can differ from its
                // current location.
                if (((IProjectInternal)project).getLoadedFrom() != null) {
                    if (((IProjectInternal)project).getLoadedFrom().equals(uri)) {
                        return project;
                    }
                }
            }
        }
        return null;
    }

    /**
     * An utility method for finding a project that managed the given resource from a primary project.
     *
     * @param pp a reference project
     * @param uri uri of the managed resource
     * @return the project which manages resource with the given URI or null if not found
     */
    public static IProject getProject(IPrimaryProject pp, URI uri) {
        if (pp != null) {
            for (IProject project : getProjects(pp)) {
                // Every project of the primary is expected to be an AbstractProject.
                ResourceInfo info = ((AbstractProject) project).getUriMapper().getResourceInfo(uri);
                if (info != null) {
                    return project;
                }
            }
        }
        return null;
    }

    /**
     * An utility method for obtaining managed resources of the given resource type by current Project.
     *
     * @param mp project that manage resources
     * @param descriptor resource type
     * @return set of resources matching the given resource type
     */
    public static Set<Resource> getResources(@Nonnull IProject mp, @Nonnull IProjectFeatureDescriptor descriptor) {
        String expectedNamespace = descriptor.getNamespace();
        // Matching is by namespace string rather than descriptor identity. Every managed resource
        // must have a descriptor here, unlike getResourceFeatureDescriptor, which allows null.
        Set<Resource> matchingResources = new HashSet<Resource>(2);
        for (Resource resource : mp.getManagedResources()) {
            IProjectFeatureDescriptor type = mp.getResourceDescriptor(resource).getResourceFeatureDescriptor();
            String namespace = type.getNamespace();
            if (expectedNamespace.equals(namespace)) {
                matchingResources.add(resource);
            }
        }
        return matchingResources;
    }

    /**
     * An utility method for obtaining the appropriate project feature handler for resource.
     *
     * @param resource resource to calculate handler from
     * @return the handler for managing given resource, or null if there isn't one
     */
    public static IProjectFeatureHandler getHandler(@Nonnull Resource resource) {
        IProject project = ProjectUtil.getProject(resource);
        if (project == null) {
            return null;
        }
        return ProjectUtil.getHandler(project, resource);
    }

    /**
     * An utility method for obtaining the appropriate project feature handler for resource.
     *
     * @param resource resource to calculate handler from
     * @return the handler for managing given resource, or null if there isn't one
     */
    public static IProjectFeatureHandler getHandler(IProject project, Resource resource) {
        IProjectFeatureHandlerService handlerService =
            SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        Project decompostionProject = project.getService(IDecompositionModel.class).getDecompositionProject();
        ResourceInfo info = ((AbstractProject) project).getUriMapper().getResourceInfo(resource.getURI());
        // A resource unknown to this project is a caller error and throws. A namespace with no
        // feature in the decomposition project only yields null.
        if (info == null) {
            throw new IllegalArgumentException("Given resource does not belong to the given project");
        }
        String namespace = info.getNamespace();
        ProjectFeature pFeature = DecompositionModelUtil.findProjectFeature(decompostionProject, namespace);
        if (pFeature == null) {
            return null;
        }
        return handlerService.getHandler(pFeature.getName());
    }

    /**
     * Convenience method for getting the feature descriptor for the given resource from the given project.
     * The method is actually identical with the Project.getResourceDescriptor(Resource resource).
     * getResourceFeatureDescriptor.
     *
     * @param project project that manages the resource
     * @param resourceToExport the resource
     * @return the feature descriptor, or null if the resource has no descriptor
     */
    public static IProjectFeatureDescriptor getResourceFeatureDescriptor(IProject project, Resource resourceToExport) {
        IResourceDescriptor descriptor = project.getResourceDescriptor(resourceToExport);
        if (descriptor == null) {
            return null;
        }
        return descriptor.getResourceFeatureDescriptor();
    }

    public static String getResourceName(IProject project, Resource resourceToExport) {
        IResourceDescriptor descriptor = project.getResourceDescriptor(resourceToExport);
        if (descriptor == null) {
            return null;
        }
        return descriptor.getResourceName();
    }

    /**
     * Get all direct using projects
     *
     * @param project that is using by other projects
     * @return all projects that are using checking project
     */
    public static Set<IProject> getDirectlyUsingProjects(IProject project) {
        Set<IProject> directlyUsingProjects = null;
        for (IProject p : getProjects(ProjectUtil.getPrimaryProject(project))) {
            // Compared by identity, so the project is never listed as using itself.
            if (p == project) {
                continue;
            }

            IProjectUsageManager usageManager = p.getService(IProjectUsageManager.class);
            if (usageManager.getUsedProjects().contains(project)) {
                if (directlyUsingProjects == null) {
                    directlyUsingProjects = new HashSet<IProject>();
                }
                directlyUsingProjects.add(p);
            }
        }
        // The empty result is immutable, while a non-empty result is a fresh HashSet. Callers must
        // not add to it without copying.
        return directlyUsingProjects != null ? directlyUsingProjects : Collections.<IProject>emptySet();
    }

    /**
     * Get all directly used projects.
     *
     * @param project that is using other projects
     * @return all project that are used by checking project
     */
    public static Set<IProject> getDirectlyUsedProjects(IProject project) {
        Set<IProject> directlyUsedProjects = null;
        final IProjectUsageManager usageManager = project.getService(IProjectUsageManager.class);
        for (ProjectUsage usage : usageManager.getProjectUsages()) {
            IProject u = usageManager.getProject(usage);
            if (directlyUsedProjects == null) {
                directlyUsedProjects = new HashSet<IProject>();
            }
            directlyUsedProjects.add(u);
        }
        return directlyUsedProjects != null ? directlyUsedProjects : Collections.<IProject>emptySet();
    }

    /**
     * Represents that this thread is currently updating service.
     *
     * @param updating whether current thread is performing updating informing inner events to be independant
     */
    public static void setUpdatingInCurrentThread(boolean updating) {
        // The flag does not nest. One false clears it for this thread even after several true
        // calls. Calls must be paired, or the shared counter stays off.
        if (updating) {
            updatingThreadCount.incrementAndGet();
            updatingInCurrentThread.set(Boolean.TRUE);
        } else {
            updatingThreadCount.decrementAndGet();
            updatingInCurrentThread.set(null);
        }
    }

    /**
     * Checks whether the current thread is marked as updating.
     *
     * @return whether the current thread is updating
     */
    public static boolean isUpdatingInCurrentThread() {
        boolean hasUpdatingThread = updatingThreadCount.get() > 0;
        if (!hasUpdatingThread) {
            return false;
        }

        // Identity with Boolean.TRUE holds because only that instance is ever stored.
        return updatingInCurrentThread.get() == Boolean.TRUE;
    }

    /**
     * Checks whether one project is reachable from another one in context of the whole hierarchy
     *
     * @param source source project
     * @param target target project
     * @return <b>true</b> if target is reachable from the source via a hierarchy of transitive/direct usages
     */
    public static boolean calculateManuallyReachable(IProject source, IProject target) {
        // Passes an empty attachment set and an empty project set.
        return ProjectGraphs.isReachable(source,
                target,
                AttachmentSet.EMPTY_ATTACHMENT_SET,
                Collections.<IAttachedProject>emptySet());
    }

    public static boolean calculateManuallyReachable(IProject source, IProject target, IProject checkingProject) {
        return ProjectGraphs.isReachableVia(source,
                target,
                checkingProject,
                AttachmentSet.EMPTY_ATTACHMENT_SET,
                Collections.<IAttachedProject>emptySet());
    }

    /**
     * Checks whether a given usage is manual or not
     *
     * @param from source project
     * @param to target project
     * @return <b>true</b> if usage is manual
     */
    public static boolean isProjectUsageManual(@Nonnull IProject from, @Nonnull IProject to) {
        // A usage from "from" to "to" must exist, because the result is dereferenced without a
        // null check.
        ProjectUsage usage = from.getService(IProjectUsageManager.class).getProjectUsage(to);
        ProjectGraphs.AttachmentFlags af = new ProjectGraphs.AttachmentFlags(
                usage.isAutomatic(), usage.isReshared(), usage.isResharedAutomatically());
        return ManualReachabilityCalculator.isAttachmentManual(getPrimaryProject(from), from, af);
    }
}
