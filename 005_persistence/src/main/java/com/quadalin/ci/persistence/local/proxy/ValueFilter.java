/*
 * Decides, per owner object and structural feature, whether that feature's value is accepted.
 */
package com.quadalin.ci.persistence.local.proxy;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public interface ValueFilter
{
    boolean accept(EObject owner, EStructuralFeature eStructuralFeature);
}
