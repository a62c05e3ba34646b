/*
 * Lazily supplies a shared OSGi BundleContext: from the persistence services bundle when the
 * Eclipse platform runs, otherwise by starting an embedded Equinox framework once.
 */
package com.quadalin.ci.persistence.osgi;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class ServiceRegister {
	
	private static Logger LOG = Logger.getLogger(ServiceRegister.class);
	private static volatile BundleContext bundleContext;
	
	private ServiceRegister() {

	}

	public static BundleContext getContext() {
		if (bundleContext == null) {

			if (Platform.isRunning()) {
				Bundle bundle = Platform.getBundle("com.quadalin.ci.persistence.services");
				bundleContext = bundle.getBundleContext();
			} else {
				
				synchronized (ServiceRegister.class) {
					// double check locking
					if(bundleContext == null){
						initContext();
					}
				}
			}
		}

		return bundleContext;
	}

	private static void initContext() {
		String[] equinoxArgs = { "-noExit", "-clean" };
		try {
			bundleContext = EclipseStarter.startup(equinoxArgs, null);

		} catch (Exception e) {
			// On failure the exception is only logged at debug level, so the field stays null,
			// getContext returns null, and the next call retries startup.
			LOG.debug("Can not init bundle context", e);
		}

	}
}
