/*
 * Builds a DecompositionDescriptor for the primary project located at the given URI. Progress is
 * reported to the monitor, and failures are thrown as PersistenceException.
 */
package com.quadalin.ci.persistence.spi.decomposition;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.PersistenceException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;

public interface DecompositionDescriptorService {

	DecompositionDescriptor getDecompositionDescriptor(URI primaryUri, IProgressMonitor monitor)
			throws PersistenceException;

}
