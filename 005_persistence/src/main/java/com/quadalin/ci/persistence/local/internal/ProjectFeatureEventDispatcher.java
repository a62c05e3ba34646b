/*
 * Sends project events on to the project features that are themselves project listeners, and keeps
 * that listener list in step with each feature's lifecycle. The constructor subscribes to the
 * service bus: installed, imported or read feature events from a FeatureInitializer register the
 * named feature, and an uninstalled event removes it. initFeatureListeners fills the list from the
 * features of the decomposition project. Events that reach notify or dispatchEvent are fired to
 * every listener held by the shared ProjectEventSupport.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ProjectEventSupport;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.local.spi.events.ServiceBusSupport;
import com.quadalin.ci.persistence.local.spi.events.ServiceEventListener;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;

import java.util.Iterator;
import java.util.List;

public class ProjectFeatureEventDispatcher implements ProjectListener
{

   private AbstractProject project;

   public ProjectEventSupport eventSupport = new ProjectEventSupport();

   public ProjectFeatureEventDispatcher( AbstractProject project, ServiceBusSupport serviceBus )
   {
      this.project = project;
      serviceBus.addListener( new ServiceEventListener() {
         @Override
         public void notify( ServiceBusEvent event )
         {
            // Only events whose source is a FeatureInitializer are considered, and their data is
            // read as the feature name String.
            if ( event.getSource() instanceof FeatureInitializer ) {
               if ( event.getEventType().equals( FeatureInitializer.INSTALED_FEATURE_EVENT_TYPE ) ||
                     event.getEventType().equals( FeatureInitializer.IMPORT_FEATURE_EVENT_TYPE ) ||
                     event.getEventType().equals( FeatureInitializer.READ_FEATURE_EVENT_TYPE ) ) {

                  String featureName = ( String ) event.getData();
                  IProjectFeature feature = ProjectFeatureEventDispatcher.this.project.getFeature( featureName );
                  // A feature that does not implement ProjectListener is looked up but not
                  // registered.
                  if ( feature instanceof ProjectListener ) {
                     ProjectFeatureEventDispatcher.this.eventSupport.addListener( ( ProjectListener ) feature );
                  }
               }
               else if ( event.getEventType().equals( FeatureInitializer.UNISTALED_FEATURE_EVENT_TYPE ) ) {
                  String featureName = ( String ) event.getData();
                  // Listeners are matched by descriptor name, and only the first match is removed;
                  // the break ends the loop as soon as the list has been changed.
                  for ( ProjectListener listener : ProjectFeatureEventDispatcher.this.eventSupport.getListeners() ) {
                     if ( featureName.equals( ( ( IProjectFeature ) listener ).getDescriptor().getName() ) ) {
                        ProjectFeatureEventDispatcher.this.eventSupport.removeListener( listener );
                        break;
                     }
                  }
               }
            }
         }
      } );
   }

   protected void initFeatureListeners()
   {
      // The decomposition model service is required; without it the project counts as
      // misconfigured and no listeners are added.
      IDecompositionModel decompositionModel = project.getService( IDecompositionModel.class );
      if ( decompositionModel == null ) {
         throw new ProjectConfigurationException( "Project has no decomposition feature" );
      }
      Project projectPart = decompositionModel.getDecompositionProject();
      // Registration of the decomposition features' listeners runs while holding the dispatcher's
      // own lock.
      synchronized ( this ) {
         for ( Iterator iterator = projectPart.getFeatures().iterator(); iterator.hasNext(); ) {
            ProjectFeature feature = ( ProjectFeature ) iterator.next();
            IProjectFeature projectFeature = project.getFeature( feature.getName() );
            if ( projectFeature instanceof ProjectListener ) {
               eventSupport.addListener( ( ProjectListener ) projectFeature );
            }

         }
      }
   }

   public void dispatchEvent( ProjectEvent event )
   {
      // The fireEvent overload that takes a monitor is used only when the event carries a progress
      // monitor.
      if ( event.getProgressMonitor() == null ) {
         eventSupport.fireEvent( event );
      }
      else {
         eventSupport.fireEvent( event, event.getProgressMonitor() );
      }
   }

   public List< ProjectListener > getListeners()
   {
      return eventSupport.getListeners();
   }

   /**
    * This lets the dispatcher itself be registered as a ProjectListener; it forwards the event to
    * dispatchEvent.
    */
   public void notify( ProjectEvent event )
   {
      dispatchEvent( event );
   }

}
