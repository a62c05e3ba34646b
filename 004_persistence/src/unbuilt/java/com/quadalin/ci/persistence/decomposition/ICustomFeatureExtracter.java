package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.spi.decomposition.AbstractProjectAttachmentConfiguration;

import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Feature-specific step of project extraction. Order of use: getObjectsToModify names the objects
 * involved, extractFeatureTo builds the feature in the attached project and records substitutes in
 * the registry, and the configurations from getMandatoryAttachments are attached afterwards. Every
 * object returned by getObjectsToModify must end up with a substitute in the registry, because
 * those configurations must be usable for the registered substitutes. The options argument of the
 * second getObjectsToModify may be null, so implementations must treat null as no options.
 */
public interface ICustomFeatureExtracter
{
	/**
	 * Gets set of objects that have to be modified while extracting feature.
	 * If project already contains objects that will be modified, they will be added
	 * to returned set, and substitutes will be registered.
	 * Implementation has no specific constraints, so it is possible to return all
	 * containers above those they modifies.
	 * Exctracter will not add or remove objects from this set.
	 */
	public Set<EObject> getObjectsToModify( IProgressMonitor monitor );

	/**
	 * Gets set of objects that have to be modified while extracting feature.
	 * If project already contains objects that will be modified, they will be added
	 * to returned set, and substitutes will be registered.
	 * Implementation has no specific constraints, so it is possible to return all
	 * containers above those they modifies.
	 * Exctracter will not add or remove objects from this set.
	 * @param options additional parameters for business service
	 */
	public Set<EObject> getObjectsToModify( @CheckForNull Map<String, Object> options, IProgressMonitor monitor );

	/**
	 * Extracts feature to the attachedProject. This method should create required
	 * structures inside attached project if required. This method should register
	 * substitutes. Object from attached project, that corresponds to one from
	 * {@link #getObjectsToModify(IProgressMonitor)} must be automatically covered by
	 * substitutes.
	 * 
	 * @return Feature that must be installed in attached project.
	 */
	public IProjectFeature extractFeatureTo( IAttachedProject attachedProject, SubstituteObjectRegistry registry, IProgressMonitor monitor );

	/**
	 * Used to get mandatory attached project that are required by the feature in the result of
	 * {@link #extractFeatureTo(IAttachedProject, SubstituteObjectRegistry, IProgressMonitor)}.
	 * If attached project uses this feature, implementation must provide AttachedProjectConfigurations that can
	 * be used for all elements registered in SubstituteObjectRegistry. Otherwise, implementation must provide AttachedProjectConfigurations that can
	 * be used for at least one SubstituteObject.
	 * Those attached projects will be automatically attached to project after
	 * {@link #extractFeatureTo(IAttachedProject, SubstituteObjectRegistry, IProgressMonitor)} is called.
	 */
	public Set<? extends AbstractProjectAttachmentConfiguration> getMandatoryAttachments( IAttachedProject attachedProject,
			IProgressMonitor monitor );
}
