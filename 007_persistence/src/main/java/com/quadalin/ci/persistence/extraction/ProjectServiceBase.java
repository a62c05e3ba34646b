package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockableProject;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.ecore.EObject;

/**
 * Base class for services. It provides basic functionality regarding validation and locking.
 *
 */
public abstract class ProjectServiceBase implements IProjectService {
  protected IProject project;
  private ILockManager lockManager;

  /**
   * Constructor available for subclasses.
   * @param project is belonging project.
   */
  public ProjectServiceBase(final IProject project) {
    this.project = project;
  }

  /**
   * Implements required method for obtaining project.
   * @return value passed to constructor
   */
  @Override
  public IProject getProject() {
    return project;
  }

  /**
   * Rethrows given exception if not null.
   * @param <T> is type of exception
   * @param e is exception to rethrow or null.
   * @throws T if e is not null
   */
  protected <T extends Exception> void rethrowIfNotNull(final T e) throws T {
    // A null argument does nothing, so callers can pass an exception variable that may never have
    // been set.
    if (e != null)
      throw e;
  }

  protected void lockIfNeeded(EObject obj) {
    if (project instanceof ILockableProject) {
      // The lock manager is fetched on first use and cached for later calls.
      if (lockManager == null) {
        lockManager = ((ILockableProject)project).getLockManager();
      }
      // Only objects the manager reports as needing a lock are locked. Projects that are not
      // lockable skip locking entirely.
      if (lockManager.needLock(obj)) {
        lockManager.lock(obj, false, null);
      }
    }
  }

  /**
   * @param dividend is dividend
   * @param divisor is divisor
   * @return 0 if divisor is not positive
   */
  protected int safeDivide(final int dividend, final int divisor) {
    // Integer division truncates, so 10 and 4 give 2. A divisor of 0 or below gives 0 instead of
    // throwing.
    return divisor > 0 ? dividend / divisor  : 0;
  }
}
