/*
 * Describes an EObject mounted into a project, with string options and flags for validity and
 * temporary mounting.
 */
package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.IProject;

import java.util.Map;

import org.eclipse.emf.ecore.EObject;

public interface IMountPoint {
	IProject getProject();
	EObject getMountedPoint();
	Map<String, String> getOptions();
	boolean isValid();
	
	boolean isMountedTemporary();
}
