package com.quadalin.ci.persistence.reachability;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepositoryType;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ManualReachabilityCalculator;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.IProjectRepositoryInternal;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.spi.ProjectUpdateContext;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * The {@code ProjectGraphs} class provides utility methods to deal with
 * the graph object (represented by the {@code IProject} and relations).
 *
 */
public class ProjectGraphs
{
    /**
     * Builds a list of top level projects (nodes that are not dependencies of any other node
     * from {@code input}) in dependency graph. The input set of projects is from the same
     * {@code IPrimaryProject}.
     * 
     * @param input
     *        Set of {@code IProject}s to build top level projects list from.
     * @return a {@link Set} of projects from {@code input} param, that are not dependency of any
     *         other nodes from the {@code input} param
     * @throws IllegalArgumentException
     *         if {@code input} is {@code null} or empty
     */
    public static Set<IProject> topLevelProjects(Set<IProject> input)
    {
        final int inputSize;

        // inputSize is assigned only when input is non-null, through the short-circuit.
        if (input == null || (inputSize = input.size()) <= 0)
        {
            throw new IllegalArgumentException("At least one project has to be provided");
        }

        if (inputSize == 1)
        {
            // A single project is its own top level, so the dependency scan is skipped.
            return Collections.singleton(input.iterator().next());
        }

        boolean foundAnyChildLinkForItem = true;
        List<IProject> topLevelProjects = new ArrayList<IProject>(input);

        // Each item removes its transitive dependencies from the candidates. After any removal the
        // scan restarts at index 0, because removeAll shifts the indexes. It ends when a full pass
        // removes nothing. Example: A attaches B and B attaches C. In the first pass A removes B
        // and C, the next pass removes nothing, and the result is {A}. In a cycle the member
        // scanned first survives.
        while (foundAnyChildLinkForItem)
        {
            foundAnyChildLinkForItem = false;

            for (int j = 0; j < topLevelProjects.size(); j++)
            {
                // Every input project must be an AbstractProject, otherwise this cast throws.
                AbstractProject item = (AbstractProject) topLevelProjects.get(j);
                Set<IProject> dependencies = transitiveDependencies(item);

                if (!dependencies.isEmpty())
                {
                    // remove the dependencies from the list of possible top level projects
                    if (topLevelProjects.removeAll(dependencies))
                    {
                        foundAnyChildLinkForItem = true;
                        break;
                    }
                }
            }
        }

        if (topLevelProjects.isEmpty())
        {
            throw new IllegalStateException("No top level project found");
        }

        // LinkedHashSet keeps the survivors in input iteration order.
        return new LinkedHashSet<IProject>(topLevelProjects);
    }

    /**
     * Returns the transitive dependencies of the {@code input} projects that are not part of
     * {@code input} and can be updated.<br>
     * Use this method to find out the projects that potentially are to be updated.<br>
     * 
     * @param input
     *        the {@link Set} of {@link IProject}s to find dependencies for
     * @return the {@link Set} of updatable transitive dependencies of {@code input},
     *         excluding {@code input}
     * @throws IllegalArgumentException
     *         when no projects are passed or the {@code input} is {@code null}
     */
    public static Set<IProject> updatableDependencies(Set<IProject> input)
    {
        if (input == null || input.isEmpty())
        {
            throw new IllegalArgumentException("At least one project has to be provided");
        }

        LinkedHashSet<IProject> dependencies = new LinkedHashSet<IProject>();
        for (IProject item : input)
        {
            Set<IProject> curr = transitiveDependencies(item);
            for (IProject iProject : curr)
            {
                AbstractProject aproj = (AbstractProject) iProject;
                // Projects that cannot be updated are left out, but their dependencies are still
                // considered, since transitiveDependencies already lists them. Order is first-seen
                // over the input iteration.
                if (!input.contains(aproj) && !dependencies.contains(aproj) && aproj.canUpdate())
                {
                    dependencies.add(aproj);
                }
            }
        }

        return dependencies;
    }

