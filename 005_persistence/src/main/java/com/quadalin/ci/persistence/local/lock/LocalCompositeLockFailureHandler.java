/*
 * Routes both local lock failure callbacks through the composite base class's handle method. Each
 * callback wraps itself in a HandleInvoker typed to ILocalLockFailureHandler, which replays the
 * same project and cause on every handler that handle passes to it.
 */
package com.quadalin.ci.persistence.local.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.spi.lock.AbstractCompositeLockFailureHandler;

/**
 * Custom composite failure handler to handle local lock errors.
 *
 */
public class LocalCompositeLockFailureHandler extends AbstractCompositeLockFailureHandler
    implements ILocalLockFailureHandler {

  @Override
  public boolean handleFeatureChange(final IProject project, final DecompositionLockException cause) {
    // The parameters are final so the anonymous invoker can capture them for each handler call.
    return handle(new HandleInvoker<ILocalLockFailureHandler>() {
      @Override
      public boolean invoke(ILocalLockFailureHandler handler) {
        // The handler's own answer is returned unchanged, so true means this handler claimed the
        // failure.
        boolean handled = handler.handleFeatureChange(project, cause);
        if (handled) {
          return handled;
        }
        return false;
      }
    }, ILocalLockFailureHandler.class);
  }

  @Override
  public boolean handleSharing(final IProject project, final RuntimeException cause) {
    return handle(new HandleInvoker<ILocalLockFailureHandler>() {
      @Override
      public boolean invoke(ILocalLockFailureHandler handler) {
        boolean handled = handler.handleSharing(project, cause);
        if (handled) {
          return handled;
        }
        return false;
      }
    }, ILocalLockFailureHandler.class);
  }
}
