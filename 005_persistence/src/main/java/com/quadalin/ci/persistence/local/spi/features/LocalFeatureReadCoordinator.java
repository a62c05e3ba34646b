/*
 * Decides, for a feature initializer, which project features may be read and how. In deep mode
 * every handler may read and its ordinary read is used. In shallow mode only mounting handlers may
 * read, and their shallow read is called with the project cast to an attached project.
 */
package com.quadalin.ci.persistence.local.spi.features;

import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.spi.features.AbstractFeatureInitializer;

import javax.annotation.CheckForNull;

class LocalFeatureReadCoordinator implements AbstractFeatureInitializer.ReadCoordinator
{
	final LocalFeatureInitializer outer;
	private final boolean shallow;

	LocalFeatureReadCoordinator(final LocalFeatureInitializer theOuter, final boolean theShallow)
	{
		this.outer = theOuter;
		this.shallow = theShallow;
	}
	
	
	@Override
	public boolean canRead(final ProjectFeature theFeature, final IProjectFeatureHandler theHandler)
	{
		if (!shallow)
			return true;
		else if (theHandler instanceof IMountingProjectFeatureHandler)
			return true;
		else
			return false;
	}

	@Override
	public @CheckForNull
	IProjectFeature read(final ProjectFeature theFeature, final IProjectFeatureHandler theHandler) throws ProjectConfigurationException
	{
		// In shallow mode the cast relies on canRead having admitted only mounting handlers, so
		// read should follow a successful canRead.
		if (shallow)
			return ((IMountingProjectFeatureHandler) theHandler).readShallow((IAttachedProject) outer.project, LocalFeatureInitializer.getDescriptor(theFeature));
		else
			return theHandler.read(outer.project, LocalFeatureInitializer.getDescriptor(theFeature));
	}
}
