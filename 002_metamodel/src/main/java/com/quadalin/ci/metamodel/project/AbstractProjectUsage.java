package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Abstract project usage, the superclass for project usage implementations.
 */
public interface AbstractProjectUsage extends EObject
{
/**
 * Returns the used project URI
 * @return the used project URI
 */
	public URI getUsedProjectURI();
/**
 * Sets the used project URI
 * @param uri the used project URI
 */
	public void setUsedProjectURI(URI uri);
/**
 * Returns if the usage is readonly
 * @return if the usage is readonly
 */
	public boolean isReadonly();
/**
 * Sets if the usage is readonly
 * @param isReadonly true if and only if the usage is readonly
 */
	public void setReadonly(boolean isReadonly);
/**
 * Returns the version of the used project
 * @return the version of the used project
 */
	public String getVersion();
/**
 * Sets the version of the used project
 * @param version the version of the used project
 */
	public void setVersion(String version);
/**
 * Returns whether the usage has a sticky version
 * @return true if the version is sticky, false otherwise
 */
	public boolean isSticky();
/**
 * Specify whether the usage should have a sticky version
 * @param isSticky true if the version is sticky, false otherwise
 */
	public void setSticky(boolean isSticky);
/**
 * Returns whether an automatic upgrade of the usage should take place
 * @return true if the automatic upgrade is set, false otherwise
 */
	public boolean isAutomatic();
/**
 * Specify whether an automatic upgrade of the usage should take place
 * @param isAutomatic true if the automatic upgrade is set, false otherwise
 */
	public void setAutomatic(boolean isAutomatic);
/**
 * Returns the used project
 * @return the used project
 */
	public Project getUsedProject();
/**
 * Returns the project
 * @return the project
 */
	public Project getProject();

}
