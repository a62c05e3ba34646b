/*
 * Removes attached projects from a primary project, or detaches bulk sets of attachments,
 * cascading through read-only attaching projects. Both public entry points validate their input,
 * build a map from each used project to the projects attaching it, and pass it to
 * removeAttachments. That method inverts the map, asks the callback to confirm, checks each pair,
 * fires pre events, detaches every usage, saves mounts and fires post or failed events. The two
 * paths differ only in the events they fire, which a small delegate supplies. calcUsagesToDiscard
 * is public and static, so the cascade can be computed without a service instance.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IllegalProjectRelationshipException;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.extraction.ProjectDetacher;
import com.quadalin.ci.persistence.extraction.AttachmentUtil;
import com.quadalin.ci.persistence.extraction.ProjectUsageDetacher;
import com.quadalin.ci.persistence.extraction.BulkDetachProjectEvent;
import com.quadalin.ci.persistence.mountpoints.util.MountHelper;
import com.quadalin.ci.persistence.internal.MultiProjectEventImpl;
import com.quadalin.ci.persistence.decomposition.AttachmentSet;
import com.quadalin.ci.persistence.decomposition.IAttachedProjectRemover;
import com.quadalin.ci.persistence.decomposition.IAttachedProjectRemoverCallback;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.services.AbstractProjectService;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventsUtil;
import com.quadalin.ci.persistence.util.MultiValueHashMap;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Service attached to primary project for removing projects. Responsible for cascade
 * removal of projects in consistent (logical) manner.
 */
