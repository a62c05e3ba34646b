package com.quadalin.ci.persistence.local.features.dependency;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/** Virtual version of the {@link org.eclipse.emf.ecore.resource.Resource}. It might provide different data processing
 * for internal {@link EObject}s from normal resource. <br>
 * <i>NOTE:</i> Implementations of this interface must posses correct implementations of equals and hashCodes to
 * guarantee valid keys in hash maps! */
public interface VirtualResource {

    /** @return unique identity key for the resource */
    public Object getIdentity();

    /** @return list of top-level root elements for dependency detection */
    public List<EObject> getContents();

    /** Used when two resource are compared to check if a certain child is from the resource */
    public boolean isMyObject(EObject object);

}
