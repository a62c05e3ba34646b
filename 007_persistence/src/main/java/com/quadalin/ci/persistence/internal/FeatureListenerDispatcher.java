/*
 * Passes project events on to the project features that are themselves ProjectListeners. Listeners
 * are added from the decomposition project's feature list by registerFeatureListeners and kept in
 * step with feature install, import, read and uninstall events from the service bus. notify hands
 * each event to all of them, with its progress monitor when one is set.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.ProjectEventSupport;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.ServiceEventListener;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;

import java.util.Iterator;
import java.util.List;

public class FeatureListenerDispatcher  implements ProjectListener
{
	private AbstractProject project;
	/**
	 * Holds the feature listeners; every entry is expected to be an IProjectFeature, since
	 * removeFeatureListener casts each one.
	 */
	public ProjectEventSupport eventSupport;
	
	public FeatureListenerDispatcher(AbstractProject project, ServiceBusSupport serviceBus)
	{
		
		eventSupport = new ProjectEventSupport();
		this.project = project;	
		serviceBus.addListener(new ServiceEventListener(){
			@Override
			public void notify(ServiceBusEvent event) {
				if (event.getSource() instanceof FeatureInitializer) {
					if (event.getEventType().equals(FeatureInitializer.INSTALED_FEATURE_EVENT_TYPE)
						|| event.getEventType().equals(FeatureInitializer.IMPORT_FEATURE_EVENT_TYPE)
						|| event.getEventType().equals(FeatureInitializer.READ_FEATURE_EVENT_TYPE)){						
						// The event data is the feature name, used to look the feature up on the
						// project.
						String name = (String)event.getData();						
						IProjectFeature projectFeature = FeatureListenerDispatcher.this.project.getFeature(name);
						if (projectFeature instanceof ProjectListener){
							// A feature read again, as after a rollback, replaces the instance
							// of the same name.
							removeFeatureListener(name);
							eventSupport.addListener((ProjectListener)projectFeature);
						}						
					}else if (event.getEventType().equals(FeatureInitializer.UNISTALED_FEATURE_EVENT_TYPE)){
						removeFeatureListener((String)event.getData());
					}					
				}
			}
			
		});
			
	}

	/**
	 * Removes only the first listener whose feature descriptor has the given name; stopping right
	 * after the removal also avoids going on with an iterator whose list has changed.
	 */
	private void removeFeatureListener(String name)
	{
		Iterator listenerIterator = eventSupport.getListeners().iterator();
		while (listenerIterator.hasNext()) {
			ProjectListener listener = (ProjectListener) listenerIterator.next();
			IProjectFeature pf = (IProjectFeature)listener;
			if (name.equals(pf.getDescriptor().getName())){
				eventSupport.removeListener(listener);
				break;
			}							
		}						
	}
		
	/*
	 * Registers all available features as listeners in this model.
	 */
	protected void registerFeatureListeners()
	{
		// Throws ProjectConfigurationException when there is no decomposition model. Features
		// whose implementation is not a ProjectListener are skipped.
		IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
		if (decompositionModel == null) {
			throw new ProjectConfigurationException("Project has no decomposition feature");
		}
		Project decompositionProject = decompositionModel.getDecompositionProject();
		synchronized (this) {
			for (Iterator iter = decompositionProject.getFeatures().iterator(); iter.hasNext();) {
				ProjectFeature feature = (ProjectFeature) iter.next();
				IProjectFeature projectFeature = project.getFeature(feature.getName());
				if (projectFeature instanceof ProjectListener) {
					eventSupport.addListener((ProjectListener) projectFeature);
				}				
			}
		}
	}   
    
	@Override
	public void notify(ProjectEvent event){		
        // Uses the overload with a monitor only when the event carries one.
        if (event.getProgressMonitor() == null) {
        	eventSupport.fireEvent(event);			
		}else {
			eventSupport.fireEvent(event, event.getProgressMonitor());
		}
	}
	
	public List<ProjectListener> getListeners(){
		return eventSupport.getListeners();
	}
	
}
