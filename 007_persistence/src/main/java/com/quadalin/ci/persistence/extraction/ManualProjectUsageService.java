package com.quadalin.ci.persistence.extraction;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Service to store manual usages.
 *
 * @see ManualProjectUsageServiceImpl
 */
public interface ManualProjectUsageService extends IProjectService {
  /**
   * Updates this service with the new attachments.
   *
   * @param prj the project which sub projects should be stored
   * @param newAttachments new manual usages
   */
  void updateManualUsages(IProject prj, Map<IProject, ProjectAttachmentConfiguration> newAttachments);

  /**
   * Returns map of manual usages, if any.
   * @return map with manual usages. The result may be directly backed up by the internal map. Result is never null.
   */
  @Nonnull
  Map<IProject, ProjectAttachmentConfiguration> getManualUsages();

  /**
   * Clears internal map with manual usages.
   */
  void clearManualUsages();
}
