/*
 * Adds decomposition-lock checks to data section changes of a project. Adding or removing a
 * non-default section calls DecompositionLockHelper.checkDecompositionLock with tryToLock set,
 * which may acquire the lock or throw. Default sections skip the check.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.internal.DataSectionManager;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;

import org.eclipse.emf.spi.cdo.FSMUtil;

public class DataSectionManagerWithLockingSupport extends DataSectionManager
{
	public DataSectionManagerWithLockingSupport(AbstractProject project, ServiceBusSupport bus)
	{
		super(project, bus);
	}

	@Override
	protected void interceptSectionAdd(boolean createDefault) throws PersistenceRuntimeException
	{
		if (!createDefault)
		{
			// checks the decomposition lock before adding or removing sections
			DecompositionLockHelper.checkDecompositionLock(getProject(), true);
		}
	}

	@Override
	protected void interceptSectionRemove(boolean createDefault) throws PersistenceRuntimeException
	{
		if (!createDefault) 
		{
			DecompositionLockHelper.checkDecompositionLock(getProject(), true);
		}

	}

	@Override
	protected void removeSection(DataSection section)
	{
		// skip sections that are already invalid
		if (FSMUtil.isInvalid(section))
		{
			// A section that CDO already reports as invalid is left alone instead of going to the
			// base removal.
			return;
		}

		// default implementation
		super.removeSection(section);
	}
}
