/*
 * Resolves a Project model object to an IProject by asking each IProjectDecompositionProvider
 * registered with service discovery, in the order they are returned. It returns the first non-null
 * answer and consults no later providers, or returns null when none answers.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.IProjectDecompositionProvider;
import com.quadalin.ci.services.ServicesDiscovery;

import java.util.Iterator;

/**
 * IProjectDecompositionProvider which uses service discovery to obtain the actual IProject
 * from a Project.
 *
 */
public class ServiceProjectDecompositionProvider implements IProjectDecompositionProvider
{

	/*
	 *	@see com.quadalin.ci.persistence.spi.IProjectDecompositionProvider#getProject(com.quadalin.ci.metamodel.project.Project)
	 */
	@Override
	public IProject getProject(Project projectInstance)
	{
		Object obj = null;
		for (Iterator<?> it = ServicesDiscovery.INSTANCE.getServices(IProjectDecompositionProvider.class.getName()).iterator(); it.hasNext();)
		{
			// The cast throws ClassCastException if a registered service does not implement the
			// interface.
			IProjectDecompositionProvider provider = (IProjectDecompositionProvider) it.next();
			IProject prj = provider.getProject(projectInstance);
			if (prj != null)
			{
				obj = prj;
				break;
			}
		}

		return (IProject) obj;
	}

}