    /**
     * Returns the list of projects for which the project update can actually take a place. The
     * input projects, their updatable dependencies and the projects their repositories report as
     * involved in their update are considered. A project is included if it is forced to update
     * (see {@link IProjectRepositoryType.UpdateForceMode}) or it is not up-to-date.
     * 
     * @param input
     *        the projects to be updated
     * @param notSafeToCalculateDependencies
     *        if {@code true}, every collected project is treated as forced to update
     * @return a {@link LinkedHashSet} of {@link IProject}s to be updated
     */
    public static Set<IProject> projectsToUpdate(Set<IProject> input, boolean notSafeToCalculateDependencies)
    {
        if (input == null || input.isEmpty())
        {
            throw new IllegalArgumentException("At least one project has to be provided");
        }

        LinkedHashSet<IProject> ret = new LinkedHashSet<IProject>();
        // prepares a help set for checking if the project already visited
        Set<IProject> helperSetForContainment = new HashSet<IProject>(input);
        // prepares a help set of projects to update for all path
        Set<IProject> helperSetForProjectsToUpdate = new HashSet<IProject>();

        // Input projects are forced for any mode except NONE, and a null mode counts as ALL.
        // Dependencies and involved projects below are forced only for ALL. With
        // notSafeToCalculateDependencies, everything collected is forced.
        for (IProject item : input)
        {
            if (!notSafeToCalculateDependencies && updateForceMode(item)
                == IProjectRepositoryType.UpdateForceMode.NONE)
            {
                continue;
            }
            helperSetForProjectsToUpdate.add(item);
        }

        List<IProject> asList = new ArrayList<IProject>(input);
        // append the updatable dependencies of the input
        collectUpdateTargets(input, helperSetForContainment, asList, helperSetForProjectsToUpdate,
                             notSafeToCalculateDependencies);

        /*
         * the list grows while it is processed: projects involved in the update of a collected
         * project and their dependencies are appended to its end
         */
        for (int i = 0; i < asList.size(); i++)
        {
            AbstractProject item = (AbstractProject) asList.get(i);
            // A project that is neither forced nor out of date is left out. Its involved projects
            // are then not collected through it.
            if (helperSetForProjectsToUpdate.contains(item) || !item.isUpToDate())
            {
                ret.add(item);

                IProjectRepositoryInternal repository = (IProjectRepositoryInternal) item.getProjectRepository();
                Set<IProject> additionalProjects = repository
                        .collectNonChildrenProjectsInvolvedInUpdateOfProject(item);

                if (additionalProjects != null && !additionalProjects.isEmpty())
                {
                    for (IProject item2 : additionalProjects)
                    {
                        if (!helperSetForContainment.contains(item2))
                        {
                            asList.add(item2);
                            helperSetForContainment.add(item2);
                            if (notSafeToCalculateDependencies || updateForceMode(item2)
                                    == IProjectRepositoryType.UpdateForceMode.ALL)
                            {
                                helperSetForProjectsToUpdate.add(item2);
                            }
                        }
                        // Runs even when item2 was collected before. helperSetForContainment keeps
                        // asList free of duplicates.
                        collectUpdateTargets(Collections.singleton(item2), helperSetForContainment, asList,
                                             helperSetForProjectsToUpdate, notSafeToCalculateDependencies);
                    }
                }
            }
        }

        // Order follows asList: input first, then their dependencies, then projects appended
        // during the loop.
        return ret;
    }

    private static IProjectRepositoryType.UpdateForceMode updateForceMode(IProject item)
    {
        IProjectRepositoryType.UpdateForceMode updateForceMode = item.getProjectRepository().getType().getUpdateForceMode();
        // A repository type without a mode is treated as ALL, that is, always forced.
        if (updateForceMode == null)
        {
            updateForceMode = IProjectRepositoryType.UpdateForceMode.ALL;
        }
        return updateForceMode;
    }

    private static void collectUpdateTargets(Set<IProject> input, Set<IProject> helperSetForContainment,
            List<IProject> asList, Set<IProject> helperSetForProjectsToUpdate, boolean notSafeToCalculateDependencies)
    {
        // updatableDependencies excludes the input itself and throws on empty input. Every call
        // here passes a non-empty set.
        Set<IProject> depsOfinput = ProjectGraphs.updatableDependencies(input);
        for (IProject item2 : depsOfinput)
        {
            if (!helperSetForContainment.contains(item2))
            {
                asList.add(item2);
                helperSetForContainment.add(item2);
                if (notSafeToCalculateDependencies || updateForceMode(item2)
                    == IProjectRepositoryType.UpdateForceMode.ALL)
                {
                    helperSetForProjectsToUpdate.add(item2);
                }
            }
        }
    }

