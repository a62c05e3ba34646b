package com.quadalin.ci.persistence.spi.local;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIHandler;
import org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl;

/**
 * URI converter which can use for certain project
 * it's own URI handler.
 */
public class MappedURIConverter extends ExtensibleURIConverterImpl {
	/**
	 * Map of project identifier to the corresponding handler.
	 */
	private Map<String, URIHandler> handlerMap = new HashMap<String, URIHandler>();

	/**
	 * Add new mapping for the project.
	 * @param projectID The local project identifier.
	 * @param handler The handler to use for the project.
	 */
	public void addHandlerMapping(String projectID, URIHandler handler) {
		// Null keys are refused. A null ID is exactly what getURIHandler derives for non-project
		// URIs, so a null mapping would capture all of them.
		if ((projectID == null) || (handler == null)) {
			throw new IllegalArgumentException();
		}

		// Each project may have only one handler. Remove the existing mapping before registering
		// another.
		URIHandler previous = handlerMap.get(projectID);
		if (previous != null) {
			throw new IllegalStateException("The handler already exists for " + projectID);
		}

		handlerMap.put(projectID, handler);
	}

	/**
	 * Remove the handler mapping for the project.
	 * @param projectID The local project identifier.
	 */
	public void removeHandlerMapping(String projectID) {
		if (projectID == null) {
			throw new IllegalArgumentException();
		}
		// if mapping does not exists it does nothing
		handlerMap.remove(projectID);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.emf.ecore.resource.impl.ExtensibleURIConverterImpl#getURIHandler(org.eclipse.emf.common.util.URI)
	 */
	@Override
	public URIHandler getURIHandler(URI uri) {
		// Non-local URIs and URIs without a project ID give null, which never matches because null
		// keys are refused.
		String projectID = LocalURIMapper.parseLocalProjectID(uri);
		// maps URI of the project to the specific handler
		URIHandler handler = handlerMap.get(projectID);
		// if known in map delegate directly
		if (handler != null) {
			return handler;
		} else {
			// Falls back to the standard EMF handler lookup.
			return super.getURIHandler(uri);
		}
	}
}