public class AttachedProjectRemoveService extends AbstractProjectService 
implements IAttachedProjectRemover 
{

	/**
	 * Every input project must belong to this primary project, and it is also the target of all
	 * fired events and of mount saving.
	 */
	private final IPrimaryProjectInternal primary;

	public AttachedProjectRemoveService(IPrimaryProjectInternal primary) {
		super(primary);
		this.primary = primary;		
	}	
	
	/**
	 * Rejects null and any project whose primary project is not this service's primary. The
	 * comparison is by reference, so an equal but distinct instance is rejected.
	 */
	private void checkInputProject(IProject project){
		if(project==null){
			throw new IllegalArgumentException("Given project is null");
		}		
		if(ProjectUtil.getPrimaryProject(project)!=primary){
			throw new IllegalArgumentException("Given project belongs to other primary project");
		}
	}
		
	@Override
	public void removeProjects(final Set<IAttachedProject> projectsToRemove, 
			IAttachedProjectRemoverCallback callback,
			IProgressMonitor monitor) 
	throws PersistenceException 
	{	
		if (projectsToRemove == null) 
			throw new IllegalArgumentException();
		
		// Every project is validated before the monitor starts, so bad input throws
		// IllegalArgumentException with nothing fired or changed. An empty set passes and leads to
		// an empty usage map.
		for (IAttachedProject attachedProject : projectsToRemove) {
			checkInputProject(attachedProject);
		}
		
		if(monitor==null){
			monitor = new NullProgressMonitor();
		}
		try{
		    monitor.beginTask("Removing projects", 2000);
		    // Keys are projects in the removal cascade that still have writable attachers, and
		    // values are those attachers; read-only attachers have already been added to the
		    // cascade.
		    final Map<IProject, Set<IProject>> usages = calcUsagesToDiscard(projectsToRemove);
		    // The delegate captures projectsToRemove, so the remove events name exactly the
		    // requested projects and not the read-only attachers the cascade added.
		    final EventDeliveryDelegate eventDelegate = new EventDeliveryDelegate() {
		        @Override
		        public void firePreEvents(IProgressMonitor progressMonitor) {
		            firePreRemove(projectsToRemove, progressMonitor);
		        }
		        
		        @Override
		        public void firePostEvents(IProgressMonitor progressMonitor) {
                    firePostRemove(projectsToRemove, true, progressMonitor);
                }
		        
		        @Override
		        public void fireFailedEvents(IProgressMonitor progressMonitor) {
                    firePostRemove(projectsToRemove, false, progressMonitor);
                }
		    };
		    // Of the 2000 units, 50 cover the usage calculation and the remaining 1950 go to the
		    // detach sequence.
		    monitor.worked(50);
		    removeAttachments(usages, callback, eventDelegate, new SubProgressMonitor(monitor, 1950));
		}finally{
			monitor.done();
		}
	}

	@Override
	public void bulkDetach(final AttachmentSet set, IAttachedProjectRemoverCallback callback, IProgressMonitor monitor) 
	throws IllegalProjectRelationshipException, PersistenceException 
	{
		if (set == null || set.isEmpty())
			throw new IllegalArgumentException("no attachments provided");
		
		// Each attaching project must belong to this primary, and each of its attached projects
		// must currently be attached to it. Any exception from these checks ends the call before
		// the monitor starts.
		for (IProject attachingProject : set.getAttachingProjects()) {
			checkInputProject(attachingProject);
			
			ProjectDecompositionManager decompositionManager = (ProjectDecompositionManager) attachingProject
					.getService(IProjectDecompositionManager.class);
			Set<IProject> attachedProjects = set.getAttachedProjects(attachingProject);
			for (IProject attachedProject : attachedProjects) {
				checkInputProject(attachedProject);
				
				decompositionManager.checkIsAttached(attachedProject, true);
			}
		}
		
		if (monitor == null)
			monitor = new NullProgressMonitor();
		try {
		    monitor.beginTask("Detaching projects", 2000);
		    // Inverts the set so that each attached project maps to the projects attaching it,
		    // which is the shape removeAttachments expects.
		    Map<IProject, Set<IProject>> invertedUsages = AttachmentUtil.getInvertedAttachmentMap(set);
		    Set<IAttachedProject> detachedProjects = ProjectDetacher.collectDetachingProjects(invertedUsages);
		    final AttachmentSet finalAttachments;
		    // When some attaching projects will themselves be detached, their own attachments are
		    // dropped and the inverted map is rebuilt, so only the remaining attachments are
		    // detached and reported. Example: with P attaching Q and Q attaching R, if Q is among
		    // the detaching projects, only P to Q is kept.
		    if(!detachedProjects.isEmpty()){
		        AttachmentSet filteredSet = new AttachmentSet();
    		    for (IProject parent : set.getAttachingProjects()) {
    		        if(!detachedProjects.contains(parent)){
    		            for (IProject child : set.getAttachedProjects(parent)) {
                            filteredSet.addAttachment(parent, child);
                        }
    		        }                
                }
    		    finalAttachments = filteredSet;
    		    invertedUsages = AttachmentUtil.getInvertedAttachmentMap(finalAttachments);
		    }else{
		        finalAttachments = set;
		    }
		    final EventDeliveryDelegate eventDelegate = new EventDeliveryDelegate() {
                
                @Override
                public void firePreEvents(IProgressMonitor progressMonitor) {
                    primary.fireEvent(BulkDetachProjectEvent.createPreDetach(primary, finalAttachments), progressMonitor);
                }

                @Override
                public void firePostEvents(IProgressMonitor progressMonitor) {
                    primary.fireEvent(BulkDetachProjectEvent.createPostDetach(primary, finalAttachments), progressMonitor);
                }
                
                @Override
                public void fireFailedEvents(IProgressMonitor progressMonitor) {
                    primary.fireEvent(BulkDetachProjectEvent.createFailedDetach(primary, finalAttachments), progressMonitor);
                }
            };
            monitor.worked(50);
		    removeAttachments(invertedUsages, callback, eventDelegate, new SubProgressMonitor(monitor, 1950));		    
		} finally {
			monitor.done();
		}
	}
	
    /**
     * Hook called right before the usages are detached; does nothing by default.
     */
	protected void interceptRemoveUsages(Map<IProject, Set<IProject>> usages) {
	}
	
	/**
	 * Runs the shared detach sequence on a map from each used project to its attaching projects.
	 * Progress is split into 100 for preparation, 100 for pre events, 1600 for detaching, 100 for
	 * saving mounts and 100 for post or failed events, which makes the 2000 begun here.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void removeAttachments(Map<IProject, Set<IProject>> invertedUsages, IAttachedProjectRemoverCallback callback, EventDeliveryDelegate eventDelegate, IProgressMonitor monitor) throws PersistenceException
	{
	    try {
	        monitor.beginTask("", 2000);
    	    // Turns the map around so that each attaching project maps to the projects it uses.
    	    // Detaching proceeds in that shape, and the callback receives its keys as the projects
    	    // to be modified.
    	    Map<IProject, Set<IProject>> usages = AttachmentUtil.invertMultiMap(invertedUsages);
    	    Set<IAttachedProject> detachingProjects = ProjectDetacher.collectDetachingProjects(invertedUsages);
    		monitor.worked(100);
    		// A null callback means no confirmation is asked. A refusal returns before any check,
    		// event or mount save.
    		if (callback != null
    				&& !callback.confirmRemove((Set) detachingProjects, usages.keySet())) {
    			return;
    		}
    		// Every pair is checked before the pre events, so a rejected detach aborts with
    		// nothing fired or changed.
    		checkDetached(usages);
    		boolean eventsPosted = false;
    		try {
    		    boolean succeeded = false;
    		    try {
    		        eventDelegate.firePreEvents(new SubProgressMonitor(monitor, 100));
    		        interceptRemoveUsages(usages);
    			    doDetach(usages, new SubProgressMonitor(monitor, 1600));
    			    succeeded = true;
                } finally {
                    // Mounts are saved whether or not detaching succeeded, and the outcome flag is
                    // passed along. A failure in the pre events or in the interceptor also counts
                    // as not succeeded.
                    MountHelper.saveMounts(primary, succeeded, new SubProgressMonitor(monitor, 100));
                }
			    eventDelegate.firePostEvents(new SubProgressMonitor(monitor, 100));
			    eventsPosted = true;
    		} finally {
    		    // Failed events replace post events whenever anything before them threw, including
    		    // the mount save. They also fire when firing the post events itself threw.
    		    if (!eventsPosted) {
    		        eventDelegate.fireFailedEvents(new SubProgressMonitor(monitor, 100));
    		    }
    		}
		} finally {
		    monitor.done();
		}
	}

	/**
	 * Detaches each used project from its attaching project through the usage detacher of the
	 * current complex-operation context, wrapping each detach in the attaching project's detach
	 * events. The 10000 units are split evenly: with 2 attaching projects each gets 5000, and with
	 * 4 used projects under one of them each gets 1250, of which the pre and post events each
	 * claim (int)(1250*0.1) = 125.
	 */
	private void doDetach(Map<IProject, Set<IProject>> invertedUsages, IProgressMonitor monitor) {
	    try {
            monitor.beginTask("", 10000);
            if (!invertedUsages.isEmpty()) {
                int workPerAttachingProject = 10000 / invertedUsages.size();
                ProjectUsageDetacher usageDetacher = ProjectUsageDetacher.forContext(ComplexOperationEventsUtil.getCurrentContext(primary), true);
                for (Map.Entry<IProject, Set<IProject>> entry : invertedUsages.entrySet()) {
                    IProject attachingProject = entry.getKey();
                    Set<IProject> usages = entry.getValue();
                    // An attaching project with no used projects, or a used project without a
                    // usage, still consumes its share of the work.
                    if (usages == null || usages.isEmpty()) {
                        monitor.worked(workPerAttachingProject);
                    } else {
                        int workPerProject = workPerAttachingProject / usages.size();
                        IProjectUsageManager usageManager = attachingProject.getService(IProjectUsageManager.class);
                        for (IProject attachedProject : usages) {
                            ProjectUsage usage = usageManager.getProjectUsage(attachedProject);
                            if (usage != null) {

                                // If the pre event, the detach or the success event throws, a post
                                // detach event with success false fires before the exception
                                // propagates.
                                boolean succeeded = false;
                                try {
                                    preDetach(attachingProject, attachedProject,
                                            new SubProgressMonitor(monitor,
                                                    (int) (workPerProject * 0.1)));
                                    
                                    usageDetacher.detach(usage);

                                    postDetach(attachingProject, attachedProject, true,
                                            new SubProgressMonitor(monitor, (int)(workPerProject*0.1)));
                                    succeeded = true;
                                } finally {
                                    if (!succeeded) {
                                        postDetach(attachingProject, attachedProject, false,
                                                new SubProgressMonitor(monitor, (int)(workPerProject*0.1)));
                                    }
                                }
                            } else {
                                monitor.worked(workPerProject);
                            }
                        }
                    }
                }
            } else {
                monitor.worked(10000);
            }
        } finally {
            monitor.done();
        }
    }

    private void firePreRemove(Set<IAttachedProject> projectsToRemove, IProgressMonitor monitor) {
        Set<IProject> removedProjectSet = createRemovedIProjectsSet(projectsToRemove);

		final MultiProjectEventImpl event =
			new MultiProjectEventImpl(ProjectEventType.PRE_REMOVE_PROJECTS, primary, removedProjectSet);
		primary.fireEvent(event, monitor);
	}

    private void firePostRemove(Set<IAttachedProject> projectsToRemove, boolean success, IProgressMonitor monitor) {
        Set<IProject> removedProjectSet = createRemovedIProjectsSet(projectsToRemove);
        
        final MultiProjectEventImpl event =
            new MultiProjectEventImpl(success ? ProjectEventType.POST_REMOVE_PROJECTS : ProjectEventType.FAILED_REMOVE_PROJECTS,primary, removedProjectSet);
        primary.fireEvent(event, monitor);
    }
    
    /**
     * Copies the attached projects into a new set typed by IProject, as the multi-project event
     * expects, so each event gets its own set.
     */
    private Set<IProject> createRemovedIProjectsSet(Set<IAttachedProject> projectsToRemove) {
        Set<IProject> removedProjectSet = new HashSet<IProject>();
        for (IAttachedProject attachedProject : projectsToRemove) {
            removedProjectSet.add(attachedProject);
        }
        return removedProjectSet;
    }

	/**
	 * Keys are attaching projects. Each one's decomposition manager vets every project it is about
	 * to lose, and any exception it throws propagates and aborts the removal.
	 */
	private void checkDetached(Map<IProject, Set<IProject>> usages) throws PersistenceException {
		for (Map.Entry<IProject, Set<IProject>> entry : usages.entrySet()) {
			IProject attachingProject = entry.getKey();
			ProjectDecompositionManager definitionService = (ProjectDecompositionManager)attachingProject.getService(IProjectDecompositionManager.class);
			for (IProject attachedProject : entry.getValue()) {
				definitionService.checkProjectTobeDetached(attachedProject);
			}
		}
	}

	/**
	 * The detach events go through the attaching project's decomposition manager, which is cast to
	 * its implementation class; postDetach does the same.
	 */
	private void preDetach(IProject project, IProject attachedProject, IProgressMonitor monitor) {
		ProjectDecompositionManager definitionService = (ProjectDecompositionManager)project.getService(IProjectDecompositionManager.class);
		definitionService.firePreDetach(attachedProject, new SubProgressMonitor(monitor, 100));
	}
	
	private void postDetach(IProject project, IProject attachedProject, boolean success, IProgressMonitor monitor) {
		ProjectDecompositionManager definitionService = (ProjectDecompositionManager)project.getService(IProjectDecompositionManager.class);
		definitionService.firePostDetach(attachedProject, success, new SubProgressMonitor(monitor, 100));
	}

	@SuppressWarnings("unused")
    private <K> int coutValues(Map<K, Set<K>> map) {
		int result = 0;
		for (Set<K> set : map.values()) {
			for (@SuppressWarnings("unused") K k : set) {
				++result;
			}
		}
		return result;
	}


	/**
	 * Runs the cascade with no excluded attachments and no already-removed projects.
	 */
	public static Map<IProject, Set<IProject>> calcUsagesToDiscard(Set<IAttachedProject> projects) {
		return calcUsagesToDiscard(projects, AttachmentSet.EMPTY_ATTACHMENT_SET, Collections.<IAttachedProject>emptySet());
	}
	
	/**
	 * Walks breadth-first from the projects to remove over the projects attaching them. Attachers
	 * listed in removedProjects, or whose attachment is in excludedSet, are ignored. A read-only
	 * attached attacher joins the removal queue instead of being recorded, and every other
	 * attacher is recorded under the project it uses. The processed set stops cycles and repeats.
	 * Example: removing A, where read-only B attaches A and writable C attaches B, queues B and
	 * yields B mapped to {C}.
	 */
	public static Map<IProject, Set<IProject>> calcUsagesToDiscard(Set<IAttachedProject> projectsToRemove, AttachmentSet excludedSet, Set<IAttachedProject> removedProjects) {
		MultiValueHashMap<IProject, IProject> result = new MultiValueHashMap<IProject, IProject>();
		Set<IProject> processed = new HashSet<IProject>();
		LinkedList<IProject> toBeRemoved = new LinkedList<IProject>(projectsToRemove);
		
		while (!toBeRemoved.isEmpty()) {
			IAttachedProject removed = (IAttachedProject) toBeRemoved.remove();
			if (!processed.contains(removed)) {
				processed.add(removed);
				IProjectDecompositionManager manager = removed.getService(IProjectDecompositionManager.class);
				for (IProject attachingProject : manager.getAttachingProjectSet()) {
				    if (removedProjects.contains(attachingProject)) {
				        continue;
				    }
				    if (excludedSet.containsAttachment(attachingProject, removed)) {
				        continue;
				    }
					if (attachingProject instanceof IAttachedProject) {
						IAttachedProject attachingAttachedProject = (IAttachedProject) attachingProject;
						if (attachingAttachedProject.isReadOnly()) {
							toBeRemoved.add(attachingAttachedProject);
							continue;
						}
					}
					result.append(removed, attachingProject);
				}
			}
		}
		// Attachers that collectDetachingProjects reports for the result are then dropped from
		// every value set, so their usages are not detached one by one.
		Set<IAttachedProject> unmountedProjects = ProjectDetacher.collectDetachingProjects(result);
        MultiValueHashMap<IProject, IProject> resultTmp = new MultiValueHashMap<IProject, IProject>();
		for (Map.Entry<IProject, Set<IProject>> entry : result.entrySet()) {
            IProject project = entry.getKey();
            for (IProject usedProject : entry.getValue()) {
                if (!unmountedProjects.contains(usedProject)) {
                    resultTmp.append(project, usedProject);
                }
            }
        }
		return resultTmp;
	}
	
	/**
	 * Lets removeAttachments run one detach sequence for both entry points while each supplies its
	 * own events. removeProjects fires multi-project remove events, and bulkDetach fires
	 * bulk-detach events built from the filtered attachments.
	 */
	private interface EventDeliveryDelegate {
	    
	    void firePreEvents(IProgressMonitor monitor);
        
	    void firePostEvents(IProgressMonitor monitor);
	    
	    void fireFailedEvents(IProgressMonitor progressMonitor);
	}
}
