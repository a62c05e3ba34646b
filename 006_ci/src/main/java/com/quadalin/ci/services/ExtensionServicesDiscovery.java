/*
 * Collects the services published under one name from two sources: first the shared in-memory
 * registry, then, while the Eclipse platform runs, each configuration element contributed for that
 * name. Each call creates new instances of the extension classes.
 */
package com.quadalin.ci.services;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class ExtensionServicesDiscovery implements ServicesDiscovery {
  private static final Logger logger = Logger.getLogger(ExtensionServicesDiscovery.class);

  @SuppressWarnings("unchecked")
  @Override
  public <T> Collection<T> getServices(String serviceName) {
    Collection<T> services = new ArrayList<T>();
    services.addAll(ServicesRegistry.INSTANCE.getServices(serviceName));
    // When no platform is running, the extension registry is not consulted, so the result holds
    // only the registered services.
    if (isPlatformRunning()) {
      IConfigurationElement[] extensions = Platform.getExtensionRegistry().getConfigurationElementsFor(serviceName);
      for (IConfigurationElement configurationElement : extensions) {
        String className = configurationElement.getAttribute("class");
        logger.info("Persistence type class '" + className + "'");
        try {
          // If an element's class cannot be created, it is logged and skipped, and the remaining
          // elements still load.
          T service = (T)configurationElement.createExecutableExtension("class");
          services.add(service);
        } catch (CoreException coreException) {
          logger.error("Failed to instantiate '" + className + "'", coreException);
        }
      }
    }

    return services;
  }

  private boolean isPlatformRunning() {
    return Platform.isRunning();
  }

}
