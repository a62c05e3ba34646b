/*
 * Looks up what an object became: after a move, the object itself; after copying, its copy.
 */
package com.quadalin.ci.persistence.migration;

import org.eclipse.emf.ecore.EObject;

public interface ITransferedData {
    EObject getTransfered(EObject origin);
}
