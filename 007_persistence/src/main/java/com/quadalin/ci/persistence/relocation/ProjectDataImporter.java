/*
 * Supplies an importer with the content of a source project so it can be recreated in a
 * destination project. Per feature, importFeature copies the feature's resources into the
 * destination through one shared DataMover and, for mounting features, records the source
 * project's share points. getSharePoints then maps those recorded points to their copies through
 * the mover's transferred data. getFeatures and getAttachedProjects depend only on the source
 * project and on the attachment list given to the constructor.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.FeatureResources;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.features.IProjectFeatureHandlerService;
import com.quadalin.ci.persistence.importers.IProjectDataProvider;
import com.quadalin.ci.persistence.importers.ImportProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.migration.DataMover;
import com.quadalin.ci.persistence.migration.IDataTransferer;
import com.quadalin.ci.persistence.migration.ITransferedData;
import com.quadalin.ci.persistence.migration.ResourceTransferer;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.IProjectRepositoryInternal;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Object which is used during relocation to provide information about
 * importing data to the project. It allows to copy content of one project
 * into different project. It also supports dangling share points.
 */
public class ProjectDataImporter implements IProjectDataProvider {

    /**
     * The same mover serves every importFeature call, and getSharePoints and getTransferer read
     * transferred objects from it.
     */
    private final IDataTransferer transferer = new DataMover();
    private final IProject project;
    private final List<ProjectAttachmentConfiguration> attachments;
    /**
     * Share points of the feature imported last; null until the first importFeature call, so
     * getSharePoints must not run before it.
     */
    private List<ISharePoint> sharePoints;

    public ProjectDataImporter(IProject project, List<ProjectAttachmentConfiguration> attachments) {
        super();
        this.project = project;
        this.attachments = attachments;
    }

    @Override
    public Set<String> getFeatures(IProject destinationProject) {
        IProjectFeatureHandlerService service = SingletonServiceDiscovery.INSTANCE.getService(IProjectFeatureHandlerService.class);
        // Only features installed in the source project that have a registered handler are
        // reported; the destination argument is not consulted.
        Set<String> ids = project.getInstalledFeatures();
        Set<String> result = new HashSet<String>(ids.size());
        for (String string : ids) {
            IProjectFeatureHandler handler = service.getHandler(string);
            if (handler != null) {
                result.add(string);
            }
        }
        return result;
    }

    @Override
    public IProjectFeature importFeature(IProject destinationProject, IProjectFeatureHandler handler, IProgressMonitor monitor) {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        // reset the list of dangling share points
        sharePoints = Collections.emptyList();

        if (handler instanceof IMountingProjectFeatureHandler) {
            IMountingProjectFeatureHandler mp = (IMountingProjectFeatureHandler) handler;
            IObjectLevelSharingManagerFactory factory = project.getService(IObjectLevelSharingManagerFactory.class);
            IObjectLevelSharingManager manager = factory.createManager(mp);
            sharePoints = new ArrayList<ISharePoint>();
            for (ISharePoint sp : manager.getSharePoints()) {
                String id = sp.getID();
                Map<String, String> options = sp.getOptions();
                // The point is resolved against the source project's resource set before the
                // descriptor is made, so the descriptor holds the source object rather than a
                // proxy.
                EObject point = EcoreUtil.resolve(sp.getPoint(), project.getResourceSet());
                DecompositionDescriptor.SharePointDescriptor desc = ((IProjectRepositoryInternal) project.getProjectRepository()).getDescriptorFactory().createSharePointDescriptor(id, options, point, null);
                sharePoints.add(desc);
            }
        }
        // transfer everything from source project to destination project.
        new ResourceTransferer(destinationProject, transferer).transfer(FeatureResources.getResources(project, handler, true), monitor);

        // read everything from the destination project into memory
        return handler.read(destinationProject, handler);
    }

    @Override
    public Set<SharePointData> getSharePoints(IProject destinationProject, IMountingProjectFeatureHandler handler) {
        Set<SharePointData> result = new HashSet<SharePointData>();
        ITransferedData data = transferer.getTransferedData();
        for (ISharePoint sp : sharePoints) {
            // Each recorded source point is replaced by its transferred counterpart. Options are
            // copied into a new map, and null options stay null.
            EObject point = data.getTransfered(sp.getPoint());
            Map<String, String> options = sp.getOptions() != null ? new HashMap<String, String>(sp.getOptions()) : null;
            result.add(new SharePointData(point, sp.getID(), options, false));
        }
        return result;
    }

    @Override
    public List<ImportProjectAttachmentConfiguration> getAttachedProjects(IProject destinationProject) {
        // Without an attachment list the result is null, not empty; otherwise each configuration
        // is wrapped with the flag true, keeping list order.
        if (attachments != null) {
            List<ImportProjectAttachmentConfiguration> result = new ArrayList<ImportProjectAttachmentConfiguration>();
            for (ProjectAttachmentConfiguration pac : attachments) {
                result.add(new ImportProjectAttachmentConfiguration(pac, true));
            }
            return result;
        }
        return null;
    }

    public IDataTransferer getTransferer() {
        return transferer;
    }
}
