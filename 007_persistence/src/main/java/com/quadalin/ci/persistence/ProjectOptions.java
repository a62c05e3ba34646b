package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.proxy.SnapshotPreprocessor;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.spi.proxy.PackageURIRemapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Options of {@link IProject} that must be set at the creation of the {@link IProject} to
 * make effect.
 */
public final class ProjectOptions {
	
	/**
	 * Mode for loading attached projects.<br>
	 * <b>NOTE</b>:<br> Normally, if you provide a resource resolver and something is
	 * changed by resolver, you need to use {@link #FORCE FORCE} mode. There is a
	 * working scenario when resolver does not change anything and {@link #SKIP SKIP}
	 * mode can be used.
	 * 
	 * @see ProjectInitParams#getResourceResolver()
	 * @see IProjectInternal#saveState()
	 */
	public static enum LoadMode {
		/**
		 * <p>Use default attached projects loading mode defined by {@link IProject}</p>
		 */
		DEFAULT,
		/**
		 * <p>Attached projects are not loaded at all.<p>
		 * <p>If <tt>SKIP</tt> mode is used, the <b>Saving of the
		 * <tt>IProject</tt> won't trigger the saving of its attached
		 * projects</b>!</p>
		 */
		SKIP,
		/**
		 * <p>When the <tt>IProject</tt> state is saved, the attached <b>all the
		 * projects are explicitly loaded</b>.</p>
		 */
		FORCE
	}
	
	/**
	 * Created eagerly in the constructor, unlike the filter and remapper collections below, so the
	 * snapshot preprocessor methods never see null.
	 */
	private Set<SnapshotPreprocessor> preProcessorSet;
	private boolean enableProxyService;
	private boolean preloadProject;
	private LoadMode loadMode;
	private boolean treeUpdatedBeforeSave;
	
	/**
	 * Filters for filtering values of specific type, while the
	 * <tt>IState</tt> is collected for the {@link IStateProxy} components.
	 */
	private Set<ValueFilter> proxyValueFilters;
	
	/**
	 * Remappers of package URIs for reading and
	 * writing EMF resource files during importing or exporting  the
	 * {@link IProject} or while {@link IProject} is loaded.
	 *
	 * @see PackageURIRemapper
	 */
	private List<PackageURIRemapper> packageURIRemappers;
	
	/**
	 * Defaults: proxies off, no preloading, DEFAULT load mode, tree not updated before save.
	 * Filters and remappers stay null until their getters first run.
	 */
	public ProjectOptions() {
		preProcessorSet = new HashSet<SnapshotPreprocessor>();
		enableProxyService = false;
		preloadProject = false;
		// DEFAULT rather than null, so a caller that never sets a mode still gets a real enum
		// value.
		loadMode = LoadMode.DEFAULT;
		treeUpdatedBeforeSave = false;
	}
	
	/**
	 * Check if proxy service is enabled. Proxy service is used while
	 * serializing {@link IState} objects (represented by Magicdraw <tt>Element</tt>)
	 * into {@link IStateProxy}, and deserializing it back into {@link IState} objects.
	 * 
	 * @return <code>true</code> if the proxy service is enabled
	 * @see IProjectState
	 * @see IStateProxy 	*/
	public boolean getEnableProxyService() {
		return enableProxyService;
	}
	
	/**
	 * Set if proxy service is enabled.
	 * 
	 * @param enableProxyService if <code>true</code> then the proxies will be created
	 * @see #getEnableProxyService()
	 * @see IStateProxy */
	public void setEnableProxyService(boolean enableProxyService) {
		this.enableProxyService = enableProxyService;
	}
	
	/**
	 * Get if the attached projects must be loaded together with this project. Default
	 * value is <tt>false</tt>, which indicates lazy loading of the attached projects.
	 * 
	 * @return if <code>true</code> then the attached projects must be loaded
	 * @see #getAttachedProjectLoadMode()
	 * @see #setAttachedProjectLoadMode(LoadMode loadMode)
	 */
	public boolean getPreloadProject() {
	    return preloadProject;
	}
	
	/**
	 * Set if the attached projects must be loaded together with this project. Default
	 * value is <tt>false</tt>, which indicates lazy loading of the attached projects.
	 * 
	 * @param preloadProject if <code>true</code> then the attached projects must be
	 * loaded
	 * @see #getAttachedProjectLoadMode()
	 * @see #setAttachedProjectLoadMode(LoadMode loadMode)
	 */
	public void setPreloadProject(boolean preloadProject) {
	    this.preloadProject = preloadProject;
	}
	
	/**
	 * Get mode for loading attached projects. It allows to skip loading of the attached
	 * projects even if they had been already loaded, avoiding potential cycles in the
	 * {@link IState} state tree.
	 * <p>
	 * Normally, if you do not set
	 * {@link ProjectInitParams#setResourceResolver(com.quadalin.ci.persistence.resolver.IResourceResolver)
	 * IResourceResolver}, you can currently use {@link LoadMode#DEFAULT DEFAULT} mode,
	 * which simply loads the attached projects during {@link IProject} init.
	 * </p>
	 * <p>
	 * If something is changed by resolver, you need to use {@link LoadMode#FORCE FORCE}
	 * mode. This loads all the attached projects right away during {@link IProject}
	 * save.
	 * </p>
	 * <p>
	 * There is a working scenario when resolver does not change anything and
	 * {@link LoadMode#SKIP SKIP} mode can be used.
	 * </p>
	 * 
	 * @return load mode for attached projects
	 * @see IProjectInternal#saveState()
	 * @see ProjectInitParams#setResourceResolver(com.quadalin.ci.persistence.resolver.IResourceResolver)
	 * @see #setAttachedProjectLoadMode(LoadMode loadMode)
	 * @see IProjectInternal#saveState()
	 */
	public LoadMode getAttachedProjectLoadMode() {
	    return loadMode;
	}
	
