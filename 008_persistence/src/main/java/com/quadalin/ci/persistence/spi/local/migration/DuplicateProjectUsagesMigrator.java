/*
 * Supplies ProjectUsagesRemover with the usages to remove from a stream. It groups the found
 * locators by used project URI, keeps the one with the longest usage contents in each group, and
 * returns all the others, logging each duplicate group as a warning.
 */
package com.quadalin.ci.persistence.spi.local.migration;

import com.quadalin.ci.persistence.spi.IResourcePersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Removes duplicate project usages, leaving only one per used project: the one with the longest usage content.
 */
public class DuplicateProjectUsagesMigrator extends ProjectUsagesRemover {

  private static final Logger LOGGER = Logger.getLogger(DuplicateProjectUsagesMigrator.class);

  @Override
  public String getPrintableName() {
    return "Duplicate Project Usages Migrator";
  }

  @Override
  protected List<ProjectUsageLocator> getUsagesToRemove(IResourcePersistence persistence, String streamId,
      List<ProjectUsageLocator> originalFoundLocators) {
    // group by used project URI
    Map<String, List<ProjectUsageLocator>> groupedUsages = new HashMap<String, List<ProjectUsageLocator>>();
    for (ProjectUsageLocator locator : originalFoundLocators) {
      List<ProjectUsageLocator> usages = groupedUsages.get(locator.usedProjectURI);
      if (usages == null) {
        groupedUsages.put(locator.usedProjectURI, usages = new ArrayList<ProjectUsageLocator>());
      }
      usages.add(locator);
    }

    // process the gathered usages, saving only the thickest ones from each group
    List<ProjectUsageLocator> usagesToRemove = new ArrayList<ProjectUsageLocator>();
    for (Map.Entry<String, List<ProjectUsageLocator>> entry : groupedUsages.entrySet()) {
      List<ProjectUsageLocator> usages = entry.getValue();
      // A group with a single usage contributes nothing to remove.
      if (usages.size() > 1) {
        String usedProjectURI = entry.getKey();
        int maxLength = 0;
        int maxLengthIndex = 0;
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("Found duplicate usages for used project ").append(usedProjectURI)
            .append(". Persistence: ").append(persistence.getLocationURI()).append(", stream ID: ").append(streamId);
        // find the thickest usage
        for (int i = 0; i < usages.size(); i++) {
          ProjectUsageLocator usage = usages.get(i);
          logMessage.append("\nUsage (").append(i + 1).append("):\n").append(usage.usageContents);
          // The strict comparison keeps the first of equal lengths: for lengths 5, 9, 9 the usage
          // at index 1, logged as (2), is kept; if every content is empty, index 0 is kept.
          if (usage.usageContents.length() > maxLength) {
            maxLength = usage.usageContents.length();
            maxLengthIndex = i;
          }
        }
        logMessage.append("\nRemoving all usages except for (").append(maxLengthIndex + 1).append(")");
        LOGGER.warn(logMessage.toString());
        // all except the thickest one will be removed
        usages.remove(maxLengthIndex);
        usagesToRemove.addAll(usages);
      }
    }
    return usagesToRemove;
  }

}
