package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.common.util.URI;

/**
 * Project service exposing the decomposition root and its resource URI.
 */
public interface IDecompositionModel extends IProjectService
{

	/**
	 * Identified by name and owning interface.
	 */
	static public final ServiceEventType	IS_AVAILABLE_EVENT_TYPE	= new ServiceEventTypeImpl("IS_AVAILABLE", IDecompositionModel.class);
	static public final ServiceEventType	DECOMPOSITION_OPTIONS_EVENT_TYPE	= new ServiceEventTypeImpl("DECOMPOSITION_OPTIONS", IDecompositionModel.class);
	/**
	 * Whether the model content is available.
	 */
	public abstract boolean isAvailable();

	/**
	 * The root object from the decomposition model contents.
	 */
	public abstract Project getDecompositionProject() throws ProjectConfigurationException;

	/**
	 * The URI of resource in which model contents are stored.
	 */
	public URI getResourceURI();
	
}
