package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectState;
import com.quadalin.ci.persistence.proxy.resource.IResolveBarrier;
import com.quadalin.ci.persistence.proxy.resource.ResolvingResourceSet;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.IProjectInternal;
import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;
import com.quadalin.ci.persistence.spi.IResourceUriMapperService;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Iterator;

import org.eclipse.emf.common.util.URI;

/**
 * Resolve barrier for local projects which allows
 * resolving only core CI project metamodel or project which
 * is defined in some of the decomposition model.
 */
public class LocalResolveBarrier implements IResolveBarrier {
	/**
	 * The primary project to which barrier
	 * is applied.
	 */
	private final IPrimaryProject primary;
	/**
	 * The resource set to resolve incomplete resource.
	 */
	private final ResolvingResourceSet resourceSet;

	/**
	 * Create new resolve barrier.
	 * @param primary The primary project for which
	 *       resolving is barrier is applied.
	 * @param resourceSet The resource set for which
	 *       incomplete resources are resolved.
	 */
	public LocalResolveBarrier(final IPrimaryProject primary, final ResolvingResourceSet resourceSet) {
		super();

		this.primary = primary;
		this.resourceSet = resourceSet;
	}

	/*
	 * {@inheritDoc}
	 */
	@Override
	public boolean isForbidden(final URI uri, final boolean isProxy) {
		// The fragment is dropped so the decision is made per resource. isLocalResourceURI rejects
		// any URI that carries a fragment.
		final URI resourceURI = uri.trimFragment();
		if (LocalURIMapper.isLocalResourceURI(resourceURI)) {
			URI realuri = resourceURI;
			// A remapped URI, if there is one, decides both the owning project and the resource
			// lookup; otherwise the trimmed URI is used.
			final URI remapped = resourceSet.getURIRemapper().remap(resourceURI);
			if (remapped != null) {
				realuri = remapped;
			}
			final IProject p = ProjectUtil.getProject(primary, realuri);
			// allow to resolve only resources within loaded project
			if (p == null) {
				// Local URIs that belong to no project of this primary are forbidden.
				return true;
			} else if (p instanceof IAttachedProject) {
				// return project is not partially loaded and not fully loaded
				if (((IAttachedProject) p).getProjectState() == ProjectState.Created) {
					return true;
				}
			}
			// Checks run in a fixed order: core project model, then persistable service
			// namespaces, then the decomposition model. The first match allows the resource.
			final IResourceUriMapperService resourceMapperService = p.getService(IResourceUriMapperService.class);
			final ResourceInfo info = resourceMapperService.getResourceInfo(realuri);
			if (info != null) {
				final String namespace = info.getNamespace();
				final String resourceName = info.getResourceName();
				// always allow core model
				if ("com.quadalin.ci.metamodel".equals(namespace) && "project".equals(resourceName)) {
					return false;
				}
				// allow to resolve only resources which persistable services registered within project
				final Iterator<?> services = ((IProjectInternal) p).getPersistableServices().iterator();
				while (services.hasNext()) {
					final IProjectServiceDescriptor d = (IProjectServiceDescriptor) services.next();
					if (d.getNamespace().equals(namespace)) {
						return false;
					}
				}
				// lastly allow to resolve only resources which namespace is in decomposition model
				final IDecompositionModel decompositionModel = p.getService(IDecompositionModel.class);
				if (decompositionModel.isAvailable()) {
					final Project decompositionProject = decompositionModel.getDecompositionProject();
					if (decompositionProject != null) {
						if (DecompositionModelUtil.findProjectFeature(decompositionProject, namespace) == null) {
							return true;
						}
					} else {
						return true;
					}
				} else {
					return true;
				}
				// Reached only when the decomposition project has a feature for this namespace.
				return false;
			}
			// Local URIs whose query does not parse into resource info are forbidden.
			return true;
		}
		// URIs with any scheme other than local are never forbidden by this barrier.
		return false;
	}
}
