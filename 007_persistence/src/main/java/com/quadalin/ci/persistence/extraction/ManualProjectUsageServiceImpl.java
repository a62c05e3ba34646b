/*
 * Records, for one attached project, the manual usages among a map of attachments.
 * updateManualUsages replaces the whole record, getManualUsages gives a read-only live view of it,
 * and clearManualUsages empties it.
 */
package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Maintains information about the "manual" usages.
 */
public class ManualProjectUsageServiceImpl implements ManualProjectUsageService {
  private IAttachedProject attachedProject;
  /**
   * A LinkedHashMap keeps usages in the order the newAttachments map iterated them.
   */
  Map<IProject, ProjectAttachmentConfiguration> manualUsages = new LinkedHashMap<IProject, ProjectAttachmentConfiguration>();

  public ManualProjectUsageServiceImpl(IAttachedProject attachedProject) {
    this.attachedProject = attachedProject;
  }

  @Override
  public void updateManualUsages(IProject prj, Map<IProject, ProjectAttachmentConfiguration> newAttachments) {
    // Clearing first makes each update a full replacement, not a merge, so an empty newAttachments
    // map leaves no usages.
    manualUsages.clear();
    for (Map.Entry<IProject, ProjectAttachmentConfiguration> e : newAttachments.entrySet()) {
      // record only manual usages of the parent
      if (ProjectUtil.isProjectUsageManual(prj, e.getKey())) {
        // ProjectUtil.isProjectUsageManual decides, for each key, whether it is kept. The check
        // uses the prj argument, not the stored attachedProject.
        manualUsages.put(e.getKey(), e.getValue());
      }
    }
  }

  @Nonnull
  @Override
  public Map<IProject, ProjectAttachmentConfiguration> getManualUsages() {
    // The view is backed by the live map, so later updates and clears show through it, and callers
    // cannot modify it.
    return Collections.unmodifiableMap(manualUsages);
  }

  @Override
  public void clearManualUsages() {
    manualUsages.clear();
  }

  @Override
  public IProject getProject() {
    return attachedProject;
  }
}
