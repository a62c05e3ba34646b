package com.quadalin.ci.persistence.versioning;

import com.quadalin.annotation.OpenApiAll;

import java.util.Date;

/**
 * This descriptor describes versioning service for an project version. All data is optional, but versioning services in particular persistence technology will
 * implement them.
 *
 */
@OpenApiAll
public interface IVersionDescriptor {

	/**
	 * Returns version name.
	 *
	 * @return version name as <i>String</i>
	 */
	String getName();

	/**
	 * Returns version date when it was submitted.
	 *
	 * @return version date as <i>Date</i>
	 */
	Date getDate();

	/**
	 * Returns version author
	 *
	 * @return version author as <i>String</i>
	 */
	String getAuthor();

	/**
	 * Gets comment for version. If such value is not provided, it should be null.
	 *
	 * @return comment or null value if not provided during set (check in)
	 */
	public String getComment();

	/**
	 * Gets version of reverted changes (if this version is revert of particular changes to previous version).
	 *
	 * @return version name or <code>null</code> if versioning system does not provide this info.
	 */
	public String getRevertedVersion();

}
