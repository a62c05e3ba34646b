package com.quadalin.ci.persistence.local.spi.decompositionversion;

import com.quadalin.ci.metamodel.project.Project;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.eclipse.emf.common.util.EMap;

/**
 * Class that helps to resolve all tasks to establish version of project and to compare it
 */
public class DecompositionVersionUtility
{
	/**
	 * Property key under which the version id is stored in the project properties map.
	 */
	private static final String VERSION_KEY = "CI_VERSION";

	/**
	 * Declaration order is the version order: each constructor appends its text to
	 * VERSIONS_IN_ORDER, so new versions must go at the end.
	 */
	public enum Version
	{
		V1702_SP1("V1702_SP1"),
		V1702_SP2("V1702_SP2");

		final String text;

		Version(final String theText)
		{
			text = theText;
			VERSIONS_IN_ORDER.add(text);
		}
	}

	/**
	 * Filled by the Version constructors; a version's position here is its rank in comparisons.
	 */
	private static List<String> VERSIONS_IN_ORDER = new ArrayList<String>();

	/**
	 * Returns the current version.
	 * 
	 * @return current version
	 */
	public static Version getCurrentVersion()
	{
		return Version.V1702_SP1;
	}

	/**
	 * True when no version is saved, the saved id is unknown (index -1), or it ranks lower.
	 * Example: saved "V1702_SP1" (index 0) against V1702_SP2 (index 1) gives true.
	 */
	public static boolean isBeforeVersion(final @Nonnull Version theComparableVersion, final @Nonnull EMap<String, String> theProperties)
	{
		String id = getCurrentVersion(theProperties);
		return !(id != null && getVersionIndex(id) >= getVersionIndex(theComparableVersion.text));
	}

	private static int getVersionIndex(final @Nonnull String theId)
	{
		return VERSIONS_IN_ORDER.indexOf(theId);
	}

	/**
	 * Gets saved version id or null if no version saved.
	 * 
	 * @param theProperties
	 * @return id or null.
	 */
	private static @CheckForNull String getCurrentVersion(final @Nonnull EMap<String, String> theProperties)
	{
		return (String) theProperties.get(VERSION_KEY);
	}

	/**
	 * Saves current version to project properties
	 * 
	 * @param theProject
	 */
	public static void saveCurrentVersionToProjectProperties(final @Nonnull Project theProject)
	{
		writeVersionInMap(theProject.getProperties(), getCurrentVersion());
	}

	/**
	 * Checks that saved version is older than specified version. If not saved or less than specified - should return true
	 * 
	 * @param theComparableVersion
	 *            version which is compared
	 * @param theProject
	 *            project where version is kept
	 * @return true if saved version is older than specified version
	 */
	public static boolean isBeforeVersion(final @Nonnull Version theComparableVersion, final @Nonnull Project theProject)
	{
		return isBeforeVersion(theComparableVersion, theProject.getProperties());
	}

	/**
	 * Writes version to map
	 * 
	 * @param theProperties
	 *            map where version id will be written
	 * @param theVersion - version which id to write
	 * @return previous value of property
	 */
	public static Object writeVersionInMap(final @Nonnull EMap<String, String> theProperties, final @Nonnull Version theVersion)
	{
		return theProperties.put(VERSION_KEY, theVersion.text);
	}
}
