/*
 * Factory for the services a project builds: feature initializer, decomposition manager,
 * object-level and project sharing managers, decomposition model service, data section manager,
 * joining service and attached project remover. Most methods take the owning project and its
 * ServiceBusSupport. The decomposition manager instead gets the primary project plus the owning
 * project, and the attached project remover takes only an AbstractPrimaryProject.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.decomposition.IProjectJoiningService;
import com.quadalin.ci.persistence.internal.DataSectionManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveService;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.spi.features.IProjectFeatureRegistry;

/**
 * Creates services inside a project.
 *
 */
public interface IProjectConfigurator
{
	/**
	 * Also receives the feature registry that the created initializer works with.
	 */
	public FeatureInitializer createFeatureInitializer(AbstractProject owningProject,
			IProjectFeatureRegistry featureRegistry, ServiceBusSupport serviceBus);

	public ProjectDecompositionManager createProjectDecompositionManager(IPrimaryProjectInternal project, 
			AbstractProject owningProject);

	public IObjectLevelSharingManagerFactory createObjectLevelSharingManagerFactory(AbstractProject owningProject,
			ServiceBusSupport serviceBus);

	public IProjectSharingManager createProjectSharingManager(AbstractProject owningProject,
			ServiceBusSupport serviceBus);

	public DecompositionModelService createDecompositionModelService(AbstractProject owningProject,
			ServiceBusSupport serviceBus);

	public DataSectionManager createDataSectionManager(AbstractProject owningProject,
			ServiceBusSupport serviceBus);

	public IProjectJoiningService createProjectJoiningService(AbstractProject owningProject,
			ServiceBusSupport serviceBus);

	public AttachedProjectRemoveService createAttachedProjectRemoveService(AbstractPrimaryProject abstractPrimaryProject);

}
