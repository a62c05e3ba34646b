package com.quadalin.ci.persistence.local.sharing;

import java.util.Map;

import org.eclipse.emf.common.util.URI;

/**
 * Resource share event.
 */
public interface ProjectResourceShareEvent extends ProjectShareEvent {

	/**
	 * 
	 * @return URI of destination resources in prepared resource set.
	 */
	URI getResourceURI();
	
	/**
	 * Get share properties.
	 * @return properties that identify share
	 */
	Map<String, String> getProperties();

}
