/*
 * Project service that finds proxy EObjects: it tests one object, tests for orphaned proxies, and
 * lists every proxy.
 */
package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;

public interface ProxyService extends IProjectService {
    
    public boolean isProxy(EObject potentialProxy);
    
    public boolean isOrphanedProxy(EObject potentialProxy);
    
    public Collection<EObject> getAllProxies();
    
}
