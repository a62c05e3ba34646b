package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.ServiceBusSupport;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps explicit associations between project usages and the projects they should be resolved into. A registered
 * association is consumed once it has been used.
 */
public class UsageProjectMap extends AbstractProjectResolver implements ProjectUsageRegistry {
	/**
	 * Maps each usage to its target project. An entry is removed once it has resolved a proxy or
	 * been returned as a first usage.
	 */
	private final Map<ProjectUsage, IProject> usageProjects = new HashMap<ProjectUsage, IProject>();

	public UsageProjectMap(AbstractProject project, ServiceBusSupport serviceBusSupport) {
		super(project, serviceBusSupport);
	}

	@Override
	protected void disconnect() {
		if (usageProjects != null) {
			usageProjects.clear();
		}
		super.disconnect();
	}

	/**
	 * Registers explicit association between specified ProjectUsage and its target IProject. When a proxy with such
	 * project usage is being resolved, this information is used.
	 *
	 * @param usage
	 *            the project usage for registration
	 * @param project
	 *            the persistence project associated with specified project usage
	 */
	@Override
	public void registerProject(ProjectUsage usage, IProject project) {
		usageProjects.put(usage, project);
	}

	@Override
	protected IProject resolveProject(ProjectUsage usage) {
		IProject project = usageProjects.get(usage);
		// A registered target is used only when it belongs to the same primary project as this
		// resolver's project, compared by reference. Otherwise the entry stays and default
		// resolution applies.
		if (project != null && ProjectUtil.getPrimaryProject(project) == ProjectUtil.getPrimaryProject(getProject())) {
			usageProjects.remove(usage);
			return project;
		}
		return super.resolveProject(usage);
	}

	@Override
	protected ProjectUsage findFirstUsage(IProject project) {
		// Reverse lookup by project identity.
		ProjectUsage usage = findUsage(project);
		if (usage != null) {
			// a registered usage is used only if the decomposition project contains it
			IDecompositionModel decompositionModel = getProject().getService(IDecompositionModel.class);
			if (decompositionModel.isAvailable() && decompositionModel.getDecompositionProject().getProjectUsages().contains(usage)) {
				usageProjects.remove(usage);
				return usage;
			}
		}
		return super.findFirstUsage(project);
	}

	private ProjectUsage findUsage(IProject project) {
		// If several usages map to the same project, which one is found depends on HashMap
		// iteration order.
		for (Map.Entry<ProjectUsage, IProject> entry : usageProjects.entrySet()) {
			if (entry.getValue() == project) {
				return entry.getKey();
			}
		}
		return null;
	}
}
