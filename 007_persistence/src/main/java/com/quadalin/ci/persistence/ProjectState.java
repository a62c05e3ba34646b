package com.quadalin.ci.persistence;

/**
 * States of IProject
 */
public enum ProjectState {
	/** Default initial state when project is being created. */
	Created,
	
	/** State that indicates that state tree is not loaded. For internal use only. */
	NotLoaded,
	/** State that indicates that state tree is loaded. */
	Loaded,
	/** State that indicates that state tree is unloaded. */
	Unloaded,
}