    /**
     * Updates the passed {@link Set} of {@link IProject}s by updating their top level projects
     * and then fires the projects updated event on their primary project. The {@code input}
     * parameter should contain at least one {@link IProject}.
     * 
     * @param input
     *        {@link Set} of {@link IProject}s to be updated
     * @param monitor
     *        progress monitor to display additional information to the user
     * @throws PersistenceException
     *         if update fails
     */
    public static void updateProjects(Set<IProject> input, IProgressMonitor monitor)
            throws PersistenceException
    {
        if (input == null || input.isEmpty())
        {
            throw new IllegalArgumentException("At least one project has to be provided");
        }

        if (monitor == null)
        {
            monitor = new NullProgressMonitor();
        }

        // 1200 units: 200 for collecting top-level projects, 800 shared by their updates, and 200
        // for the post-update event.
        monitor.beginTask("", 1200); //$NON-NLS-1$
        try
        {
            monitor.subTask("Collecting top level projects...");
            // collect top level projects considering that all projects in input have a common one
            AbstractPrimaryProject parentProject = (AbstractPrimaryProject) ProjectUtil
                    .getPrimaryProject(input.iterator().next());
            Set<IProject> topLevelProjects = topLevelProjects(input);
            monitor.worked(200);

            int topLevelProjectsSize = topLevelProjects.size();
            // Integer division: with 3 top-level projects each gets 266 units, 798 in all.
            // topLevelProjects throws rather than return an empty set, so this never divides by
            // zero.
            int work = 800 / topLevelProjectsSize;

            // update projects and their children
            ProjectUpdateContext updateContext = new ProjectUpdateContext(parentProject, input);

            for (IProject topLevelProject : topLevelProjects)
            {
                ((AbstractProject) topLevelProject).internalBasicUpdate(updateContext,
                        new SubProgressMonitor(monitor, work));
            }

            monitor.subTask("Executing internal post-update routines...");
            // broadcast event after all projects are updated
            parentProject.getProjectServiceEventBus().fire(parentProject,
                    AbstractPrimaryProject.PROJECTS_UPDATED_EVENT_TYPE, input);
            monitor.worked(200);
        }
        finally
        {
            monitor.done();
        }
    }

    /**
     * Returns all attached projects transitively reachable from {@code item}.
     * 
     * @param item
     *        the item to search the dependencies for
     * @return a {@link Set} of all transitive dependencies for {@code item}, excluding {@code item}
     */
    public static Set<IProject> transitiveDependencies(IProject item)
    {
        LinkedHashSet<IProject> result = new LinkedHashSet<IProject>();
        collectTransitive(item, result);
        // Removed after collecting, so item is excluded even when a cycle leads back to it.
        result.remove(item);
        return result;
    }

    /**
     * Maps the project usages of {@code inProject} to the attached projects they attach.
     * 
     * @param inProject
     *        a project to get project usages from
     * @return a {@link Map} that holds the association between {@link ProjectUsage usage} and
     *         {@link IAttachedProject} that is attached by this usage (or {@code null} if none).
     *         For a primary project all usages are included, otherwise only re-shared ones. An
     *         empty map is returned if the decomposition model is not available.
     */
    public static Map<ProjectUsage, IAttachedProject> attachedProjectsByUsage(IProject inProject)
    {
        IDecompositionModel decompositionModel = inProject.getService(IDecompositionModel.class);
        if (!decompositionModel.isAvailable())
        {
            return Collections.emptyMap();
        }

        Map<ProjectUsage, IAttachedProject> result = new LinkedHashMap<ProjectUsage, IAttachedProject>();

        IProjectUsageManager usageManager = inProject.getService(IProjectUsageManager.class);
        Iterator<ProjectUsage> it = decompositionModel.getDecompositionProject().getProjectUsages()
                .iterator();
        while (it.hasNext())
        {
            ProjectUsage usage = it.next();

            if (inProject instanceof IPrimaryProject || usage.isReshared())
            {
                IProject attachedProject = usageManager.getProject(usage);
                // A usage whose project is not resolved maps to null. Resolved projects that are
                // not IAttachedProject are dropped. Order follows the usages of the decomposition
                // project.
                if (attachedProject == null || attachedProject instanceof IAttachedProject)
                {
                    result.put(usage, (IAttachedProject) attachedProject);
                }
            }
        }
        return result;
    }

