package com.quadalin.ci.persistence.features;

import java.util.Collection;

import javax.annotation.CheckForNull;

/**
 * Data Manager for the {@link FeatureDataSet}s of a project.
 */
public interface FeatureDataManager
{

    /**
     * Get names of all the saved {@link FeatureDataSet}s. Returned list will
     * contain both personal and common names.
     * 
     * @return list of saved data sets names.
     */
    public Collection<String> getFeatureDataSetNames();

    /**
     * Gets {@link FeatureDataSetDescriptor} for the {@link FeatureDataSet} with
     * given name. Use this method instead of
     * {@link #getFeatureDataSet(String)} when you need only descriptor for
     * data set, not the data set itself.
     * 
     * @param featureDataSetName
     *            name of the data set to be loaded.
     * @return data set descriptor that matches the name or null if no match was
     *         found.
     */
    @CheckForNull
    public FeatureDataSetDescriptor getFeatureDataSetDescriptor( String featureDataSetName );

    /**
     * Loads {@link FeatureDataSet} with given name.
     * 
     * @param featureDataSetName
     *            name of the data set to be loaded.
     * @return data set that matches the given name or null if no match was found.
     */
    @CheckForNull
    public FeatureDataSet getFeatureDataSet( String featureDataSetName );

    /**
     * Creates new {@link FeatureDataSet} with given name. If data set with given
     * name already exists this method returns it, not create a new one. If you
     * want to create a new data set or overwrite an old one with given name you
     * must use {@link FeatureDataSet#delete()} before.
     * 
     * @param featureDataSetName
     *            name of the data set to be created.
     * @return newly created data set or existing one that matches the name.
     */
    public FeatureDataSet createFeatureDataSet( String featureDataSetName );

    /**
     * Checks if {@link FeatureDataSet} with given name exists in the project.
     * 
     * @param featureDataSetName
     *            name of the data set to be checked.
     * @return true if such data set already exists.
     */
    public boolean featureDataSetExists( String featureDataSetName );

}
