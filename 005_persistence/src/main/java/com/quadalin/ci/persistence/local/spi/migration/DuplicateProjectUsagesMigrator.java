/*
 * Picks which project usages of a decomposition stream to remove when several point at the same
 * used project URI. Usages are grouped by that URI. Every group larger than one keeps the usage
 * with the longest contents, and the others are returned for the superclass to remove. A warning
 * lists all usages in the group and which one survives.
 */
package com.quadalin.ci.persistence.local.spi.migration;

import com.quadalin.ci.persistence.local.spi.files.IResourcePersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DuplicateProjectUsagesMigrator extends ProjectUsagesRemover
{
	private static final Logger LOGGER = Logger.getLogger(DuplicateProjectUsagesMigrator.class);

	@Override
	public String getPrintableName()
	{
		return "Duplicate Project Usages Migrator";
	}

	@Override
	protected List<ProjectUsageLocator> getUsagesToRemove(IResourcePersistence resourcePersistence, String decompositionStreamId,
		List<ProjectUsageLocator> usages)
	{
		// Groups keep the order of the input list, which settles ties below.
		Map<String, List<ProjectUsageLocator>> usagesByUsedProjectUri = new HashMap<String, List<ProjectUsageLocator>>();
		for (ProjectUsageLocator locator : usages)
		{
			List<ProjectUsageLocator> usagesForProject = usagesByUsedProjectUri.get(locator.usedProjectURI);
			if (usagesForProject == null)
			{
				usagesForProject = new ArrayList<ProjectUsageLocator>();
				usagesByUsedProjectUri.put(locator.usedProjectURI, usagesForProject);
			}
			usagesForProject.add(locator);
		}
		List<ProjectUsageLocator> toRemove = new ArrayList<ProjectUsageLocator>();
		for (Map.Entry<String, List<ProjectUsageLocator>> entry : usagesByUsedProjectUri.entrySet())
		{
			List<ProjectUsageLocator> usg2remove = entry.getValue();
			// A lone usage for a project is never removed.
			if (usg2remove.size() > 1)
			{
				String usedProjectUri = entry.getKey();
				// the usage with the longest contents is kept
				int index2dontRemove = 0;
				// Starting at 0 means that when every usage has empty contents, the first is kept.
				int biggest = 0;
				StringBuilder sb = new StringBuilder();
				sb.append("Found duplicate usages for used project ").append(usedProjectUri).append(". Persistence: ").append(resourcePersistence.getLocationURI()).append(", stream ID: ").append(decompositionStreamId);
				for (int i = 0; i < usg2remove.size(); i++)
				{
					ProjectUsageLocator locator = (ProjectUsageLocator)usg2remove.get(i);
					sb.append("\nUsage (").append(i + 1).append("):\n").append(locator.usageContents);
					// The strict comparison keeps the first of equally long usages: lengths 10,
					// 25, 25 keep the second and remove the first and third.
					if (locator.usageContents.length() > biggest)
					{
						biggest = locator.usageContents.length();
						index2dontRemove = i;
					}
				}
				sb.append("\nRemoving all usages except for (").append(index2dontRemove + 1).append(")");
				LOGGER.warn(sb.toString());
				// Removes by position from the grouped list, not from the caller's usages; the
				// rest of the group is what gets removed.
				usg2remove.remove(index2dontRemove);
				toRemove.addAll(usg2remove);
			}
		}
		return toRemove;
	}
}
