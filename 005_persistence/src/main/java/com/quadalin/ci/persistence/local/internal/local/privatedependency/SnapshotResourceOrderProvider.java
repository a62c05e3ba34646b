/*
 * Builds a new list and leaves the input unchanged, classifying each resource by the ResourceInfo
 * of its URI from the owning project's IResourceUriMapperService.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.local.spi.proxy.SnapshotSaveOrderProvider;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Save order: the CI metamodel "project" resources go last, the other resources are placed before them in reverse
 * order.
 */
public class SnapshotResourceOrderProvider implements SnapshotSaveOrderProvider {

	@Override
	public List<Resource> sortResources(List<Resource> resources) {
		List<Resource> newOrder = new ArrayList<Resource>();
		for (Resource resource : resources) {
			// Resources without a project or without ResourceInfo count as other resources.
			IProject project = ProjectUtil.getProject(resource);
			if (project != null) {
				IResourceUriMapper mapper = (IResourceUriMapper) project.getService(IResourceUriMapperService.class);
				ResourceInfo ri = mapper.getResourceInfo(resource.getURI());
				if (ri != null) {
					if ("com.quadalin.ci.metamodel".equals(ri.getNamespace()) && "project".equals(ri.getResourceName())) {
						newOrder.add(resource);
						continue;
					}
				}
			}
			// Other resources are placed at the front
			newOrder.add(0, resource);
		}
		return newOrder;
	}
}
