/*
 * Keeps a project's relocation bookkeeping in two EMF resources in the project's resource set: one
 * holds unresolved project usages and the other holds object snapshots. Both are located through
 * the project's service resource URI with this service and a fixed name. Adding or removing a
 * usage also updates a comma-separated id list in the decomposition project's properties through
 * UsageProperties, so the property tracks the resource's contents. A resource is created on its
 * first write and deleted once emptied. markIncomplete must come before markComplete: the first
 * stores the original name under a property key and renames the project, and the second restores
 * the name and drops the key.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.metamodel.relocate.ObjectSnapshot;
import com.quadalin.ci.metamodel.relocate.UnresolvedProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.relocate.IPartialRelocateService;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ProjectRelocateService implements IPartialRelocateService, IProjectServiceDescriptor, RelocationService{
	
	public static final String NAMESPACE = "com.quadalin.ci.relocate";
	public static final String UNRESOLVED_SERVICE = "unresolved";
	public static final String SNAPSHOTS_SERVICE = "snapshots";
	/**
	 * Decomposition property key whose presence marks the project as temporarily renamed; its
	 * value is the name to restore.
	 */
	public static final String ORIGINAL_NAME_KEY = "ORIGINAL_PROJECT_NAME";
	private AbstractProject project;
	
	public ProjectRelocateService( AbstractProject project) {
		this.project = project;
	}
	
	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public IProject getProject() {
		return this.project;
	}

	@Override
	public boolean hasUnresolvedUsages() {
		// Only checks that the resource has any root object, without filtering by type, so a
		// resource holding only other objects still yields true.
		Resource r = getResource(this.project.getServiceResourceURI(this, UNRESOLVED_SERVICE));
		if ( r == null || r.getContents().isEmpty()) {
			return false;
		}
		
		return true;
	}

	@Override
	public List<UnresolvedProjectUsage> getUnresolvedUsages() {
		// Returns an immutable empty list when nothing is stored, so callers must not add to it;
		// otherwise a new list of just the UnresolvedProjectUsage roots.
		Resource r = getResource(this.project.getServiceResourceURI(this, UNRESOLVED_SERVICE));
		if ( r == null || r.getContents().isEmpty()) {
			return Collections.emptyList();
		}

		List<UnresolvedProjectUsage> result = new ArrayList<UnresolvedProjectUsage>();
		for( EObject object : r.getContents()) {
			if ( object instanceof UnresolvedProjectUsage) {
				result.add( (UnresolvedProjectUsage) object );
			}
		}
		
		return result;
	}

	@Override
	public void addUnresolvedUsage(UnresolvedProjectUsage usage) {
		URI targetUri = project.getServiceResourceURI(this, UNRESOLVED_SERVICE);
		
		Resource r = getResource( targetUri);
		if (r == null) {
			// createResource only registers the resource in the resource set; nothing is written
			// to storage here.
			r = project.getResourceSet().createResource( targetUri );
		}
		
		// Adding to the contents makes the usage a root of this resource and detaches it from any
		// resource or container that held it.
		r.getContents().add(usage);
		
		// Update project properties
		EMap<String, String> properties = getDecompositionProperties();
		// The id is appended even if it is already listed, so adding the same usage twice leaves
		// the id in the property twice.
		UsageProperties.addUnresolvedUsage( usage.getUnresolvedProjectID(), properties);
	}

	@Override
	public void removeUnresolvedUsage(UnresolvedProjectUsage usage) {
		EMap<String, String> properties = getDecompositionProperties();
		
		// Update project properties
		UsageProperties.removeUnresolvedUsage( usage.getUnresolvedProjectID(), properties);
		
		// The property is updated before the resource is checked, so the id list changes even when
		// no resource exists; UsageProperties drops only the first occurrence of the id.
		Resource r = getResource( project.getServiceResourceURI(this, UNRESOLVED_SERVICE));
		if (r != null) {
			r.getContents().remove( usage);
			
			// The emptied resource is deleted so that no empty resource lingers; an IOException
			// surfaces as a RuntimeException after the usage and the property have already been
			// removed.
			if (r.getContents().isEmpty()) {
				try {
					r.delete( null );
				} catch (IOException e) {
					throw new RuntimeException( e);
				}
			}
		}
	}
	
	@Override
	public Collection<ObjectSnapshot> getSnapshots() {
		Resource r = getResource( project.getServiceResourceURI( this, SNAPSHOTS_SERVICE));
		Collection<ObjectSnapshot> result = Collections.emptyList();
		
		// With no resource or an empty one, the shared immutable empty list is returned.
		if ( r == null || r.getContents().isEmpty()) return result;
		
		result = new ArrayList<ObjectSnapshot>();
		for( EObject object : r.getContents()) {
			if ( object instanceof ObjectSnapshot) {
				result.add( (ObjectSnapshot) object);
			}
		}
		
		return result;
	}

	@Override
	public void setSnapshots(Collection<ObjectSnapshot> snapshots) {
		URI serviceResourceURI = project.getServiceResourceURI( this, SNAPSHOTS_SERVICE);
		Resource r = getResource(serviceResourceURI);
		
		// Snapshots replace any existing contents. A null or empty argument deletes the
		// resource instead.
		if ( snapshots != null && !snapshots.isEmpty()) {
			if ( r == null) {
				r = project.getResourceSet().createResource( serviceResourceURI );
			}
			
			// Clearing first makes the argument replace rather than merge with earlier snapshots.
			r.getContents().clear();
			r.getContents().addAll( snapshots);
		} else if (r != null) {
			try {
				r.delete( null );
			} catch (IOException e) {
				throw new RuntimeException( e);
			}
		}
	}
	
	/**
	 * Looks the URI up without loading, and loads it only if it is absent and the URI converter
	 * reports stored data there, so a URI with nothing behind it yields null rather than a new
	 * empty resource; every caller treats null as nothing stored.
	 */
	protected Resource getResource(URI uri) {
		ResourceSet resourceSet = project.getResourceSet();
		Resource resource = resourceSet.getResource(uri, false);

		if ((resource == null)
				&& (resourceSet.getURIConverter().exists(uri, null))) {
			resource = resourceSet.getResource(uri, true);
		}
		return resource;
	}

	/**
	 * Requires the project to provide an IDecompositionModel; every property read and write in
	 * this class goes through the returned map.
	 */
	private EMap<String, String> getDecompositionProperties() {
		IDecompositionModel decompositionModel = project.getService( IDecompositionModel.class);
		return decompositionModel.getDecompositionProject().getProperties();
	}

	@Override
	public void markIncomplete(String reason) {
		EMap<String, String> properties = getDecompositionProperties();

		// A stored original name means a rename is in effect; allowing a second call would
		// overwrite it and lose the real name.
		if ( properties.get(ORIGINAL_NAME_KEY) != null) {
			throw new UnsupportedOperationException( "Project already has a temporary name");
		}
		
		String originalName = project.getName();
		properties.put( ORIGINAL_NAME_KEY, originalName);
		
		// Example: name "Core" with reason "move" becomes "Core (Incomplete move)".
		String incompleteName = originalName + " (Incomplete " + reason + ")";
		project.setName( incompleteName);
	}

	@Override
	public void markComplete(String reason) {
		EMap<String, String> properties = getDecompositionProperties();
		
		String originalName = properties.get(ORIGINAL_NAME_KEY);
		// Without the stored key there is no name to restore, so the call fails instead of
		// renaming.
		if ( originalName == null) {
			throw new IllegalStateException( "Project already temporary name set");
		}
		
		project.setName( originalName);
		// The key is removed after renaming so markIncomplete can be used again later.
		properties.removeKey( ORIGINAL_NAME_KEY);
	}

}
