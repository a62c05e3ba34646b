/*
 * Contract for joining a feature into a target project while recording substitutes in the
 * registry, and for reporting which other objects the join modifies.
 */
package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;

public interface ICustomFeatureJoiner {
    
    void joinFeatureWith(IProject target, SubstituteObjectRegistry registry, IProgressMonitor monitor)
            throws InvalidProjectObjectException;
    
    Set<EObject> getObjectsToModify(IProgressMonitor monitor);
    
}