    /**
     * Finds top level project of particular project. This method try to find primary
     * project from which was shared this project. When it not found it is the top level.
     * 
     * @param proj attached project to find top level project for
     * @return the top level project
     * @throws IllegalStateException if the primary project of given <em>proj</em> can not be found
     */
    public static IProject findTopLevelProject(@Nonnull IAttachedProject proj)
    {
        IPrimaryProject primaryProject = proj.getPrimaryProject();
        if (primaryProject == null)
        {
            throw new IllegalStateException("Primary project is null");
        }
        // The one-element array lets recursive calls record the first project that attaches proj
        // through a chain containing an automatic usage.
        IProject[] topLevelCanditate = new IProject[1];
        IProject topLevel = searchAttachingProject(proj, primaryProject,
            new HashSet<IProject>(), new HashSet<IProject>(), false, topLevelCanditate);
        if (topLevel != null)
        {
            return topLevel;
        }

        // otherwise fall back to the first candidate reached through automatic usages
        return topLevelCanditate[0];
    }
    
    
    private static IProject searchAttachingProject(IAttachedProject proj,
        IProject startsearchFrom, Set<IProject> visited, Set<IProject> manuals, boolean automatic, IProject[] topLevel)
    {
        // visited holds every entered project, while manuals holds only those reached through
        // manual usages. Manual branches check only manuals, so a project first reached
        // automatically can be searched again along a manual chain.
        visited.add(startsearchFrom);
        if (!automatic)
        {
            manuals.add(startsearchFrom);
        }
        // Checked after marking. Recursive calls skip unloaded projects before descending, so only
        // the starting project can throw.
        if (!isLoaded(startsearchFrom))
        {
            throw new IllegalArgumentException("startSearchFrom project has to be loaded");
        }
        IProjectDecompositionManager decMan = startsearchFrom
            .getService(IProjectDecompositionManager.class);
        Map<IProject, ProjectAttachmentConfiguration> attachedProjectsMap = decMan.getAttachedProjects();

        // A hit is returned only on an all-manual chain whose last usage is manual too. Otherwise
        // it only becomes the fallback candidate, and only the first such candidate is kept.
        if (attachedProjectsMap.containsKey(proj))
        {
            // if attaching project found, immediately return it when using given usage
            if (!automatic && ProjectUtil.isProjectUsageManual(startsearchFrom, proj))
            {
                return startsearchFrom;
            }
            else if (topLevel[0] == null)
            {
                // found topLevel when automatic usages are used
                topLevel[0] = startsearchFrom;
            }
        }

        // descend into the attached projects
        for (Map.Entry<IProject, ProjectAttachmentConfiguration> entry : attachedProjectsMap.entrySet())
        {
            IProject mappedProject = entry.getKey();
            // Once a link is automatic, everything below it on the chain counts as automatic.
            boolean automaticUsage = automatic || !ProjectUtil.isProjectUsageManual(startsearchFrom, mappedProject);
            // Automatic branches never return a project; they can only fill topLevel[0]. They are
            // therefore pruned once a candidate exists.
            if (!isLoaded(mappedProject) || (automaticUsage && topLevel[0] != null) ||
                (automaticUsage && visited.contains(mappedProject)) ||
                (!automaticUsage && manuals.contains(mappedProject)))
            {
                continue;
            }
            IProject attachingProject = searchAttachingProject(proj, mappedProject,
                visited, manuals, automaticUsage, topLevel);
            if (attachingProject != null)
            {
                // The first manual hit ends the whole search.
                return attachingProject;
            }
        }
        return null;
    }
    
    private static boolean isLoaded(IProject project)
    {
        // Loaded means available and, for attached projects, not unloading. Attached projects must
        // be AbstractAttachedProject for the cast below.
        if (!((IProjectInternal) project).isProjectAvailable())
        {
            return false;
        }

        if (project instanceof IAttachedProject && ((AbstractAttachedProject) project).isUnloading())
        {
            return false;
        }

        return true;
    }

    /**
     * Collects {@code item} and all attached projects reachable from it into {@code dest}.
     * Projects that are not available are added but not traversed.
     * 
     * @param item
     *        the component to collect dependencies from
     * @param dest
     *        a collection to collect all projects reachable from {@code item}
     * 
     * @see IProjectInternal#isProjectAvailable()
     */
    static void collectTransitive(IProject item, Collection<IProject> dest)
    {
        // item is added before descending, so cycles end. An unavailable project is added but its
        // usages are not read.
        dest.add(item);
        if (((IProjectInternal) item).isProjectAvailable())
        {
            Map<ProjectUsage, IAttachedProject> usageMap = ProjectGraphs.attachedProjectsByUsage(item);
            for (Map.Entry<ProjectUsage, IAttachedProject> entry : usageMap.entrySet())
            {
                IAttachedProject subProject = entry.getValue();
                // Null values are usages without a resolved attached project.
                if (subProject != null && !dest.contains(subProject))
                {
                    ProjectGraphs.collectTransitive(subProject, dest);
                }
            }
        }
    }

