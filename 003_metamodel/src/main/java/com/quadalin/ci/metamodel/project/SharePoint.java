package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Shares an object and allows read-only access for the objects
 * inside this object tree.
 * 
 */
public interface SharePoint extends CDOObject {

	/**
	 * Like every interface field, this is implicitly public static final. As a compile-time
	 * constant its text is copied into the classes that reference it, so changing it means
	 * recompiling them. ProxySharePoint and UserPart declare the same name, so a class
	 * implementing more than one of them must qualify the reference by interface, or it does not
	 * compile.
	 */
	public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved."; 

	
	/**
	 * Returns the EObject that was added to the section and for which share point was created.
	 * 
	 * @return the EObject.
	 */
	EObject getObject();

	/**
	 * Sets the object for this share point.
	 * 
	 * @param value the new object.
	 */
	void setObject(EObject value);

	/**
	 * Returns the options to create this share point.
	 * 
	 * @return the options.
	 */
	EMap<String, String> getOptions();

	/**
	 * Returns whether this share point was manually mounted.
	 * 
	 * @return {@code true} if this share point was manually mounted, {@code false} otherwise.
	 */
	boolean isMountedManually();

	/**
	 * Sets manual mounting for this share point.
	 * 
	 * @param value {@code true} if this share point is the manually mounted one,
	 *  {@code false} otherwise.
	 */
	void setMountedManually(boolean value);

	/**
	 * Returns whether this share point is new.
	 * The share point is new if it has never been saved.
	 *  
	 * @return {@code true} if this share point is new,
	 * {@code false} otherwise.
	 */
	boolean isNew();

	/**
	 * Sets whether this share point is new.
	 * 
	 * @param value {@code true} if this share point is new,
	 *  {@code false} otherwise.
	 */
	void setNew(boolean value);

	/**
	 * Returns the URI of the shared object.
	 * 
	 * @return the URI of the shared object.
	 */
	URI getObjectURI();

	/**
	 * Returns a unique identifier of this object.
	 * 
	 * @return the unique identifier of this object.
	 */
	String getID();

	/**
	 * Sets a unique identifier for this object.
	 * 
	 * @param value Identifier for this object
	 */
	void setID(String value);

}
