/*
 * Passes each lookup to the shared singleton registry, so it returns whatever was registered
 * there.
 */
package com.quadalin.ci.services;

import org.apache.log4j.Logger;

public class SingletonServiceLocator implements SingletonServiceDiscovery {
  private static final Logger logger = Logger.getLogger(SingletonServiceDiscovery.class.getName());
  static {
    // Logs the package's implementation version once, when the class loads.
    logger.debug(SingletonServiceDiscovery.class.getPackage().getImplementationVersion());
  }

  @Override
  public <T> T getService(Class<T> serviceClass) {
    return SingletonServiceRegistry.INSTANCE.getService(serviceClass);
  }
}
