package com.quadalin.ci.persistence.local.sharing;

/**
 * getResharingType may also return null, a third case beside these two.
 */
public enum ResharingType {
	
	/**
	 * Resharing is done on user request (when chosen from a context menu).
	 */
	MANUAL,
	
	/**
	 * Resharing is done automatically after project commit and load.
	 */
	AUTOMATIC
	
	;

}
