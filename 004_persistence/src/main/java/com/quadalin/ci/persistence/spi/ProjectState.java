package com.quadalin.ci.persistence.spi;

/**
 * States reported by getProjectState; Created has no handles attached yet.
 */
public enum ProjectState {
	/**
	 * Project is created but has no handles or objects associated with it.
	 */
	Created,
	NotLoaded,
	Loaded,
	Unloaded
}