	/**
	 * Set mode for loading attached projects. It allows to skip loading of the attached
	 * projects even if they had been already loaded, avoiding potential cycles in the
	 * {@link IState} state tree.
	 * <p>
	 * Normally, if you do not use
	 * {@link ProjectInitParams#setResourceResolver(com.quadalin.ci.persistence.resolver.IResourceResolver)
	 * IResourceResolver} or anything changes, you can trigger {@link LoadMode#FORCE
	 * FORCE} loading so the attached projects are loaded right away, preventing later
	 * dynamic loading and probably cycles in the {@link IState} state tree.
	 * </p>
	 * 
	 * @param loadMode mode to load attached projects
	 * @see IProjectInternal#saveState()
	 * @see #getAttachedProjectLoadMode()
	 * @see IProjectInternal#saveState()
	 */
	public void setAttachedProjectLoadMode(LoadMode loadMode) {
	    // No null check; a null passed here is stored and later returned by
	    // getAttachedProjectLoadMode instead of DEFAULT.
	    this.loadMode = loadMode;
	}
	
	/**
	 * Checks if the {@link IContainerState} tree is updated before the
	 * {@link IProject} is saved.
	 * 
	 * @return whether the {@link IContainerState} tree is updated before the
	 * {@link IProject} is saved, returns false by default.
	 * 
	 * @see #setTreeUpdatedBeforeSave(boolean)
	 */
    public boolean isTreeUpdatedBeforeSave() {
        return treeUpdatedBeforeSave;
    }
    
    /**
     * Sets the option whether the {@link IContainerState} tree is updated before
     * saving the {@link IProject}.
     * @param uodatedBeforeSave updated ({@code true}) or not ({@code false}).
     * 
     * @see #isTreeUpdatedBeforeSave()
     */
    public void setTreeUpdatedBeforeSave(boolean uodatedBeforeSave) {
        this.treeUpdatedBeforeSave = uodatedBeforeSave;
    }
    
	/**
	 * Copies every option into a new instance. The collections get new containers, so adding to or
	 * removing from the copy leaves this instance alone. The filter, remapper and preprocessor
	 * objects themselves are shared, not duplicated.
	 */
	public ProjectOptions aNewInstace() {
		final ProjectOptions result = new ProjectOptions();
		result.enableProxyService = enableProxyService;
		result.preloadProject = preloadProject;
		result.loadMode = loadMode;
		result.treeUpdatedBeforeSave = treeUpdatedBeforeSave;
		// Going through the getters on both sides means null lazy fields become empty collections.
		// As a side effect, this instance's own filter and remapper collections are also created.
		result.getProxyValueFilters().addAll(getProxyValueFilters());
		result.getPackageURIRemappers().addAll(getPackageURIRemappers());
		result.getSnapshotPreprocessors().addAll(getSnapshotPreprocessors());
		return result;
	}
	

	/**
	 * Get {@link Set 'a set'} of {@link ValueFilter value filters}.
	 * {@link ValueFilter Value filters} for filtering values of specific type, while 
	 * the <tt>IState</tt> is collected for the {@link IStateProxy} components.
	 * 
	 * @return 'a set' of {@link ValueFilter value filters}
	 */
	public Set<ValueFilter> getProxyValueFilters() {
		// Created on first access, so this never returns null. The returned set is the live field:
		// callers add filters by mutating it directly.
		if (null == proxyValueFilters) {
			proxyValueFilters = new HashSet<ValueFilter>();
		}
		return proxyValueFilters;
	}
	
	/**
	 * Get {@link List 'a list'} of {@link PackageURIRemapper package URI
	 * remappers}.
	 * {@link PackageURIRemapper Package URI remappers} for reMappings of package URIs
	 * for reading and writing EMF resource files during importing or exporting  the
	 * {@link IProject} or while {@link IProject} is loaded.
	 * 
	 * @return 'a list' of {@link PackageURIRemapper package URI remappers}
	 */
	public List<PackageURIRemapper> getPackageURIRemappers() {
		// Created on first access, never null, and returned live. Unlike the sets, this list keeps
		// insertion order and accepts the same remapper twice.
		if (null == packageURIRemappers) {
			packageURIRemappers = new ArrayList<PackageURIRemapper>();
		}
		return packageURIRemappers;
	}
	
	/**
	 * Adds a snapshot pre-processor.
	 * @param preprocessor snapshot pre-processor to add.
	 */
	public void addPreprocessor(final SnapshotPreprocessor preprocessor) {
		// Set semantics: adding an equal preprocessor again has no effect, and a single remove
		// call drops it.
		preProcessorSet.add(preprocessor);
	}
	
	/**
	 * Removes a snapshot pre-processor.
	 * @param preprocessor snapshot pre-processor to remove.
	 */
	public void removePreprocessor(final SnapshotPreprocessor preprocessor) {
		preProcessorSet.remove(preprocessor);
	}
	
	/**
	 * Gets all the snapshot pre-processors.
	 * @return collection of all the snapshot pre-processors. Returns empty collection if none.
	 */
	public Set<SnapshotPreprocessor> getSnapshotPreprocessors() {
		// Returns the live set, not a copy, so changes made through it go straight into these
		// options.
		return preProcessorSet;
	}
	
}
