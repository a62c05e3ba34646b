/*
 * Supplies project import data from pluggable extracters keyed by feature id. The registered ids
 * form the feature set, and importing a feature hands the work to the matching extracter.
 * importFeature stores the source project and the chosen extracter in fields that getSharePoints
 * and getAttachedProjects later read, so it has to run first. getAttachedProjects gathers
 * mandatory attachments from every registered extracter.
 */
package com.quadalin.ci.persistence.extraction;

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

public class CustomFeatureDataProvider extends BasicProjectDataProvider {
  /**
   * Maps feature id to extracter. Registering the same id again replaces the earlier extracter.
   */
  private Map<String, ICustomFeatureExtracter> extracters = new HashMap<String, ICustomFeatureExtracter>();
  /**
   * One registry instance is passed to every extraction made through this provider.
   */
  private SubstituteObjectRegistry substituteRegistry = new SubstituteObjectRegistry();
  private ICustomFeatureExtracter currentExtracter;
  private IAttachedProject attachedProject;

  @Override
  public Set<String> getFeatures(final IProject fromProject) {
    // Returns the map's live key set, so registrations made afterwards show up in it.
    return extracters.keySet();
  }

  /**
   * Call this to register extraction to be done
   * @param featureId is id of feature to extract
   * @param extracter is extracter to use
   */
  public void registerExtracter(final String featureId, final ICustomFeatureExtracter extracter) {
    extracters.put(featureId, extracter);
  }

  @Override
  public IProjectFeature importFeature(final IProject fromProject, final IProjectFeatureHandler featureHandler,
                                       final IProgressMonitor monitor)
  {
    // The cast requires fromProject to be an IAttachedProject; any other project throws
    // ClassCastException.
    this.attachedProject = (IAttachedProject)fromProject;
    // The handler's name must equal a registered feature id. Otherwise the field becomes null and
    // the next line throws NullPointerException.
    this.currentExtracter = extracters.get(featureHandler.getName());
    return this.currentExtracter.extractFeatureTo(this.attachedProject, substituteRegistry, monitor);
  }

  @Override
  public Set<SharePointData> getSharePoints(final IProject project, final IMountingProjectFeatureHandler feature) {
      // Depends on the last importFeature call, and both parameters are ignored. Before any
      // import, currentExtracter is null.
      return currentExtracter.extractSharePoints(this.attachedProject, null);
  }

  @Override
  public List<ImportProjectAttachmentConfiguration> getAttachedProjects(final IProject fromProject) {
    List<ImportProjectAttachmentConfiguration> res = new ArrayList<ImportProjectAttachmentConfiguration>();
    for (ICustomFeatureExtracter ext : this.extracters.values()) {
      // Uses the project from the last importFeature call, which is null before any import.
      // Extracters that return null add nothing.
      Set<ProjectAttachmentConfiguration> attached = ext.getMandatoryAttachments(this.attachedProject, null);
      if (attached != null) {
        for (ProjectAttachmentConfiguration cfg : attached)
          res.add(new ImportProjectAttachmentConfiguration(cfg, true));
      }
    }
    return res;
  }
}
