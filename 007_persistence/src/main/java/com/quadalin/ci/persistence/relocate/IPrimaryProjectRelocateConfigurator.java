package com.quadalin.ci.persistence.relocate;

import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningFeatureProviderFactory;

/**
 * Extension of project re-locator configurator specific to primary projects.
 */
public interface IPrimaryProjectRelocateConfigurator extends IProjectRelocateConfigurator {

    /**
     * Sets if locks should be used while relocating project.
     *
     * @param useLocks when true locks are required for relocating projects.
     */
    void setUseLocks(boolean useLocks);

    /**
     * Gets lock usage requirement. Lock use means that files that are involved in
     * re-location operation will be locked and any attempts to modify file stamps since
     * last load operation would fail.
     *
     * @return true when locks required for relocating , false otherwise.
     */
    boolean isUseLocks();

    /**
     * Gets joining feature provider factory that is used during joining of re-located
     * projects.
     *
     * @return joining feature provider factory instance.
     */
    IProjectJoiningFeatureProviderFactory getProjectJoiningFeatureProviderFactory();

    /**
     * Sets joining feature provider factory for newly relocated projects. This property
     * is used when joining re-located projects.
     *
     * @param factory instance of {@link IProjectJoiningFeatureProviderFactory}
     */
    void setProjectJoiningFeatureProviderFactory(IProjectJoiningFeatureProviderFactory factory);

    /**
     * Gets callback that is responsible for handling unreolctable references and
     * resolving URIs of sub-referenced projects.
     *
     * @return instance of {@link IProjectRelocateCallback}.
     */
    IProjectRelocateCallback getCallback();

    /**
     * Sets callback that is responsible for handling unreloctable references and
     * resolving URIs of sub-referenced projects.
     *
     * @param callback instance of {@link IProjectRelocateCallback} or null.
     */
    void setCallback(IProjectRelocateCallback callback);

    /**
     * Gets source primary project.
     *
     * @return loaded source primary project.
     */
    IPrimaryProject getPrimaryProject();

    /**
     * Gets handle for project represented by set of project elements.
     *
     * @param project instance to get handle for.
     * @return instance of {@link IProjectHandle} or null when project is not part of
     *         source compound project.
     */
    IProjectHandle getHandle(IProject project);

    /**
     * Gets element set representing set of elements that belong to project that is
     * identified by given project handle.
     *
     * @param handle instance to get elements for.
     * @return instance of {@link IProject} or null when project is not part of source
     *         compound project.
     */
    IProject getProject(IProjectHandle handle);

    /**
     * Tells whether element set should be re-located in memory. In-memory re-location
     * requires that element set can be successfully attached and transformed to
     * decomposition. When element set does not have a decomposition associated in
     * memory, processing in memory is not performed and given element set is scheduled
     * for file re-locate.
     *
     * @param handle project handle to get information about.
     * @return when <code>true</code> source elements will be relocated in memory, when
     *         <code>false</code> source element set will be saved in new file.
     */
    boolean processInMemory(IProjectHandle handle);

}
