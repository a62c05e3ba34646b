/*
 * Static helpers for project usages, the model objects through which a using project refers to a
 * used project. resolveUsedProject turns a proxy reference into the used project's loaded
 * decomposition project by way of the using project's services. setUsedProjectIfSameResourceSet
 * links a usage directly only inside a shared resource set, and createUsage makes usages flagged
 * as new. resolveUsage lets a resolver update a usage while remembering the first URI the usage
 * had.
 */
package com.quadalin.ci.persistence.local.internal.decomposition;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.decomposition.IAttachedProjectResolver;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.util.ProjectUtil;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public class ProjectUsageUtil {
	public static Project resolveUsedProject(ProjectUsage usage) {
		// No used project gives null; a non-proxy reference is returned as is at the end.
		if (usage.getUsedProject() == null) {
			return null;
		}
		
		// For a proxy, the chain runs from the usage's resource, to the project owning it, to that
		// project's usage manager, to the used project the manager maps the usage to, and then to
		// that project's decomposition model if it is available. Any missing link falls back to
		// the usage's own resolving getter.
		if (usage.getUsedProject().eIsProxy()) {
			// try to resolve the proxy to the used project's decomposition project
			Resource usageResource = usage.eResource();
			if (usageResource != null) {
				IProject usingProject = ProjectUtil.getProject(usageResource);
				if (usingProject != null) {
					IProjectUsageManager pum = 
						usingProject.getService(IProjectUsageManager.class);
					
					IProject usedProject = pum.getProject(usage);
					if (usedProject != null) {
						IDecompositionModel localDecompositionModel = usedProject
								.getService(IDecompositionModel.class);
						if (localDecompositionModel.isAvailable()) {
							Project usedDecompositionModel = localDecompositionModel
									.getDecompositionProject();
							if (usedDecompositionModel != null 
								&& !usedDecompositionModel.eIsProxy()) {
								// The loaded model is written back into the usage, so later calls
								// find a non-proxy reference and return at once.
								usage.setUsedProject(usedDecompositionModel);
								return usedDecompositionModel;
							}
						}
					}
				}
			}
			return usage.getUsedProjectResolved();
		}
		return usage.getUsedProject();
	}

	public static void setUsedProjectIfSameResourceSet(IProject usingProject,
			ProjectUsage usage, IProject usedProject,
			Project usedProjectContent) {
		ResourceSet usingResourceSet = usingProject.getResourceSet();
		// Resource sets are compared by identity; with different sets, the usage is left
		// unchanged.
		if (usingResourceSet == usedProject.getResourceSet()) {
			usage.setUsedProject(usedProjectContent);
		}
	}

	public static ProjectUsage createUsage() {
		ProjectUsage usage = ProjectFactory.eINSTANCE.createProjectUsage();
		// Every usage created here starts flagged as new.
		usage.setNew(true);
		return usage;
	}

	public static void resolveUsage(IAttachedProjectResolver resolver,
			ProjectUsage usage, IProject usingProject) {
		URI beforeUri = usage.getUsedProjectURI();
		URI originalUri = usage.getOriginalUsedProjectURI();
		
		resolver.updateUsage(usage, usingProject);
		// The pre-update URI is kept as original only the first time the resolver changes it. For
		// example, with no original and URI u1 changed to u2, the original becomes u1, and a later
		// change to u3 keeps u1. A usage whose URI was null before records nothing.
		if (originalUri == null
				&& beforeUri != null
				&& !beforeUri.equals(usage.getUsedProjectURI())) {
			usage.setOriginalUsedProjectURI(beforeUri);
		}
	}
}