    /**
     * Returns the resource URI of the given data section. A section that belongs to a user gets
     * a personal resource URI.
     * 
     * @param inProject
     *        the project to get URI for
     * @param section
     *        the data section
     * @return the resource URI mapped for the resource, deduced through the project data section.
     */
    public static URI resourceUri(IProject inProject, DataSection section)
    {
        IResourceUriMapper mapper = inProject.getService(IResourceUriMapperService.class);
        // Here the namespace comes from the section's feature. The overload below takes it as a
        // parameter instead.
        String type = section.getFeaturedBy().getNamespace();
        if (section.getBelongsTo() != null)
        {
            return mapper.getPersonalResourceURI(section.getBelongsTo().getUser().getUserId(),
                                                 type, section.getName());
        }
        else
        {
            return mapper.getResourceURI(type, section.getName());
        }
    }

    /**
     * Returns the resource URI of the given data section in the given namespace. A section that
     * belongs to a user gets a personal resource URI.
     * 
     * @param inProject
     *        the project to get URI for
     * @param resourceNamespace
     *        the namespace to use
     * @param section
     *        the data section
     * @return the resource URI mapped for the resource, deduced through the project data section.
     */
    public static URI resourceUri(IProject inProject, String resourceNamespace, DataSection section)
    {
        IResourceUriMapper mapper = inProject.getService(IResourceUriMapperService.class);
        if (section.getBelongsTo() != null)
        {
            return mapper.getPersonalResourceURI(section.getBelongsTo().getUser().getUserId(),
                                                 resourceNamespace, section.getName());
        }
        else
        {
            return mapper.getResourceURI(resourceNamespace, section.getName());
        }
    }

    /**
     * Checks if an EObject is valid in the given project.
     * 
     * @param item
     *        the object to check
     * @param project
     *        the project that validates the object
     * @param progressMonitor
     *        progress monitor passed to the validation
     * @throws InvalidProjectObjectException
     *         if the object is not valid
     */
    public static void validateObject(EObject item, IProject project, IProgressMonitor progressMonitor)
            throws InvalidProjectObjectException
    {
        if (!((IProjectInternal) project).isObjectValid(item, progressMonitor))
        {
            throw new InvalidProjectObjectException(item, project);
        }
    }

    /**
     * Tests whether the {@code inAttachedProject} is reachable from its primary project, without
     * excluding any attachments or projects.
     * 
     * @param inAttachedProject
     *        the attached project to check the reachability for
     * @return the result of {@link ManualReachabilityCalculator#isProjectReachable}
     */
    public static boolean isReachable(IAttachedProject inAttachedProject)
    {
        return isReachable(inAttachedProject.getPrimaryProject(), inAttachedProject,
                           AttachmentSet.EMPTY_ATTACHMENT_SET, Collections.<IAttachedProject> emptySet());
    }

    /**
     * Tests whether the {@code destination} is reachable from the {@code source} using
     * {@link ManualReachabilityCalculator}.
     * 
     * @param source
     *        project to be used as a base for determining reachability
     * @param destination
     *        target project to check if reachable
     * @param exclude
     *        attachments to be ignored when testing the reachability
     * @param includedProjects
     *        attaching projects to be ignored when testing the reachability
     * 
     * @return {@code true} if {@code destination} project is reachable from {@code source}
     */
    public static boolean isReachable(IProject source, IProject destination, 
        AttachmentSet exclude, Set<IAttachedProject> includedProjects)
    {
        return ManualReachabilityCalculator.
            isProjectReachable(source, destination, new AttachingProjectsProvider(exclude, includedProjects));
    }

