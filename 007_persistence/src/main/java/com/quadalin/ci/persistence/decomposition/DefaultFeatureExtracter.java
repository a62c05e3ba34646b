/*
 * Transfers a feature's data from a project into an attached target project, optionally limited to
 * a given set of objects, and then reads the resulting feature back from the target.
 * extractFeatureTo drives the inherited transfer, which calls getSourceResourceScope for each
 * resource to apply the scope. It then registers the copies as substitutes before reading the
 * feature. The short constructor copies data and supplies no mandatory attachments. Passing a
 * DataMover makes getObjectsToModify report the scoped objects and their containers, and share
 * points are never extracted.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.migration.DataCopier;
import com.quadalin.ci.persistence.migration.DataMover;
import com.quadalin.ci.persistence.migration.FeatureDataTransferer;
import com.quadalin.ci.persistence.migration.IDataTransferer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public class DefaultFeatureExtracter extends FeatureDataTransferer implements ICustomFeatureExtracter {
    /**
     * Objects to extract; when null, getSourceResourceScope keeps the inherited per-resource
     * scope.
     */
    private Collection<? extends EObject> scope;
    /**
     * May be null, as with the short constructor; getMandatoryAttachments returns it unchanged.
     */
    private Set<ProjectAttachmentConfiguration> mandatoryUsages;
    
    public DefaultFeatureExtracter(IProject project, IProjectFeatureHandler feature,
            Collection<? extends EObject> scope) {
        // Copies rather than moves, and passes null for mandatory attachments.
        this(project, feature, new DataCopier(), scope, null);
    }

    public DefaultFeatureExtracter(IProject project, IProjectFeatureHandler feature,
            IDataTransferer transferMethod, Collection<? extends EObject> scope,
            Set<ProjectAttachmentConfiguration> mandatoryUsages) {
        super(project, feature, transferMethod);
        this.scope = scope;
        this.mandatoryUsages = mandatoryUsages;
    }
    
    @Override
    public IProjectFeatureHandler getFeature() {
        return (IProjectFeatureHandler) super.getFeature();
    }
    
    public Collection<? extends EObject> getScope() {
        return scope;
    }
    
    @Override
    public IProjectFeature extractFeatureTo(IAttachedProject target, SubstituteObjectRegistry substituteRegistry,
            IProgressMonitor monitor) {
        
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        
        IProjectFeatureHandler feature = getFeature();
        
        // Of the 1000 units, 800 go to the transfer and 200 to reading the feature back.
        monitor.beginTask("Extracting feature: " + feature.getName() + "...", 1000);
        
        try {
            // The transfer comes first; getCopies is registered as substitutes only afterwards,
            // and the feature is then read from the target.
            transfer(target, new SubProgressMonitor(monitor, 800));
            /*
             * Register substitutes for inner references.
             */
            substituteRegistry.setSubstituted(getFeature(), getCopies());
            
            IProjectFeature subFeature = feature.read(target, feature);
            monitor.worked(200);
            
            return subFeature;
            
        } finally {
            // Runs in finally, so the monitor is closed even when the transfer or the read throws.
            monitor.done();
        }
    }
    
    @Override
    protected List<EObject> getSourceResourceScope(Resource resource) {
        List<EObject> resourceScope = super.getSourceResourceScope(resource);
        if (scope != null) {
            resourceScope = new ArrayList<EObject>();
            for (EObject eObject: scope) {
                if (eObject.eResource() == resource) {
                    resourceScope.add(eObject);
                }
            }
            return resourceScope;
        }
        return resourceScope;
    }
    
    @Override
    public Set<SharePointData> extractSharePoints(IAttachedProject target, IProgressMonitor monitor) {
        // not supported
        return Collections.emptySet();
    }

    @Override
    public Set<ProjectAttachmentConfiguration> getMandatoryAttachments(IAttachedProject target, IProgressMonitor monitor) {
        return this.mandatoryUsages;
    }

    @Override
    public Set<EObject> getObjectsToModify(IProgressMonitor monitor) {
        // Only a move reports objects; a copy returns the immutable empty set. Moving an object
        // out changes its container's contents, so each scoped object's direct container is added
        // as well. Example: object o inside c yields {o, c}, and a root object adds only itself.
        Set<EObject> modifyReferencesTo = Collections.emptySet();
        if (transferMethod instanceof DataMover) {
            modifyReferencesTo = new HashSet<EObject>();
            modifyReferencesTo.addAll(scope);
            for (EObject object : scope) {
                EObject eContainer = object.eContainer();
                if (eContainer != null) {
                    modifyReferencesTo.add(eContainer);
                }
            }
        }
        return modifyReferencesTo;
    }
}
