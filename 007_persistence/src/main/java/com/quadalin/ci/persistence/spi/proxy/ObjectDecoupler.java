package com.quadalin.ci.persistence.spi.proxy;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Specifies the methods describing an entity which is capable of decoupling an
 * object from any external references.
 * 
 */
public interface ObjectDecoupler {

    /**
     * Decouples the given object from any object external to it as well as any
     * object external to the given {@link Resource}.
     * 
     * @param resToSave
     * @param owner
     */
    void decoupleCrossReferences(Resource resToSave, EObject owner);
}
