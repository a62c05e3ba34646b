/*
 * A CDO model object holding a list of per-resource private dependency records.
 */
package com.quadalin.ci.metamodel.snapshot;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;

public interface PrivateDependenciesContainer extends CDOObject {

    public EList<ResourcePrivateDependencies> getReferencedResources();
}
