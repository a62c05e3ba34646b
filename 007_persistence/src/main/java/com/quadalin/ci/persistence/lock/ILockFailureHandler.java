package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.services.ServicesRegistry;

import java.util.Iterator;

/**
 * The Interface ILockFailureHandler.
 */
public interface ILockFailureHandler {

	/**
	 * Handle feature change below locking level.
	 * @param project the project
	 * @param exception the exception
	 * @return true, if both operations should be tried again, false if failure is not handled.
	 */
	boolean  handleFeatureChange(IProject project, DecompositionLockException exception);
	
	/**
	 * Handle failure to share a project.
	 * @param project the project
	 * @param exception the exception
	 * @return true, if project should be saved again to the same location, false if failure is not handled.
	 */
	boolean handleSharing(IProject project, RuntimeException exception);
	
	/**
	 * The Adapter implementation of handler interface, simply not handling any failures. 
	 */
	public static abstract class Adapter implements ILockFailureHandler {

		/**
		 * Adapter defaults report every failure as unhandled, so subclasses override only the case
		 * they handle.
		 */
		@Override
		public boolean handleFeatureChange(IProject project, DecompositionLockException exception) {
			return false;
		}

		@Override
		public boolean handleSharing(IProject project, RuntimeException exception) {
			return false;
		}
	}
	/**
	 * The instance implementation of handler interface, simply delegating to first active ILockFailureHandler service.  
	 */
	public static final ILockFailureHandler INSTANCE = new ILockFailureHandler() {

		@Override
		public boolean handleFeatureChange(IProject project, DecompositionLockException exception) {
			// The handler is looked up on every call, so a service registered after class loading
			// is still used.
			ILockFailureHandler h = getHandler();
			// With no registered handler, the failure counts as unhandled and is not retried.
			if (h!=null)
				return h.handleFeatureChange(project, exception);
			else
				return false;
		}

		@Override
		public boolean handleSharing(IProject project, RuntimeException exception) {
			ILockFailureHandler h = getHandler();
			if (h!=null)
				return h.handleSharing(project, exception);
			else
				return false;
		}

		private ILockFailureHandler getHandler() {
			// Only the first service the registry returns is used, and any further handlers are
			// ignored. The cast throws ClassCastException if a service registered under this name
			// does not implement the interface.
			Iterator<?> iter = ServicesRegistry.INSTANCE.getServices(ILockFailureHandler.class.getName()).iterator();
			if (iter.hasNext())
				return (ILockFailureHandler) iter.next();
			else
				return null;
		}
	}; 
}
