package com.quadalin.ci.persistence.sharing;

/**
 * Types for resharing project.
 *
 */
public enum ResharingType {

	/**
	 * getResharingType may return null instead of either value.
	 */
	MANUAL,

	AUTOMATIC
}
