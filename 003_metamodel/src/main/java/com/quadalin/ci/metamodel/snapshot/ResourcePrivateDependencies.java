/*
 * A CDO model object that pairs a resource URI with a list of referenced objects, each given as a
 * string.
 */
package com.quadalin.ci.metamodel.snapshot;

import org.eclipse.emf.cdo.CDOObject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;

public interface ResourcePrivateDependencies extends CDOObject {

    public URI getOriginalResourceURI();

    public void setOriginalResourceURI(URI originalResourceURI);

    public EList<String> getReferencedObjects();
}
