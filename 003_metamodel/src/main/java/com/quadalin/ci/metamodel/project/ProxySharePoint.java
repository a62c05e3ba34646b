package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * Proxy share point.
 * 
 */
public interface ProxySharePoint extends CDOObject {
	
	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved."; 

	/**
	 * @return Returns the EObject that was added to the section and for which share point was created.
	 */
	EObject getObject();

	/**
	 * Sets the object for this share point.
	 * 
	 * @param object The new object.
	 */
	void setObject(EObject object);

	/**
	 * @return Returns the ID of this proxy share point.
	 */
	String getID();

	/**
	 * Sets the ID for this proxy share point
	 * 
	 * @param value ID to set.
	 */
	void setID(String value);

	/**
	 * @return Returns the options to create this proxy share point.
	 */
	EMap<String, String> getOptions();
	
	/**
	 * Returns whether this proxy share point was manually mounted.
	 * 
	 * @return Returns the {@code true} if this proxy share point was manually mounted, {@code false} otherwise.
	 */
	boolean isMountedManually();
	
	/**
	 * Sets manual mounting for this proxy share point.
	 * 
	 * @param value {@code true} if this proxy share point is the manually mounted one,
	 * {@code false} otherwise.
	 */
	void setMountedManually(boolean value);
	
	/**
	 * Returns whether this share point is new.
	 * 
	 * @return {@code true} if this share point is new, {@code false} otherwise.
	 */
	boolean isNew();
	
	/**
	 * Sets whether this proxy share point is new.
	 * 
	 * @param value {@code true} if this share point is new, {@code false} otherwise.
	 */
	void setNew(boolean value);
}
