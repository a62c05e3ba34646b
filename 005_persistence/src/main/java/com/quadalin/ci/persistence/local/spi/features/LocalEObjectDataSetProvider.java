/*
 * Finds the feature data set that holds a given model element, by way of the element's resource
 * and the project's data section manager. It returns null when the element has no resource, the
 * project offers no section manager, or the resource's section is not a local one.
 */
package com.quadalin.ci.persistence.local.spi.features;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.persistence.features.EObjectDataSetProvider;
import com.quadalin.ci.persistence.features.FeatureDataSet;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.local.internal.ResourceFeatureDataSet;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.features.AbstractFeatureInitializer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class LocalEObjectDataSetProvider implements EObjectDataSetProvider
{
	private AbstractProject project;
	
	public LocalEObjectDataSetProvider(final AbstractProject theProject)
	{
		project = theProject;
	}


	@Override
	public FeatureDataSet getFeatureDataSet(final EObject theElement)
	{
		Resource res = theElement.eResource();
		
		if (res != null)
		{
			DataSection section = null;
			
			// Looked up on each call from the project given at construction; a missing manager
			// ends in null.
			IDataSectionManager sa = project.getService(IDataSectionManager.class);
			
			if (sa != null)
			{
				section = sa.getSection(res);
				
				if (section instanceof LocalDataSection)
				{
					LocalDataSection laySection = (LocalDataSection) section;
					// The section's featuring feature becomes a descriptor, and the result wraps
					// the resource, that descriptor and the section.
					IProjectFeatureDescriptor feature = AbstractFeatureInitializer.getDescriptor(laySection.getFeaturedBy());
					return new ResourceFeatureDataSet(res, feature, laySection);
				}
			}
		}
		
		return null;
	}

}
