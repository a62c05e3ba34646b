/*
 * Contract for extracting one feature into an attached target project. extractFeatureTo returns
 * the feature as read from the target and records substitutes in the registry. The other methods
 * report the objects whose references change, share point data, and the attachments the extracted
 * feature needs.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.importers.SharePointData;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface ICustomFeatureExtracter {
    
    IProjectFeature extractFeatureTo(IAttachedProject target, SubstituteObjectRegistry substituteRegistry,
            IProgressMonitor monitor);
    
    Set<EObject> getObjectsToModify(IProgressMonitor monitor);
    
    Set<SharePointData> extractSharePoints(IAttachedProject target, IProgressMonitor monitor);

    /**
     * Project attachments that are specific to extracted feature.
     */
    Set<ProjectAttachmentConfiguration> getMandatoryAttachments(IAttachedProject target, IProgressMonitor monitor);
}
