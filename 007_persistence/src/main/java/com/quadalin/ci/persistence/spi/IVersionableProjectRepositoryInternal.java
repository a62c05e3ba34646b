/*
 * Internal API for versioned project repositories. It looks up version descriptors by version name
 * and versionable project descriptors by resource URI and namespace. It also gives a project
 * version string for a date and tells whether the sticky flag can be changed.
 */
package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.VersionableProjectDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionableProjectRepository;

import java.util.Date;

import org.eclipse.emf.common.util.URI;

public interface IVersionableProjectRepositoryInternal extends IVersionableProjectRepository
{

	public IVersionDescriptor getDescriptorByVersionName(URI projectURI,
			String versionName);

	public VersionableProjectDescriptor getVersionableProjectDescriptor(
			URI resourceURI, String namespace);

	public String getProjectVersionByDate(URI projectURI, Date date);

	public boolean supportsStickyFlagChange();

}
