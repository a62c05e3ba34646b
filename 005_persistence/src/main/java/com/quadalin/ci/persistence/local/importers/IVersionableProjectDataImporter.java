/*
 * Adds overloads that take an IVersionDescriptor, so both the import check and the shallow
 * decomposition descriptor lookup can target a given version from a versionable repository.
 */
package com.quadalin.ci.persistence.local.importers;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionDescriptor;
import com.quadalin.ci.persistence.versioning.IVersionableProjectRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public interface IVersionableProjectDataImporter extends IProjectDataImporter {
    boolean canImport(IVersionableProjectRepository pr, URI uri, IVersionDescriptor vd);

    DecompositionDescriptor getDecompositionDescriptor(URI uri, IVersionDescriptor vd,
            IProgressMonitor monitor);
}