    /**
     * Tests whether the {@code destination} is reachable from the {@code source} project via the
     * {@code intermediate} project using {@link ManualReachabilityCalculator}.
     * 
     * @param source
     *        project to be used as a base for determining reachability
     * @param intermediate
     *        the intermediate project that is being checked for reachability
     * @param destination
     *        target project to check for reachability
     * @param exclude
     *        attachments to be ignored when testing the reachability
     * @param includedProjects
     *        attaching projects to be ignored when testing the reachability
     * @return {@code true} if {@code destination} is reachable via {@code intermediate} from
     *         {@code source}
     */
    public static boolean isReachableVia(IProject source, IProject intermediate, IProject destination, 
        AttachmentSet exclude, Set<IAttachedProject> includedProjects)
    {   
        return ManualReachabilityCalculator.isProjectReachable(source, intermediate, destination,
            new AttachingProjectsProvider(exclude, includedProjects));
    }
    
    /**
     * Lists the projects that attach a given project, together with the flags of their usage.
     */
    public static class AttachingProjectsProvider
    implements ManualReachabilityCalculator.AttachingProjecsProvider<IProject> {
        private AttachmentSet attachmentSet;
        private Set<IAttachedProject> includedProjects;

        public AttachingProjectsProvider(AttachmentSet attachmentSet, Set<IAttachedProject> includedProjects)
        {
            this.attachmentSet = attachmentSet;
            this.includedProjects = includedProjects;
        }

        /**
         * The no-argument form excludes nothing.
         */
        public AttachingProjectsProvider()
        {
            this(AttachmentSet.EMPTY_ATTACHMENT_SET, Collections.<IAttachedProject>emptySet());
        }
        
        @Override
        public List<ManualReachabilityCalculator.Attachment<IProject>> getAttachingProjects(IProject attached)
        {
            List<ManualReachabilityCalculator.Attachment<IProject>> result = new ArrayList<ManualReachabilityCalculator.Attachment<IProject>>();
            IProjectDecompositionManager decMan = attached.getService(IProjectDecompositionManager.class);
            Set<IProject> attaching = decMan.getAttachingProjectSet();
            for (IProject each : attaching)
            {
                // Attaching projects in includedProjects are skipped, just like attachments in
                // attachmentSet.
                if (includedProjects.contains(each) ||
                    attachmentSet.containsAttachment(each, attached))
                {
                    continue;
                }
                IProjectUsageManager projectUsageManager = 
                    each.getService(IProjectUsageManager.class);
                ProjectUsage projectUsage = projectUsageManager.getProjectUsage(attached);
                // An attaching project that has no usage of attached, or whose usage
                // isExcludedUsage rejects, contributes nothing.
                if (projectUsage != null && !isExcludedUsage(each, attached, projectUsage))
                {
                    result.add(new ProjectAttachment
                        (projectUsage.isAutomatic(), projectUsage.isReshared(), projectUsage.isResharedAutomatically(), each));
                }
            }
            return result;
        }
        
        /**
         * Returns <em>true</em> if particular <em>projectUsage</em> should be excluded
         * during traversing. Default implementation does nothing and allow user to override
         * it.
         * @param each candidate attaching project
         * @param attached target attached project 
         * @param projectUsage project usage of target attached project in candidate
         * attaching project
         * @return <em>true</em> when given project usage should be excluded, <em>false</em>
         * otherwise
         */
        protected boolean isExcludedUsage(IProject each, IProject attached,
            ProjectUsage projectUsage)
        {
            return false;
        }
    }
    
    public static class ProjectAttachment
    extends AttachmentFlags
    implements ManualReachabilityCalculator.Attachment<IProject>
    {
        private IProject project;

        public ProjectAttachment(boolean automatic, boolean reshared,
            boolean resharedAutomatically, IProject project)
        {
            super(automatic, reshared, resharedAutomatically);
            this.project = project;
        }

        @Override
        public IProject getProject()
        {
            return project;
        }
        
    }
    
    /**
     * Holds the three usage flags as given at construction. They cannot be changed afterwards.
     */
    public static class AttachmentFlags
    implements ManualReachabilityCalculator.AttachmentData
    {
        private boolean automatic;
        private boolean reshared;
        private boolean resharedAutomatically;

        public AttachmentFlags(boolean automatic, boolean reshared,
            boolean resharedAutomatically)
        {
            this.automatic = automatic;
            this.reshared = reshared;
            this.resharedAutomatically = resharedAutomatically;
        }

        @Override
        public boolean isAutomatic()
        {
            return automatic;
        }

        @Override
        public boolean isReshared()
        {
            return reshared;
        }

        @Override
        public boolean isResharedAutomatically()
        {
            return resharedAutomatically;
        }
    }
    
}
