package com.quadalin.ci.persistence.mounting;

import com.quadalin.ci.persistence.a.h.f;

/**
 * The result of getMount operations.
 *
 */
public interface IMountLocationResult {

  /**
   * Returns true in case the MountLocation value cannot be provided at the moment, so the operation is postponed.
   *
   * In this case the client could wait for a while and then retry the processing.
   *
   * @return true if the mount location result is postponed
   */
  boolean isPostpone();

  MountLocation getMountLocation();

  static interface Factory {

    /**
     * Shared factory for building results.
     */
    Factory INSTANCE = new f.a_();

    /**
     * Result that tells the client to wait and retry later.
     */
    IMountLocationResult createPostponeResult();

    IMountLocationResult createMountResult(MountLocation value);
  }
}
