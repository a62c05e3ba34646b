package com.quadalin.ci.persistence;

/**
 * Project event for the extract projects from primary project event
 */
public interface ExtractProjectEvent extends ProjectEvent {

	/**
	 * @return Extracted project
	 */
	IAttachedProject getExtractedProject();
}
