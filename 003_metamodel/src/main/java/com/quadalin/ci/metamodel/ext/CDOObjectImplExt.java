/*
 * Overrides both eSet forms so that, on an object with a view in CLEAN state, setting an attribute
 * whose type is primitive, boxed, String or URI to a value equal to the current one never reaches
 * super.eSet; all other sets pass straight through.
 */
package com.quadalin.ci.metamodel.ext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.cdo.CDOState;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

/**
 * Extension for CDOObject.
 */
public class CDOObjectImplExt extends CDOObjectImpl {

  @Override
  public void eSet(int featureID, Object newValue) {
    EStructuralFeature eStructuralFeature = eClass().getEStructuralFeature(featureID);
    // For example, an int attribute holding 5 set to 5 returns without calling super, while 6 is
    // passed on.
    if (cdoView() != null && cdoState() == CDOState.CLEAN && eStructuralFeature instanceof EAttribute && isPrimitiveOrPrimitiveWrapper(eStructuralFeature.getEType().getInstanceClass())) {
      // skip the set when a primitive value is unchanged
      if (eIsSet(featureID)) {
        if (!areEqual(eGet(eStructuralFeature), newValue)) {
          super.eSet(featureID, newValue);
        }
        // An unset feature skips the comparison and falls through to the plain set below.
        return;
      }
    }
    super.eSet(featureID, newValue);
  }

  @Override
  public void eSet(EStructuralFeature feature, Object newValue) {
    // Unlike the featureID form, this does not check eIsSet, so an unset feature whose current
    // value equals newValue is also skipped.
    if (cdoView() != null && cdoState() == CDOState.CLEAN && feature instanceof EAttribute && isPrimitiveOrPrimitiveWrapper(feature.getEType().getInstanceClass())) {
      // skip the set when a primitive value is unchanged
      if (!areEqual(eGet(feature), newValue)) {
        super.eSet(feature, newValue);
      }
      return;
    }
    super.eSet(feature, newValue);
  }

  private static final Set<Class<?>> WRAPPER_TYPES = new HashSet<>(Arrays.asList(
      URI.class, String.class, Boolean.class, Integer.class, Character.class, Byte.class,
      Short.class, Double.class, Long.class, Float.class));

  private static boolean isPrimitiveOrPrimitiveWrapper(Class<?> type) {
    // isPrimitive covers classes such as int.class; the set adds the boxed types plus String and
    // URI.
    return type.isPrimitive() || WRAPPER_TYPES.contains(type);
  }

  private static boolean areEqual(Object a, Object b) {
    // Two nulls count as equal, and a null current value differs from any non-null one.
    if (a == null) return (b == null);
    return a.equals(b);
  }

}
