/*
 * Hands out one SharePointOperations per handler name. The first request for a name builds a
 * ProxySharePointManagerImpl for this project, and later requests reuse it from a FeatureCache
 * created with the project's service event bus.
 */
package com.quadalin.ci.persistence.options;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.internal.FeatureCache;
import com.quadalin.ci.persistence.mounting.IProxyMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.spi.AbstractProject;

public class CachingProxySharePointManagerProvider implements SharingService {

   private AbstractProject project;
   private FeatureCache<SharePointOperations> managerCache;

   public CachingProxySharePointManagerProvider(AbstractProject project) {
      this.project = project;
      managerCache = new FeatureCache<SharePointOperations>(project.getProjectServiceEventBus());
   }

   @Override
   public SharePointOperations getSharingOperations(IProxyMountingProjectFeatureHandler handler) {
      if (handler == null) {
         throw new IllegalArgumentException("Handler can not be null");
      }
      // The cache key is the handler name alone, so two handlers with the same name share one
      // manager.
      SharePointOperations o = managerCache.getFeature(handler.getName());
      if (o == null) {
         o = createManager(handler);
         managerCache.putFeature(handler.getName(), o);
      }
      return o;
   }

   /**
    * Subclasses can override this to supply another implementation; the caller caches whatever is
    * returned.
    */
   protected SharePointOperations createManager(IProxyMountingProjectFeatureHandler handler) {
      return new ProxySharePointManagerImpl(project, handler);
   }

   @Override
   public IProject getProject() {
      return this.project;
   }
}
