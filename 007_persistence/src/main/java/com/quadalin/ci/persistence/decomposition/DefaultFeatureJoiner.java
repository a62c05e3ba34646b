/*
 * Joins a feature's data from an attached source project into a target project by moving or
 * copying it, and for mounting features restores the source's share points afterwards. The
 * three-argument constructor takes the transferer as given. The other chooses a DataMover only for
 * a mounting feature whose source has no CDO view, and a DataCopier otherwise. joinFeatureWith
 * first collects share data from the source, then runs the inherited transfer and registers the
 * copies as substitutes. Last, it re-shares objects that the transfer mapped to themselves. For
 * mounting features, target resources come from the target element's container, and only already
 * loaded source resources are taken.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.FeatureResources;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.migration.DataCopier;
import com.quadalin.ci.persistence.migration.DataMover;
import com.quadalin.ci.persistence.migration.FeatureDataTransferer;
import com.quadalin.ci.persistence.migration.IDataTransferer;
import com.quadalin.ci.persistence.migration.ITransferedData;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.spi.sharing.IObjectLevelSharingManagerWithLockingSupportInternal;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.cdo.eresource.CDOResource;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class DefaultFeatureJoiner extends FeatureDataTransferer implements ICustomFeatureJoiner {
    
    /**
     * Kept separately because getSharesToRestore reads this project's sharing services and
     * getSourceResources reads its resources.
     */
    private final IAttachedProject source;
    
    public DefaultFeatureJoiner(IAttachedProject source, IProjectFeatureHandler feature) {
        // Example: a mounting feature on a source without a CDO view gets a DataMover; the same
        // feature on a CDO-viewed source, or any non-mounting feature, gets a DataCopier.
        this(source, feature, (isMountingSupported(feature) && !isObjectLevelVersioningSupported(source))
                ? new DataMover()
                : new DataCopier());
    }
    
    public DefaultFeatureJoiner(IAttachedProject source, IProjectFeatureHandler feature, IDataTransferer jt) {
        super(source, feature, jt);
        this.source = source;
    }
    
    @Override
    public IProjectFeatureHandler getFeature() {
        return (IProjectFeatureHandler) super.getFeature();
    }
    
    @Override
    protected Resource getTargetResource(IProject target, Resource sourceResource, EObject targetElement,
            IProject targetProject) {
        // For mounting features the target element must have a container, because the data goes
        // into that container's resource instead of the inherited choice.
        if (getFeature() instanceof IMountingProjectFeatureHandler) {
            return targetElement.eContainer().eResource();
        }
        return super.getTargetResource(target, sourceResource, targetElement, targetProject);
    }
    
    /**
     * A mounting feature takes only its loaded resources, whose content is mounted in the target.
     * Any other feature reads its resources even when they are not loaded yet.
     */
    @Override
    public Collection<Resource> getSourceResources() {
        return FeatureResources.getResources(source, getFeature(), !isMountingSupported(getFeature()));
    }
    
    @Override
    public void joinFeatureWith(IProject target, SubstituteObjectRegistry registry, IProgressMonitor monitor)
            throws InvalidProjectObjectException {
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        
        IProjectFeatureHandler feature = getFeature();
        // Of the 1000 units, 900 go to the transfer and 100 to restoring shares.
        monitor.beginTask("Joining feature " + feature.getName() + "...", 1000);
        
        try {
            // Collected before the transfer, because a DataMover may take the objects out of the
            // source during it.
            Map<EObject, Map<String, String>> sharesToRestore = getSharesToRestore(target);
            
            transfer(target, new SubProgressMonitor(monitor, 900));
            /*
             * Register substitutes for inner references.
             */
            registry.setSubstituted(getFeature(), getCopies());
            
            // The transfer's mapping tells, for each old share point, which object stands for it
            // in the target.
            restoreShares(target, getTransferedData(), sharesToRestore, new SubProgressMonitor(monitor, 100));
            
        } finally {
            monitor.done();
        }
    }
    
    private Map<EObject, Map<String, String>> getSharesToRestore(IProject target) {
        // Stays the immutable empty map unless the feature is mounting and the target's sharing
        // manager reports the source as reshared.
        Map<EObject, Map<String, String>> sharesToRestore = Collections.emptyMap();
        IProjectFeatureHandler sourceFeature = getFeature();
        if (sourceFeature instanceof IMountingProjectFeatureHandler) {
            IProjectSharingManager projectSharingManager = target.getService(IProjectSharingManager.class);
            if (projectSharingManager.isProjectReshared(source)) {
                /*
                 * demount feature: collect infos about shares for restoration
                 */
                sharesToRestore = new HashMap<EObject, Map<String, String>>();
                IMountingProjectFeatureHandler mountingHandler = (IMountingProjectFeatureHandler) sourceFeature;
                // Keyed by the share point object, so a repeated object keeps only the options
                // seen last.
                for (ISharePoint sharePoint : source.getService(IObjectLevelSharingManagerFactory.class)
                        .createManager(mountingHandler).getSharePoints()) {
                    // source SharePoints
                    sharesToRestore.put(sharePoint.getPoint(), sharePoint.getOptions());
                }
            }
        }
        return sharesToRestore;
    }
    
    private void restoreShares(IProject target, ITransferedData transfer,
            Map<EObject, Map<String, String>> sharesToRestore, IProgressMonitor monitor)
            throws InvalidProjectObjectException {
        
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        
        // 100 units per share point; with nothing to restore, the task has zero work and the loop
        // does not run.
        monitor.beginTask("Establishing shares...", 100 * sharesToRestore.size());
        try {
            IProjectFeatureHandler sourceFeature = getFeature();
            if (sourceFeature instanceof IMountingProjectFeatureHandler) {
                IMountingProjectFeatureHandler mountingHandler = (IMountingProjectFeatureHandler) sourceFeature;
                IObjectLevelSharingManagerFactory factory = target.getService(IObjectLevelSharingManagerFactory.class);
                // The cast requires the target's manager to implement the internal locking
                // interface; otherwise a ClassCastException ends the join after the transfer has
                // already run.
                IObjectLevelSharingManagerWithLockingSupportInternal targetLogicalSharingManager = (IObjectLevelSharingManagerWithLockingSupportInternal) factory
                        .createManager(mountingHandler);
                for (Map.Entry<EObject, Map<String, String>> entry : sharesToRestore.entrySet()) {
                    Map<String, String> options = entry.getValue();
                    // old source SharePoint
                    EObject sharePoint = entry.getKey();
                    EObject copiedSP = transfer.getTransfered(sharePoint);
                    // Re-shares only when the transfer mapped the share point to itself and the
                    // target does not already share it. A share point mapped to a different
                    // object, or one already shared, only advances the monitor.
                    if (copiedSP == sharePoint && !targetLogicalSharingManager.isShared(sharePoint)) {
                        targetLogicalSharingManager.shareWithoutLock(sharePoint, options, true, new SubProgressMonitor(monitor, 100));
                    } else {
                        monitor.worked(100);
                    }
                }
            }
        } finally {
            monitor.done();
        }
    }
    
    @Override
    public Set<EObject> getObjectsToModify(IProgressMonitor monitor) {
        /*
         * Joiner does not modify any other objects.
         */
        return Collections.emptySet();
    }
    
    /**
     * True only when the decomposition project's resource is a CDOResource with a non-null view; a
     * plain resource, or a CDO resource without a view, gives false.
     */
    static boolean isObjectLevelVersioningSupported(IProject target) {
        IDecompositionModel decModel = target.getService(IDecompositionModel.class);
        Resource eResource = decModel.getDecompositionProject().eResource();
        
        if (eResource instanceof CDOResource && ((CDOResource) eResource).cdoView() != null) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Used by the constructor to choose the transferer and by getSourceResources to decide whether
     * unloaded resources are read.
     */
    static boolean isMountingSupported(IProjectFeatureHandler feature) {
        return feature instanceof IMountingProjectFeatureHandler;
    }
    
}
