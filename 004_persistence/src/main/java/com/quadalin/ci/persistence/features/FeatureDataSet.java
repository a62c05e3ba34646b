package com.quadalin.ci.persistence.features;

import com.quadalin.ci.persistence.PersistenceException;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Persistable set of model elements, which can be used in different project
 * features.
 */
public interface FeatureDataSet extends FeatureDataSetDescriptor
{

    /**
     * Content of the data set.
     * 
     * @return List of data set elements.
     */
    public List<EObject> getData();

    /**
     * Deletes data from resource.
     */
    public void delete() throws PersistenceException;

}
