/*
 * Removes mount points from each stream that migrateInputStream is given: the whole text is read,
 * every "<mountPoints " element whose span contains a mountedSharePoint or mountedPoint attribute
 * is cut out, and the result is returned as UTF-8 bytes. isStreamMigrationNeeded selects metamodel
 * proxies and the metamodel "project" stream, and migrateResources does no work.
 */
package com.quadalin.ci.persistence.spi.local.migration;

import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.local.spi.migration.Migrator;
import com.quadalin.ci.persistence.local.spi.migration.ResourcePersistenceContext;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.local.IRenamingPersistence;
import com.quadalin.ci.persistence.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Removes corrupted mount points from decomposition model streams.
 */
public class CorruptedMountedSharePointMigrator implements Migrator {
  private static final String MOUNT_POINT_START = "<mountPoints ";
  private static final String MOUNT_POINT_END = "</mountPoints>";
  private static final String IMMEDIATE_END = "/>";

  private static final String MOUNTED_SHARE_POINT_ATTRIBUTE = "mountedSharePoint=\"";
  private static final String MOUNTED_POINT_ATTRIBUTE = "mountedPoint=\"";

  @Override
  public String getPrintableName() {
    return "Corrupted Mounted Share Points Migrator";
  }

  @Override
  public void migrateResources(IRenamingPersistence storage, ResourcePersistenceContext context) {
    // do nothing
  }

  @Override
  public boolean isStreamMigrationNeeded(IResourcePersistence persistence, String streamId,
      ResourcePersistenceContext context) {
    ResourceInfo info = context.getDecoder().getResourceInfo(streamId);
    if (info != null) {
      String namespace = info.getNamespace();
      String resourceName = info.getResourceName();
      // && binds tighter than ||, so this is two alternatives: a proxy naming the metamodel, or
      // the metamodel "project" stream itself.
      if ("proxy".equals(namespace) && resourceName != null
          && resourceName.contains("com.quadalin.ci.metamodel")
          || "com.quadalin.ci.metamodel".equals(namespace) && "project".equals(resourceName)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public InputStream migrateInputStream(IResourcePersistence persistence, InputStream inputStream, String streamId,
      ResourcePersistenceContext context) {
    try {
      // The whole stream is buffered in memory as text.
      StringBuilder text = FileUtil.readText(inputStream);
      processMountPoints(text);
      return new ByteArrayInputStream(text.toString().getBytes("UTF-8"));
    } catch (IOException io) {
      throw new PersistenceRuntimeException(io);
    }
  }

  private void processMountPoints(StringBuilder text) {
    int nextPosition;
    int mountPointPosition = text.indexOf(MOUNT_POINT_START);
    while (mountPointPosition != -1) {
      // The next start is found before any edit, so it must be shifted whenever the current
      // element is removed.
      nextPosition = text.indexOf(MOUNT_POINT_START, mountPointPosition + 1);
      // find the end of the mount point
      int mountPointEnd = text.indexOf(IMMEDIATE_END, mountPointPosition);
      int mountPointFullEnd = text.indexOf(MOUNT_POINT_END, mountPointPosition);
      // With no terminator after the start, an unchecked IllegalStateException escapes without
      // being wrapped.
      if (mountPointEnd == -1 && mountPointFullEnd == -1) {
        throw new IllegalStateException("mount point without end");
      }
      int endOfMountPoint;
      // "/>" wins when there is no closing tag or the closing tag lies past the next start; for
      // "<mountPoints a/><mountPoints b>…</mountPoints>", "/>" is at 14 and the next start is at
      // 16, so the end is 16.
      if (mountPointEnd != -1 && (mountPointFullEnd == -1 || (nextPosition != -1 && mountPointFullEnd > nextPosition))) {
        // mount point with end /> exists and the end of the current mount point is probably not more
        // than the beginning of the next mount point
        endOfMountPoint = mountPointEnd + IMMEDIATE_END.length();
      } else {
        // the found mount point is normal (ends with </mountPoints>) or other mount point
        // located after </mountPoints> of the current mount point
        endOfMountPoint = mountPointFullEnd + MOUNT_POINT_END.length();
      }
      if (isMountPointCurrupted(text, mountPointPosition, endOfMountPoint)) {
        text.replace(mountPointPosition, endOfMountPoint, "");
        if (nextPosition != -1) {
          // Shifts by the removed length; in the example above, 16 characters are removed and the
          // next start moves from 16 to 0.
          nextPosition -= endOfMountPoint - mountPointPosition;
        }
      }
      // find the next
      mountPointPosition = nextPosition;
    }
  }

  private boolean isMountPointCurrupted(StringBuilder text, int start, int end) {
    // The attribute check covers the whole span, so an attribute on a nested child also marks the
    // element.
    String mountPoint = text.substring(start, end);
    if (mountPoint.indexOf(MOUNTED_SHARE_POINT_ATTRIBUTE) != -1) {
      return true;
    } else if (mountPoint.indexOf(MOUNTED_POINT_ATTRIBUTE) != -1) {
      return true;
    }
    return false;
  }

}
