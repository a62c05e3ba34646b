package com.quadalin.ci.persistence.features;

import java.util.Set;

/**
 * Abstract implementation of feature handler.
 * <p>
 * Any custom feature handler implementation <em>must</em> extend this class
 * or implement the {@link IProjectFeatureHandler} interface.
 */
public abstract class AbstractFeatureHandler implements IProjectFeatureHandler {

    private String namespace;
    private String name;
    private Set<String> dependencies;

    /**
     * Creates a new handler
     *
     * @param namespace namespace of the feature
     * @param name name of the given feature (human readable)
     * @param dependencies list of feature dependencies (namespaces)
     */
    public AbstractFeatureHandler(final String namespace, final String name, final Set<String> dependencies) {
        this.namespace = namespace;
        this.name = name;
        // The set is kept as passed; a null here is returned unchanged by getDependencies().
        this.dependencies = dependencies;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        // Every subclass reports "1.0" unless it overrides this, whatever namespace or name it was
        // built with.
        return "1.0";
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public Set<String> getDependencies() {
        return dependencies;
    }

	@Override
	public int getInternalVersion() {
		// Defaults to 0 for all subclasses that do not override it.
		return 0;
	}
}
