package com.quadalin.ci.persistence.spi.proxy;

/**
 * Indicates that this class allows for registration of a
 * {@link DependenciesCustomizer} extension.
 * 
 */
public interface DependenciesCustomizerSupport {

    /**
     * Adds a given {@link DependenciesCustomizer} to the internal structure of
     * the managing object.
     * 
     * @param customizer
     */
    void addDependenciesCustomizer(DependenciesCustomizer customizer);

    /**
     * Removed a given {@link DependenciesCustomizer} from the internal
     * structure of the managing object.
     * 
     * @param customizer
     */
    void removeDependenciesCustomizer(DependenciesCustomizer customizer);

}
