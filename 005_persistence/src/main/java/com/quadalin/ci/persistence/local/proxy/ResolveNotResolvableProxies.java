package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

/**
 * In order to resolve a cross-resource reference all resources that could
 * hold the referenced target need to be loaded. Therefore references that
 * could not be resolveable with single matching resource under
 * <code>resolveIfMightResolveLater</code> false (e.g. packages not yet
 * proxified when stereotype property was being proxified) are not resolved. 
 * 
 * These references can be resolved by calling 
 * {@link #resolveAll(Collection, boolean)} with second parameter to 
 * <code>true</code> with collection of objects (project resources) for which 
 * the cross-resource references should be resolved. Work is done only if 
 * necessary resources are being loaded (for auto load resources or explicitly 
 * loaded on demand) - interface implementation does have the sanity check.
 * 
 * The non resolved cross-resource references are not being saved in regular 
 * model resources. To save non resolvable cross-resource references call
 * {@link #resolveAll(Collection, boolean)} with second parameter set to
 * <code>false</code>.
 * 
 * 
 */
public interface ResolveNotResolvableProxies
    extends Resolver, IProjectService
{
    /**
     * Pass true to resolve pending references when the needed resources are loaded. Pass false
     * before saving so that references which still cannot be resolved are kept.
     */
    void resolveAll(Collection<EObject> scopes, boolean onlyIfAutoLoadOrLoad);
}
