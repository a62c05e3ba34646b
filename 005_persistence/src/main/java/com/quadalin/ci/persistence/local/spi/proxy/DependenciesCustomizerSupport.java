/*
 * Lets callers register and unregister dependency customizers with an implementing service.
 */
package com.quadalin.ci.persistence.local.spi.proxy;

public interface DependenciesCustomizerSupport
{

    public void addDependenciesCustomizer( DependenciesCustomizer customizer );

    public void removeDependenciesCustomizer( DependenciesCustomizer customizer );
}
