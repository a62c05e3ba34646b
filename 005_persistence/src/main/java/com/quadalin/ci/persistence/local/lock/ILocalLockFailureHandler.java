package com.quadalin.ci.persistence.local.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.spi.lock.ILockFailureHandler;

/**
 * Custom failure handler to handle local lock errors.
 *
 */
public interface ILocalLockFailureHandler extends ILockFailureHandler {

  /**
   * Singleton instance of composite handlers.
   */
  public static final ILocalLockFailureHandler INSTANCE = new LocalCompositeLockFailureHandler();

  /**
   * Adapter class that handles nothing.
   */
  public static abstract class Adapter implements ILocalLockFailureHandler {

    /**
     * Both callbacks answer false, so a subclass overrides only the case it deals with and reports
     * every other case as not handled.
     */
    @Override
    public boolean handleFeatureChange(IProject project, DecompositionLockException e) {
      return false;
    }

    /**
     * Sharing failures arrive as a plain RuntimeException, so an implementation must check the
     * concrete type itself before acting on it.
     */
    @Override
    public boolean handleSharing(IProject project, RuntimeException e) {
      return false;
    }
  }

  /**
   * Will be given {@link DecompositionLockException} which indicates that desired resource
   * does not exists but creating it is forbiden by feature switched off. Note that if
   * more then one sharing attempts fails this exceptions are combined into one exception
   * that has the same type.
   *
   * @param project the project at which problesm are handled.
   * @param e exception occurred
   *
   * @return true if exception was handled somehow, false otherwise.
   */
  public boolean handleFeatureChange(IProject project, DecompositionLockException e);

  /**
   * Handles problems occurring from mounted project during sharing in slave
   * project (or store levels) but should be handled in primary project.
   *
   * @param project the primary project
   * @param e exception thrown
   *
   * @return true if exception was handled somehow, false otherwise.
   */
  public boolean handleSharing(IProject project, RuntimeException e);

}
