package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.CallbackEventType;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.spi.interceptor.IProjectInterceptor;

import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public interface IProjectInternal extends IProject
{
     /**
      * Interceptors are registered per type; removal must pass the same type that was used when
      * adding.
      */
     public void addProjectInterceptor(IProjectInterceptor projectInterceptor, IProjectInterceptor.ProjectInterceptorType interType);
    
    public void removeProjectInterceptor(IProjectInterceptor projectInterceptor, IProjectInterceptor.ProjectInterceptorType interType);
 
    /**
     * This method is used for notifying all project event listeners.
     */
    public void fireEvent(ProjectEvent evt, IProgressMonitor monitor);
    
    /**
     * Same count as the repository's getListenerTicks, but for project event listeners.
     */
    public int getListenerTicks();
    
    /**
     * Null is a valid result, so callers must check before using the URI.
     */
    @CheckForNull
    public URI getLoadedFrom();

    public void close(IProgressMonitor monitor);
    
    /**
     * @param result the object to check
     * @param subProgressMonitor
     * @return true if the object is valid in this project
     */
    public boolean isObjectValid(EObject result, IProgressMonitor subProgressMonitor);

    /**
     * Gives internal code the service bus backing this project's services.
     */
    public ServiceBusSupport getServiceBusSupport();

    /**
     * Pair with removeCallbackListener and pass the same listener instance to both.
     */
    public void addProjectCallbackListener(ProjectCallbackListener projectLoadingExternallyModifiedCallbackListener);

	public void removeCallbackListener(ProjectCallbackListener projectLoadingExternallyModifiedCallbackListener);

	/**
	 * This method will call all callbacks with provided event type.
	 */
	public void fireCallBackEvent(IProgressMonitor progressMonitor, CallbackEventType eventType);

	/**
	 * This method will call all callbacks with the provided event.
	 */
	public void fireCallBackEvent(IProgressMonitor progressMonitor, ProjectCallbackEvent cev);

	/**
	 * Callers can check this before working with the project's content.
	 */
	public boolean isProjectAvailable();

	/**
	 * Returns descriptors of the project services which are persistable.
	 */
	public Set<IProjectServiceDescriptor> getPersistableServices();
}
