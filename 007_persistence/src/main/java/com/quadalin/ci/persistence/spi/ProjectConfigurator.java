/*
 * Factory that hands a project the helper services it is built from: each create method builds and
 * returns a new instance on every call, and nothing is cached or shared between calls. Most
 * products receive the project together with the shared service bus support, so the services they
 * create can publish and receive bus events through the same channel.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.extraction.ProjectJoiner;
import com.quadalin.ci.persistence.internal.DataSectionManager;
import com.quadalin.ci.persistence.internal.ProjectSharingManager;
import com.quadalin.ci.persistence.internal.SharingManagerFactoryImpl;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningService;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.spi.decomposition.AttachedProjectRemoveService;
import com.quadalin.ci.persistence.spi.features.FeatureInitializer;
import com.quadalin.ci.persistence.spi.features.IProjectFeatureRegistry;

/**
 * Configurator that creates additional services
 */
public class ProjectConfigurator implements IProjectConfigurator {

	@Override
	public FeatureInitializer createFeatureInitializer(AbstractProject p, IProjectFeatureRegistry reg, ServiceBusSupport serviceBusSupport) {
		return new FeatureInitializer(p, reg, serviceBusSupport);
	}

	/**
	 * Decomposition manager is tied to the owning primary project and starts from the given
	 * default main project rather than from a bus.
	 */
	@Override
	public ProjectDecompositionManager createProjectDecompositionManager(
			IPrimaryProjectInternal owner, AbstractProject defaultMainProject) {
		return new ProjectDecompositionManager(owner, defaultMainProject);
	}

	/**
	 * Callers see only the sharing factory interface; the concrete factory lives in the internal
	 * package and is bound to this project and bus.
	 */
	@Override
	public IObjectLevelSharingManagerFactory createObjectLevelSharingManagerFactory(
			AbstractProject project, ServiceBusSupport serviceBusSupport) {
		return new SharingManagerFactoryImpl(project, serviceBusSupport);
	}

	@Override
	public IProjectSharingManager createProjectSharingManager(AbstractProject project,
			ServiceBusSupport serviceBusSupport) {
		return new ProjectSharingManager(project, serviceBusSupport);
	}
	
	@Override
	public DecompositionModelService createDecompositionModelService(AbstractProject p, ServiceBusSupport serviceBusSupport) {
		return new DecompositionModelService(p, serviceBusSupport);
	}
	
	@Override
	public DataSectionManager createDataSectionManager(AbstractProject project, ServiceBusSupport serviceBusSupport) {
		return new DataSectionManager(project, serviceBusSupport);
	}

	@Override
	public IProjectJoiningService createProjectJoiningService(AbstractProject project, ServiceBusSupport serviceBusSupport) {
		return new ProjectJoiner(project);
	}

	/**
	 * Requires a primary project, unlike the other products, which accept any abstract project.
	 */
	@Override
	public AttachedProjectRemoveService createAttachedProjectRemoveService(
			AbstractPrimaryProject project) {
		return new AttachedProjectRemoveService(project);
	}
}
