/*
 * Narrows the generic lock to locks whose subject is an EObject.
 */
package com.quadalin.ci.persistence.lock;

import org.eclipse.emf.ecore.EObject;

public interface IObjectLock extends ILock<EObject> {
}
