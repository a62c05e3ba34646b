/*
 * Runs a decomposition-lock check before feature install, uninstall and some imports. The
 * constructor registers the instance with the project's access-mode controller as a contributor.
 * When ILockFailureHandler accepts a lock failure, lockFailed is set and the controller is
 * notified. From then on isReadOnly reports true with a fixed reason, and the feature change still
 * goes ahead.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.features.AbstractFeatureException;
import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.lock.ILockFailureHandler;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IProjectAccessModeContributor;
import com.quadalin.ci.persistence.spi.IProjectAccessModeController;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.spi.features.IProjectFeatureRegistry;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Checks the decomposition lock before feature changes; a handled lock
 * failure makes the project read-only.
 * 
 */
public class FeatureInitializerWithLockingSupport extends FeatureInitializer implements IProjectAccessModeContributor
{
	private final IProjectAccessModeController controller;

	/**
	 * Only setFailed(true) changes this, so once set it stays true for this instance.
	 */
	private boolean lockFailed = false;

	public FeatureInitializerWithLockingSupport(AbstractProject project, IProjectFeatureRegistry registry, ServiceBusSupport serviceBus)
	{
		super(project, registry, serviceBus);
		controller = project.getAccessModeController();
		controller.addContributor(this);
	}

	@Override
	public void install(Set<String> features, IProgressMonitor progress) throws AbstractFeatureException
	{
		checkLockAndHandle();
		super.install(features, progress);
	}

	@Override
	public void uninstall(Set<String> features, IProgressMonitor progress) throws AbstractFeatureException
	{
		checkLockAndHandle();
		super.uninstall(features, progress);
	}
	
	@Override
	public void importFeatures(IProjectDataProvider dataProvider, boolean forceImport, IProgressMonitor progress) throws ProjectConfigurationException, FeatureDependencyException
	{
		// With forceImport the lock is never checked. Otherwise it is checked only if the stored
		// data lists a feature not yet installed. For example, stored {a, b} with installed {a}
		// needs the lock, while stored {a}, an empty set or null does not.
		if (!forceImport)
		{
			Set<String> persistentFeatures = dataProvider.getFeatures(getProject());
			boolean mustLock = false;
			if (persistentFeatures != null && !persistentFeatures.isEmpty())
			{
				Set<String> installedFeatures = getProject().getInstalledFeatures();
				for (String persistentFeature : persistentFeatures)
				{
					if (!installedFeatures.contains(persistentFeature))
					{
						mustLock = true;
						break;
					}
				}
			}
			if (mustLock) checkLockAndHandle();
		}
		super.importFeatures(dataProvider, forceImport, progress);
	}
	
	protected void checkLockAndHandle()
	{
		IProject project = getProject();
		try
		{
			// A read-only project needs no decomposition lock, so the check is skipped.
			if (project.isReadOnly()) return;
			DecompositionLockHelper.checkDecompositionLock(project, true);
		}
		catch (DecompositionLockException ex)
		{
			// If the handler declines, the exception propagates and the caller's feature change is
			// aborted; if it accepts, this returns normally after marking the failure.
			if (!ILockFailureHandler.INSTANCE.handleFeatureChange(project, ex)) throw ex;
			else setFailed(true);
		}
	}

	private void setFailed(boolean failed)
	{
		lockFailed = failed;
		// The controller is told that this contributor's read-only state has changed.
		controller.notifyChanged(this);
	}

	@Override
	public boolean isReadOnly()
	{
		return lockFailed;
	}

	@Override
	public String getReason()
	{
		return "Failed to acquire decomposition lock";
	}
}
