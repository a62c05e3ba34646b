/*
 * Integrates new share points of an attached project through their mounting feature handlers and
 * records each resulting location in the project's integration-point map. Share points that are
 * not new, are already integrated or are orphaned proxies are skipped. A handler failure is logged
 * with project details and then rethrown.
 */
package com.quadalin.ci.persistence.access.load;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.internal.ExistingSharePoint;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

public class SharePointIntegrator {

  private static final Logger logger = Logger.getLogger(SharePointIntegrator.class);

  /**
   * Every ISharePoint is cast to ExistingSharePoint. Each handler entry gets an equal integer
   * share of 1000 units, e.g. 4 handlers get 250 each; an empty map returns at once, and the
   * finally block still calls monitor.done.
   */
  public static void integrateSharePoints(AbstractAttachedProject project, Map<IMountingProjectFeatureHandler, Set<ISharePoint>> toIntegrate, IProgressMonitor monitor) {
    try {
      monitor.beginTask("", 1000);
      Map<EObject, MountLocation> integrationPoints = project.getIntegrationPoints();
      if (toIntegrate.isEmpty()) {
        return;
      }
      int workPerEntry = 1000/toIntegrate.size();

      ProxyService proxyService = project.getService(ProxyService.class);
      for (Map.Entry<IMountingProjectFeatureHandler, Set<ISharePoint>> entry : toIntegrate.entrySet()) {
        IMountingProjectFeatureHandler handler = entry.getKey();
        for (ISharePoint sp : entry.getValue()) {
          final ExistingSharePoint shp = (ExistingSharePoint) sp;
          // integrationPoints is keyed by shared object, so containsKey detects an already placed
          // share point; the orphan check runs only when the project provides a ProxyService.
          if (!shp.isNew() || integrationPoints.containsKey(sp.getPoint()) || (proxyService != null && proxyService.isOrphanedProxy(sp.getPoint()))) {
            // do not integrate if not new, already integrated or orphaned
            continue;
          }
          MountLocation mountLocation = null;
          try {
            mountLocation = handler.integrateSharePoint(project, sp, new NullProgressMonitor());
          } catch (RuntimeException e) {
            logIntegrationFailure(project, shp);
            throw e;
          }
          // A location must name both the object and the containment reference; otherwise
          // IllegalArgumentException ends the loop, so later share points are not integrated.
          if (mountLocation == null || mountLocation.getObject() == null || mountLocation.getContainmentReference() == null) {
            throw new IllegalArgumentException("Wrong integration point provided for share point: " + sp);
          }
          integrationPoints.put(sp.getPoint(), mountLocation);
        }
        monitor.worked(workPerEntry);
      }
    } finally {
      monitor.done();
    }
  }

  private static void logIntegrationFailure(AbstractProject project, ExistingSharePoint shp) {
    StringBuilder sb = new StringBuilder();
    sb.append("Failed to integrate share point. Share point ID: ").append(shp.getID())
    .append(", shared object: ").append(shp.getPoint())
    .append(", project: ").append(project)
    .append(", project URI: ").append(project.getLocationURI());
    // Read-only status and whether the decomposition resource exists are reported only for a
    // loaded project.
    boolean projectLoaded = ((IAttachedProject) project).isLoaded();
    sb.append(", project loaded: ").append(projectLoaded);
    if (projectLoaded) {
      sb.append(", project read only: ").append(project.isReadOnly());
      IDecompositionModel decompositionModel = project.getService(IDecompositionModel.class);
      URI uri = decompositionModel.getResourceURI();
      // Existence is checked through the resource set's URI converter with no options map.
      boolean exists = project.getResourceSet().getURIConverter().exists(uri, null);
      sb.append(", decomposition resource exists: ").append(exists);
    }
    logger.warn(sb.toString());
  }
}
