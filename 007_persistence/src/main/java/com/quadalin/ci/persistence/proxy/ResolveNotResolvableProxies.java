package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * Interface for object which will try to find out if pending proxies from INSTANCE_MANAGER can be resolved
 * Note *ALL* proxies, not only those who are not supposed to be resolved!
 */
public interface ResolveNotResolvableProxies extends Resolver, IProjectService {

}
