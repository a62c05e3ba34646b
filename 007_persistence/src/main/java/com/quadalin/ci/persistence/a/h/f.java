package com.quadalin.ci.persistence.a.h;

import com.quadalin.ci.persistence.mounting.IMountLocationResult;
import com.quadalin.ci.persistence.mounting.MountLocation;

/**
 * The result of a getMount operation: either postponed, or holding the mount location.
 */
public class f implements IMountLocationResult {

  private final boolean postpone;

  private final MountLocation mountLocation;

  private f(boolean postpone, MountLocation mountLocation) {
    this.postpone = postpone;
    this.mountLocation = mountLocation;
  }

  @Override
  public boolean isPostpone() {
    return postpone;
  }

  /**
   * @return the mount location, null for a postponed result
   */
  @Override
  public MountLocation getMountLocation() {
    return mountLocation;
  }

  /**
   * The factory behind {@link IMountLocationResult.Factory#INSTANCE}.
   */
  public static class a_ implements IMountLocationResult.Factory {

    @Override
    public IMountLocationResult createPostponeResult() {
      return new f(true, null);
    }

    @Override
    public IMountLocationResult createMountResult(MountLocation value) {
      return new f(false, value);
    }
  }
}
