package com.quadalin.ci.persistence.migration;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Copies or moves objects into a resource. Call finish after the last transfer and before reading
 * getTransferedData.
 */
public interface IDataTransferer {
    String getJobTitle();
    
    void transfer(Collection<EObject> objects, Resource target);
    
    /**
     * Transfers only the given collection of objects to the given target resource.
     * 
     * @param objects
     * @param target
     */
    void transferSelected(Collection<EObject> objects, Resource target);
    
    void finish();
    
    ITransferedData getTransferedData();
}
