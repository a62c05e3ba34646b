/*
 * Drives a multi-project relocation through a ProjectRelocationEngine and removes half-relocated
 * projects on failure. relocatePrimaryProject first relocates the other configured projects
 * through relocateProjects. It then creates the relocated primary project and relocates its data
 * with the attached projects' target locations and the joined projects. A second stage then
 * restores project usages once every source id they name has a relocated target. Data passes
 * between steps as a source-to-target URI map, a DecompositionDescriptor per handle, and the
 * unresolved-usage and source-id properties read through UsageProperties. On a
 * PersistenceException or RuntimeException, projects with unresolved usages, or attached to such
 * projects, are deleted from the repository and the exception is rethrown.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.PersistenceException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectOptions;
import com.quadalin.ci.persistence.personalization.IMultiUserProjectRepository;
import com.quadalin.ci.persistence.relocate.IPrimaryProjectRelocateConfigurator;
import com.quadalin.ci.persistence.relocate.IProjectAction;
import com.quadalin.ci.persistence.relocate.IProjectHandle;
import com.quadalin.ci.persistence.relocate.IProjectJoinAction;
import com.quadalin.ci.persistence.relocate.IProjectKeepAction;
import com.quadalin.ci.persistence.relocate.IProjectMatchAction;
import com.quadalin.ci.persistence.relocate.IProjectRelocateAction;
import com.quadalin.ci.persistence.relocate.IProjectRelocateConfigurator;
import com.quadalin.ci.persistence.spi.IPrimaryProjectInternal;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.util.URI;

public class ProjectRelocator {

	private static final Logger LOG = Logger.getLogger(ProjectRelocator.class);
	/**
	 * The engine receives session, comment and options through setters, so these settings stay on
	 * it between calls on the same instance.
	 */
	private ProjectRelocationEngine relocator;
	private IProjectRepository repository;

	public ProjectRelocator(ProjectRelocationEngine relocator, IProjectRepository repository) {
		this.relocator = relocator;
		this.repository = repository;
	}

	public IPrimaryProject relocatePrimaryProject(IPrimaryProjectRelocateConfigurator configuration,
			String saveComment, IProgressMonitor monitor) throws PersistenceException {
		if(monitor == null) {
			monitor = new NullProgressMonitor();
		}
		
		// The session label is the user name, " from ", the host name, a space and a timestamp.
		relocator.setSession(currentUserName() + " from " + localHostName() + " " + timestamp());
		relocator.setSaveComment(saveComment);
			
		// Of these units, 2000 go to relocateProjects, 500 to relocateData, 400 to the second
		// stage and 100 to the final update.
		monitor.beginTask("Relocating...", 2000 + 1000 + 10);

		IPrimaryProject source = configuration.getPrimaryProject();
		IPrimaryProject target = null;
		
		Map<IProjectHandle, DecompositionDescriptor> relocations = new HashMap<IProjectHandle, DecompositionDescriptor>();
		
		try {
			// The cast requires the source to implement IPrimaryProjectInternal; its options serve
			// both relocation and finalizing.
			ProjectOptions options = ((IPrimaryProjectInternal) source).getOptions();
			relocator.setRelocateOptions(options);
			relocator.setFinalizeOptions(options);
			
			relocations = relocateProjects( configuration,
					new SubProgressMonitor( monitor, 2000));
			
			IProjectHandle primaryHandle = configuration.getHandle(source);
			// The cast requires the primary project's action to be a relocate action; otherwise
			// the ClassCastException takes the RuntimeException path below.
			IProjectRelocateAction action = (IProjectRelocateAction) configuration.getProjectAction( primaryHandle);
			
			Set<IAttachedProject> joins = collectJoinedProjects(configuration);
			Map<IAttachedProject, URI> attachedMap = collectAttachedUris(configuration, relocations);
			
			target = relocator.createRelocationProject(
					action, 
					null);
			
			relocator.relocateData( source, target, action, attachedMap, joins, new SubProgressMonitor( monitor, 500));
			
			// Adding the primary's descriptor lets the second stage resolve usages between the
			// primary and the projects already relocated in one pass.
			relocations.put(primaryHandle, relocator.buildDescriptor(target));
			relocateSecondStage(relocations, new SubProgressMonitor( monitor, 400));

			target.update( new SubProgressMonitor( monitor, 100));
			
			return target;
			
		} catch( PersistenceException pe) {
			// target is still null here if the failure came before createRelocationProject.
			relocator.closeProject(target, new SubProgressMonitor( monitor, 100));
			// relocations holds only what relocateProjects returned; if that call itself threw, it
			// has already cleaned up its own results and this map is still empty, so nothing more
			// is deleted.
			cleanUnrelocatedProjects(relocations, new SubProgressMonitor( monitor, 10));
			
			throw pe;
		} catch( RuntimeException re) {
			relocator.closeProject(target, new SubProgressMonitor( monitor, 100));
			cleanUnrelocatedProjects(relocations, new SubProgressMonitor( monitor, 10));
			
			throw re;
		} finally {
			// The source is closed only once a target exists, so a failure before
			// createRelocationProject leaves the source open.
			if ( target != null) {
				relocator.closeProject(source, new SubProgressMonitor( monitor, 100));
			}
			monitor.done();
		}
	}

	private String currentUserName() {
		String result = System.getProperty("user.name");
		
		// In a multi-user repository the repository's current user replaces the JVM's user.name
		// property.
		if ( this.repository instanceof IMultiUserProjectRepository) {
			IMultiUserProjectRepository mRepo = (IMultiUserProjectRepository) repository;
			result = mRepo.getCurrentUser().getName();
		}
		
		return result;
	}

	private String localHostName() {
		String result = "localhost";
		try {
			// If the host name cannot be resolved, the label falls back to "localhost".
			result = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			// Ignore
		}
		
		return result;
	}

	private String timestamp() {
		// Produces local time in an ISO-like form with the zone abbreviation appended directly
		// after the seconds.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
		return df.format( new Date());
	}

	public Map<IProjectHandle, DecompositionDescriptor> relocateProjects(
			final IProjectRelocateConfigurator configuration,
			IProgressMonitor monitor) throws PersistenceException {
		
		if(monitor == null) monitor = new NullProgressMonitor();
		
		Map<IProjectHandle, DecompositionDescriptor> result = new HashMap<IProjectHandle, DecompositionDescriptor>();

		// Only match actions get a target here. Relocate and join handles map to null until the
		// sourceToTargetURIMap.put after relocateProject fills in the relocated location. Keep
		// handles are absent.
		final Map<URI, URI> sourceToTargetURIMap = new HashMap<URI, URI>();
		
		for (IProjectHandle handle : configuration.getProjects() ) {
			IProjectAction action = configuration.getProjectAction(handle);
			
			if ( action instanceof IProjectKeepAction) continue;
			// Match actions yield their chosen URI; relocate and join actions yield null here.
			URI targetURI = resolveTargetUri(handle, configuration);
			
			sourceToTargetURIMap.put(handle.getURI(), targetURI);
		}
		
		// Handles are processed in the reverse of the configurator's order, and for a primary
		// configurator those processed in memory are skipped.
		List<IProjectHandle> handles = collectProjectHandles( configuration);
		
		// Each handle is given 200 units; a relocate handle uses 100 for relocating and 100 for
		// the second stage or a plain worked call, while other handles are skipped and use none.
		int units = 200 * handles.size();
		
		monitor.beginTask("Relocating multiple projects", units + 10);
		try {
			for (IProjectHandle handle : handles) {
				IProjectAction action = configuration.getProjectAction(handle);
				
				if (!(action instanceof IProjectRelocateAction)) continue;
				IProjectRelocateAction relocateAction = (IProjectRelocateAction) action;

				URI sourceProjectURI = handle.getURI();
				
				// The engine receives the whole URI map so references to matched projects or to
				// projects already relocated in this loop can point at their targets.
				DecompositionDescriptor descriptor = relocator.relocateProject(sourceProjectURI, null,
						relocateAction, sourceToTargetURIMap,
						new SubProgressMonitor(monitor, 100));

				result.put( handle, descriptor);
				
				// Recording the relocated location lets projects processed later refer to this one
				// instead of its source.
				sourceToTargetURIMap.put( sourceProjectURI, descriptor.getProjectDescriptor().getLocationUri());

				// The second stage can only resolve a usage against another relocated project, so
				// it runs once at least two exist and then reruns over all results after each
				// further project. Example: handles A then B; after A the size is 1 and 100 units
				// are marked worked, while after B the stage runs over both A and B.
				if ( result.size() > 1) {
					relocateSecondStage(result, new SubProgressMonitor(monitor, 100));
				} else {
					monitor.worked( 100);
				}
			}
		} catch( PersistenceException pe) {
			// Only projects relocated in this call are candidates for deletion.
			cleanUnrelocatedProjects(result, new SubProgressMonitor( monitor, 10));
			throw pe;
		} catch( RuntimeException re) {
			cleanUnrelocatedProjects(result, new SubProgressMonitor( monitor, 10));
			throw re;
		} finally{
			monitor.done();
		}
		
		return result;
	}

	/**
	 * For a primary configurator, handles that processInMemory marks are left out; any other
	 * configurator keeps all its handles.
	 */
	private List<IProjectHandle> collectProjectHandles(IProjectRelocateConfigurator configuration) {
		List<IProjectHandle> result = new ArrayList<IProjectHandle>();
		
		for( IProjectHandle handle : configuration.getProjects()) {
			if ( configuration instanceof IPrimaryProjectRelocateConfigurator) {
				boolean isInMemory = ((IPrimaryProjectRelocateConfigurator) configuration).processInMemory(handle);
				if ( !isInMemory) {
					result.add( handle);
				}
			} else {
				result.add( handle);
			}
		}
		
		// process in the reverse of the configurator's order
		Collections.reverse( result);
		
		return result;
	}

	private Map<IAttachedProject, URI> collectAttachedUris(
			IPrimaryProjectRelocateConfigurator configuration,
			Map<IProjectHandle, DecompositionDescriptor> relocations) {
		
		// Starts as the immutable empty map and switches to a HashMap on the first entry, so a
		// returned empty map must not be written to.
		Map<IAttachedProject, URI> result = Collections.emptyMap();
		
		for( IAttachedProject p : configuration.getPrimaryProject().getProjects()) {
			IProjectHandle handle = configuration.getHandle(p);
			
			// A project relocated in the first stage gives its new location; otherwise a match
			// action gives its chosen URI and a keep action gives the source URI, while join and
			// other actions give null and are left out of the map.
			DecompositionDescriptor descriptor = relocations.get(handle);
			URI uri = null;
			
			if ( descriptor != null) {
				uri = descriptor.getProjectDescriptor().getLocationUri();
			} else {
				uri = resolveTargetUri(handle, configuration);
			}
			
			if ( uri != null) {
				if ( result.isEmpty()) result = new HashMap<IAttachedProject, URI>();
				result.put(p, uri);
			}
		}
		
		return result;
	}

	
	/**
	 * Returns null for any action other than match or keep.
	 */
	private URI resolveTargetUri(IProjectHandle handle,		IProjectRelocateConfigurator configuration) {
		URI result = null;
		
		IProjectAction action = configuration.getProjectAction(handle);
		if ( action instanceof IProjectMatchAction) {			
			IProjectMatchAction matchAction = (IProjectMatchAction) action;
			result = matchAction.getProjectURI();
		} else if ( action instanceof IProjectKeepAction) {
			result = handle.getURI(); // keep = same as source
		}
		
		return result;
	}

	private Set<IAttachedProject> collectJoinedProjects(IPrimaryProjectRelocateConfigurator configuration) {
		// Like collectAttachedUris, starts as the immutable empty set and is replaced on the first
		// join.
		Set<IAttachedProject> result = Collections.emptySet();
		
		for( IAttachedProject p : configuration.getPrimaryProject().getProjects()) {
			IProjectHandle handle = configuration.getHandle( p);
			IProjectAction action = configuration.getProjectAction( handle);
			
			if ( action instanceof IProjectJoinAction) {
				if ( result.isEmpty()) result = new HashSet<IAttachedProject>();
				result.add(p);	
			}
		}
		
		return result;
	}

	/**
	 * Maps every source project id recorded in any descriptor to that descriptor's relocated
	 * location, then asks the engine to restore usages only for descriptors whose unresolved ids
	 * are all covered, storing the returned descriptor in place. Example: A lists source id s1 and
	 * B lists s1 as unresolved; replacements become {s1 → A's location}, so B is restored while A
	 * only counts its 300 units.
	 */
	private void relocateSecondStage(Map<IProjectHandle, DecompositionDescriptor> descriptors, IProgressMonitor monitor) 
			throws PersistenceException {
		
		if ( monitor == null) monitor = new NullProgressMonitor();
		monitor.beginTask( "Relocate second stage...", 300 * descriptors.size());
		
		try {
			Map<String, URI> replacements = new HashMap<String, URI>();
			for( DecompositionDescriptor d : descriptors.values()) {
				URI projectUri = d.getProjectDescriptor().getLocationUri();
				
				for( String sourceProjectId : UsageProperties.getSourceProjectIds( d.getProperties())) {
					replacements.put( sourceProjectId, projectUri);
				}
			}
			
			for( Map.Entry<IProjectHandle, DecompositionDescriptor> entry : descriptors.entrySet()) {
				DecompositionDescriptor d = entry.getValue();
				
				List<String> unresolvedProjects = UsageProperties.getUnresolvedUsages(d.getProperties());
				if ( !unresolvedProjects.isEmpty() && replacements.keySet().containsAll( unresolvedProjects)) {
					d = relocator.restoreProjectUsages( d.getProjectDescriptor(), replacements, new SubProgressMonitor( monitor, 300));
					// setValue writes into the caller's map, so callers see the restored
					// descriptors.
					entry.setValue( d);
				} else {
					monitor.worked( 300);
				}
			}
		} finally {
			monitor.done();
		}
	}
	
	private void cleanUnrelocatedProjects( Map<IProjectHandle, DecompositionDescriptor> relocations, IProgressMonitor monitor) {
		Set<URI> removals = new HashSet<URI>();
		
		try {
			monitor.beginTask("Clean unrelocated projects...", 1000);
			// collect projects which did not get fully relocated;
			// projects attached to such a project are counted as unrelocated too
			int previousRemovals = 0;
			// Repeats until a pass adds nothing, because map iteration order may visit a project
			// before the one it attaches to is marked; the loop ends since the set only grows and
			// is bounded by the descriptor count. Example: A has unresolved usages, B attaches A
			// and C attaches B, so all three end up removed.
			do {
				previousRemovals = removals.size();
				
				for( DecompositionDescriptor d : relocations.values()) {
					ProjectDescriptor p = d.getProjectDescriptor();
					
					if ( removals.contains(p.getLocationUri())) continue; // skip: already marked for removal
					
					if ( !UsageProperties.getUnresolvedUsages( d.getProperties()).isEmpty()) {
						removals.add( p.getLocationUri());
						continue;
					}
					
					for( DecompositionDescriptor.AttachedProjectDescriptor a : d.getAttached()) {
						if ( removals.contains( a.getProjectURI())) {
							removals.add( p.getLocationUri());
						}
					}
				}
			} while ( previousRemovals != removals.size());
			
			// URI list for removal is now compiled. delete them
			deleteProjects( removals, new SubProgressMonitor( monitor, 500));
		} finally {
			monitor.done();
		}
	}

	/**
	 * Each failed delete is logged and skipped, so the remaining projects are still deleted and
	 * the caller's original exception is not replaced.
	 */
	private void deleteProjects(Set<URI> targetURIs, IProgressMonitor monitor) {
		try {
			monitor.beginTask("Delete projects...", 100 * targetURIs.size());
			for( URI u : targetURIs) {
				try {
					repository.delete(u, null, new SubProgressMonitor( monitor, 100));
				} catch( PersistenceException pe) {
					LOG.error("Failed to delete", pe);
					// Log & ignore
				}
			}
		} finally {
			monitor.done();
		}
	}

}
