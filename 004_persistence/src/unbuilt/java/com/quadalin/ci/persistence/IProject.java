package com.quadalin.ci.persistence;

import com.quadalin.annotation.OpenApiAll;
import com.quadalin.ci.persistence.features.FeatureDataManager;
import com.quadalin.ci.persistence.features.FeatureDataSetFilter;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.services.Serviceable;

import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Represents data from project's location.
 *
 */
@OpenApiAll
public interface IProject extends Serviceable {

    /**
     * @return project repository of this project
     */
    IProjectRepository getProjectRepository();

    /**
     * Gets original (not transformed by external mapper) location URI of this project.
     *
     * @return URI of this project
     */
    URI getLocationURI();

    /**
     * Returns id of this project. Project ID is an identifier that can be used for project to project references.
     *
     * @return id of the project
     */
    String getProjectID();

    /**
     * No setter exists here, so read-only state can't be changed through this interface. It is
     * reported by each implementation.
     */
    boolean isReadOnly();

    /**
     * @return user friendly project name or empty string
     */
    String getName();

    /**
     * getName promises a name or an empty string, never null. ProjectDescriptor likewise turns a
     * null name into an empty string, so readers of either never see null.
     */
    void setName(String name);

    /**
     * @return description of project or empty string if project has no description
     */
    String getDescription();

    /**
     * getDescription promises an empty string when there is no description. This setter declares
     * no check of its own on null input.
     */
    void setDescription(String desc);

    /**
     * Get project descriptor for this project. Descriptor can be either generated from manager description or take from
     * the project data file
     */
    ProjectDescriptor getProjectDescriptor();

    /**
     * Returns feature specified by class. Feature which is an instance of class is checked for attached and returned if
     * available. May return {@code null}
     */
    <T extends IProjectFeature> T getFeature(Class<T> clazz);

    /**
     * Returns Set of feature namespaces installed in this IProject.
     */
    Set<String> getInstalledFeatures();

    /**
     * Get feature manager for given project.
     *
     * @param descriptor describes for which to get feature manager. If not, the manager for latest version of feature
     * installed will be returned. If such feature is not installed the null will be returned. The project resource set
     * is used for storing the data
     * @param filters an optional filters which can be used for exclude or point particular data set that need to be
     * included into result. Only 1st filter will be used
     */
    FeatureDataManager getFeatureDataManager(IProjectFeatureDescriptor descriptor,
            @CheckForNull FeatureDataSetFilter... filters);

    /**
     * Call {@code handleFeatureImport()} for every imported feature to import it.
     *
     * @param monitor
     * @param featureTypes -type of features to import or null if import of features is not required
     * @throws NullPointerException when an unknown feature type requested
     * @throws PersistenceException if error occurs
     */
    void installFeatures(Set<String> featureTypes, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Call {@code handleFeatureUnload()} and {@code handleFeatureUninstall()} for every specified feature.
     *
     * @param monitor
     * @param featureNames -names of features to uninstall
     * @throws NullPointerException when an unknown feature type requested
     * @throws PersistenceException if error occurs
     */
    void uninstallFeatures(Set<String> featureNames, IProgressMonitor monitor) throws PersistenceException;

    /**
     * Get resource set associated with this project.
     *
     * @return resource set
     */
    ResourceSet getResourceSet();

    /**
     * Check if this project is a <b>new</b> project.
     *
     * @return true if the project is new, false otherwise
     */
    boolean isNew();

    /**
     * Add a {@link ProjectListener}. It will be notified about all existing, future and applied project events.
     *
     * @param listener listener to use
     */
    void addProjectListener(ProjectListener listener);

    /**
     * Remove a {@link ProjectListener}.
     *
     * @param listener listener to use
     */
    void removeProjectListener(ProjectListener listener);

    /**
     * Returns non-modifiable list of all attached project listeners.
     *
     * @return listeners
     */
    List<ProjectListener> getProjectListeners();

    /**
     * Register service of given class. Only one instance per class is allowed.
     *
     * @param serviceClass
     * @param service instance that implements serviceClass
     */
    @Override
    <T> void registerService(Class<T> serviceClass, T service);
}
