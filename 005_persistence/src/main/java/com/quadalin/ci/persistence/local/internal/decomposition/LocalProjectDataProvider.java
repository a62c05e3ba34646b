/*
 * Supplies project data for an import from feature extracters registered by feature name.
 * importFeature records the source as the current attached project, along with the extracter for
 * the handler's name. Later calls depend on that shared state: getSharePoints asks that same
 * extracter, and getAttachedProjects asks every registered extracter about the recorded project.
 * Extraction for all features goes through one substitute registry held by this instance.
 */
package com.quadalin.ci.persistence.local.internal.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.ICustomFeatureExtracter;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.decomposition.SubstituteObjectRegistry;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.importers.BasicProjectDataProvider;
import com.quadalin.ci.persistence.importers.ImportProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class LocalProjectDataProvider extends BasicProjectDataProvider {

	/**
	 * Keyed by feature name; a second registration under the same name replaces the first.
	 */
	private Map<String, ICustomFeatureExtracter> extracters = new HashMap<String, ICustomFeatureExtracter>();

	private SubstituteObjectRegistry registry = new SubstituteObjectRegistry();

	private ICustomFeatureExtracter extracter;

	private IAttachedProject attachedProject;

	/**
	 * The source is ignored; the returned set is the map's live key view, so it also reflects
	 * later registrations.
	 */
	public Set<String> getFeatures(IProject source) {
		return extracters.keySet();
	}

	public void registerExtracter(String featureName,
			ICustomFeatureExtracter extracter) {
		extracters.put(featureName, extracter);
	}

	/**
	 * The source must be an attached project, and the handler's name must have a registered
	 * extracter; the chosen extracter and project stay recorded for the share point and attachment
	 * queries.
	 */
	public IProjectFeature importFeature(IProject source,
			IProjectFeatureHandler handler, IProgressMonitor monitor) {
		attachedProject = (IAttachedProject) source;
		extracter = extracters.get(handler.getName());
		return extracter.extractFeatureTo(attachedProject, registry, monitor);
	}

	/**
	 * Uses the extracter and project recorded by the latest importFeature call, so importFeature
	 * must run first; the handler argument is not consulted.
	 */
	public Set<SharePointData> getSharePoints(IProject source,
			IMountingProjectFeatureHandler handler) {
		return extracter.extractSharePoints(attachedProject, null);
	}

	public List<ImportProjectAttachmentConfiguration> getAttachedProjects(
			IProject source) {
		List<ImportProjectAttachmentConfiguration> result = new ArrayList<ImportProjectAttachmentConfiguration>();
		// Every registered extracter is asked, not only the last one used. Each configuration is
		// wrapped with the flag true.
		for (ICustomFeatureExtracter extracter : extracters.values()) {
			Set<ProjectAttachmentConfiguration> attachments = extracter
					.getMandatoryAttachments(attachedProject, null);
			// An extracter that returns a null set contributes nothing.
			if (attachments != null) {
				for (ProjectAttachmentConfiguration apCfg : attachments) {
					result.add(new ImportProjectAttachmentConfiguration(apCfg, true));
				}
			}
		}
		return result;
	}
}
