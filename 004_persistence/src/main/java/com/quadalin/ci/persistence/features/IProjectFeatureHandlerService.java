package com.quadalin.ci.persistence.features;

import java.util.List;
import java.util.Set;

/**
 * Resolves feature names to handlers. getHandlers returns the handlers for dependencies as well as
 * the requested ones, and getInverseHandlers gives them in inverse order. A miss is handled
 * differently by each lookup: getHandler returns null, while getHandlerByNamespace throws
 * IllegalArgumentException. The catalog may change between calls, so results from successive calls
 * need not agree.
 */
public interface IProjectFeatureHandlerService
{
    /**
     * Returns handlers for the given feature names, taking into account
     * dependencies and resolving conflicting version requirements if possible.
     * Be aware that catalog is continuously updating, it may change while this
     * method is called.
     * 
     * @param features
     *            collection of features for which handlers should be found
     * @return handlers, including handlers for required frameworks, that should be
     *         installed to match given features requirements
     * @throws FeatureDependencyException
     *             if no matching handler was found for the required dependencies
     */
    public List<IProjectFeatureHandler> getHandlers( Set<String> features ) throws FeatureDependencyException;

    /**
     * Returns handlers for the given feature names in inverse order.
     * 
     * @param features
     *            collection of features for which handlers should be found
     * @throws FeatureDependencyException
     *             if no matching handler was found for the required dependencies
     */
    public List<IProjectFeatureHandler> getInverseHandlers( Set<String> features ) throws FeatureDependencyException;

    /**
     * Returns handler for the given name. Be aware that catalog is
     * continuously updating, so may change after this method call.
     * 
     * @param name
     *            name of the feature handler
     * @return handler for the given name or null if handler is not found.
     */
    public IProjectFeatureHandler getHandler( String name );

    /**
     * Returns handler for the given namespace. Namespace is used as unique
     * identifier of the feature handler. If handler was not found {@link IllegalArgumentException}
     * is thrown.
	 * Be aware that catalog is continuously updating, so may change after this
	 * method call.
     * 
     * @param namespace
     *            namespace of the feature handler
     * @return handler for the given namespace.
     */
    public IProjectFeatureHandler getHandlerByNamespace( String namespace );

}
