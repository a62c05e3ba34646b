/*
 * Project share event naming the affected resource URI and its string properties.
 */
package com.quadalin.ci.persistence.sharing;

import java.util.Map;

import org.eclipse.emf.common.util.URI;

public interface ProjectResourceShareEvent extends ProjectShareEvent{
	
 	URI getResourceURI();
	Map<String, String> getProperties();
}
