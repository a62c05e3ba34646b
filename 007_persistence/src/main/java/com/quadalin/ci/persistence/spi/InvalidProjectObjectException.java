/*
 * Persistence exception that carries the EObject found invalid together with the project it is
 * invalid in.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.emf.ecore.EObject;

public class InvalidProjectObjectException extends PersistenceException {
	
	private static final long serialVersionUID = 1L;
	
	private EObject object;
	private IProject project;
	
	public InvalidProjectObjectException(EObject object, IProject project) {
		super("Object "+ object + " is invalid in project " + project);
		// super must run first, so the message is built before this check; null arguments then
		// make the constructor throw IllegalArgumentException.
		if ((object == null) || (project == null))
			throw new IllegalArgumentException("null argument");
		
		this.object = object;
		this.project = project;
	}
		
	public EObject getObject()
	{
		return object;
	}
	
	public IProject getProject()
	{
		return project;
	}

}
