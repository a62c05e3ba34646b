package com.quadalin.ci.persistence;

import java.util.Set;

/**
 * Event for import features operation.
 * 
 */
public interface ImportFeaturesEvent extends ProjectEvent {
	/**
	 * @return Set of features to import
	 */
	Set<String> getFeatures();
}
