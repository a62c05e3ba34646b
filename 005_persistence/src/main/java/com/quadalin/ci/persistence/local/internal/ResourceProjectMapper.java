/*
 * Keeps a map from each loaded EMF resource to the project, primary or attached, that owns it, so
 * that getProject can answer by resource. An adapter on the primary resource set, and on each
 * attached project's separate resource set, maps resources as they appear and unmaps them as they
 * go. A listener on the primary project reacts to projects being attached or detached by mapping
 * or unmapping the resources already in their resource sets. A project owns a resource when its
 * IResourceUriMapperService has info for the resource URI.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectResourceProvider;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectEventType;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.ProjectAttachOrDettachEvent;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ResourceProjectMapper implements IProjectResourceProvider
{
   private final IPrimaryProject primaryProject;
   /**
    * The map is keyed by identity rather than equals, so each Resource instance gets its own
    * entry.
    */
   private final Map< Resource, IProject > resourceProjects;

   /**
    * Reacts to every notification on an adapted resource set: old values are unmapped first and
    * new values mapped after, so when one resource replaces another, the new one ends up mapped.
    */
   private final AdapterImpl resourceAdapter = new AdapterImpl()
   {
      @Override
      public void notifyChanged( Notification notification )
      {
         // Touch and move notifications leave membership unchanged, so the map is left as it is.
         if ( ( notification.isTouch() ) || ( notification.getEventType() == Notification.MOVE ) ) {
            super.notifyChanged( notification );
            return;
         }
         Object oldValue = notification.getOldValue();
         Object newValue = notification.getNewValue();
         // When the old and new values are identical nothing changed; in this case the superclass
         // is not notified.
         if ( oldValue == newValue ) {
            return;
         }
         if ( oldValue instanceof Resource ) {
            Resource oldResource = ( Resource ) oldValue;
            unmapResource( oldResource );
         }
         else if ( oldValue instanceof List ) {
            // A list as old value, as from a removal of several resources, unmaps each entry.
            List oldResources = ( List ) oldValue;
            for ( int i = 0; i < oldResources.size(); i++ ) {
               Resource oldResource = ( Resource ) oldResources.get( i );
               unmapResource( oldResource );
            }
         }
         if ( newValue instanceof Resource ) {
            Resource newResource = ( Resource ) newValue;
            mapResource( newResource );
         }
         else if ( newValue instanceof List ) {
            List< Resource > resources = ( List ) newValue;
            for ( int i = 0; i < resources.size(); i++ ) {
               Resource newResource = resources.get( i );
               mapResource( newResource );
            }
         }
         super.notifyChanged( notification );
      }
   };

   public ResourceProjectMapper( IPrimaryProject primaryProject )
   {
      resourceProjects = new IdentityHashMap< Resource, IProject >();
      // A null primary project is rejected before any adapter or listener is attached.
      if ( primaryProject == null ) {
         throw new IllegalArgumentException();
      }
      this.primaryProject = primaryProject;
      // Inserting at index 0 puts this adapter ahead of the adapters already on the resource set,
      // so it is notified before them.
      this.primaryProject.getResourceSet().eAdapters().add( 0, resourceAdapter );
      this.primaryProject.addProjectListener( new ProjectListener()
      {
         public void handleProjectEvent( ProjectEvent event )
         {
            if ( event.getEventType() == ProjectEventType.POST_ADD_PROJECT || event.getEventType() == ProjectEventType.POST_REMOVE_PROJECT ) {
               if ( event.getEventType() == ProjectEventType.POST_ADD_PROJECT ) {
                  IAttachedProject dependencyProject = ( ( ProjectAttachOrDettachEvent ) event ).getAttachedOrDettachProject();
                  attachProject( dependencyProject );
               }
               else if ( event.getEventType() == ProjectEventType.POST_REMOVE_PROJECT ) {
                  IAttachedProject dependencyProject = ( ( ProjectAttachOrDettachEvent ) event ).getAttachedOrDettachProject();
                  detachProject( dependencyProject );
               }
            }
         }

         public void notify( ProjectEvent event )
         {
            handleProjectEvent( event );
         }
      } );
   }

   /**
    * Returns null for a resource that has no entry, such as one whose URI no project's mapper
    * recognised.
    */
   public IProject getProject( Resource resource )
   {
      return resourceProjects.get( resource );
   }

   private void mapResource( Resource newResource )
   {
      IProject project = findProject( newResource );
      // A resource without an owning project is left unmapped.
      if ( project != null ) {
         resourceProjects.put( newResource, project );
      }
   }

   private void unmapResource( Resource oldResource )
   {
      resourceProjects.remove( oldResource );
   }

   private void attachProject( IAttachedProject dependencyProject )
   {
      ResourceSet dependencyResourceSet = dependencyProject.getResourceSet();
      // A project that shares the primary resource set already has the adapter there, so it is not
      // added a second time.
      if ( dependencyResourceSet != primaryProject.getResourceSet() ) {
         dependencyResourceSet.eAdapters().add( 0, resourceAdapter );
      }
      IResourceUriMapperService service = dependencyProject.getService( IResourceUriMapperService.class );
      for ( Resource resource : dependencyResourceSet.getResources() ) {
         // Resources already mapped keep their owner; the others go to the dependency when its URI
         // mapper knows their URI.
         if ( !resourceProjects.containsKey( resource ) ) {
            if ( service.getResourceInfo( resource.getURI() ) != null ) {
               resourceProjects.put( resource, dependencyProject );
            }
         }
      }
   }

   private void detachProject( IAttachedProject dependencyProject )
   {
      ResourceSet dependencyResourceSet = dependencyProject.getResourceSet();
      // An unloaded project has no resource set; its resources were unmapped as they were removed.
      if ( dependencyResourceSet == null ) {
         return;
      }
      if ( dependencyResourceSet != primaryProject.getResourceSet() ) {
         dependencyResourceSet.eAdapters().remove( resourceAdapter );
      }
      IResourceUriMapperService service = dependencyProject.getService( IResourceUriMapperService.class );
      for ( Resource resource : dependencyResourceSet.getResources() ) {
         // Only mapped resources whose URI the dependency's mapper recognises are removed; entries
         // for other resources remain.
         if ( !resourceProjects.containsKey( resource ) ) {
            continue;
         }
         if ( service.getResourceInfo( resource.getURI() ) != null ) {
            resourceProjects.remove( resource );
         }
      }
   }

   private IProject findProject( Resource newResource )
   {
      if ( newResource == null ) {
         return null;
      }
      URI resourceUri = newResource.getURI();
      // The first match wins, in the order returned by ProjectUtil.getProjects; the resource set
      // identity check ties a URI known to several projects to the project whose set holds the
      // resource.
      for ( IProject project : ProjectUtil.getProjects( primaryProject ) ) {
         IResourceUriMapperService service = project.getService( IResourceUriMapperService.class );
         if ( service.getResourceInfo( resourceUri ) != null && project.getResourceSet() == newResource.getResourceSet() ) {
            return project;
         }
      }
      return null;
   }
}
