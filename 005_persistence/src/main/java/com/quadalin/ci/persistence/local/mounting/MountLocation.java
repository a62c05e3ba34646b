package com.quadalin.ci.persistence.local.mounting;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Used in {@link IReferenceResolver} for resolving relative referenes
 * 
 *
 */
public class MountLocation {
  
  private EObject object;
  
  private EReference containmentReference;
  
  /**
   * Holds the container object and its containment reference together. Neither argument is
   * checked, so both getters may return null.
   */
  public MountLocation(EObject object, EReference containmentReference) {
    this.object = object;
    this.containmentReference = containmentReference;
  }

  /**
   * @return the object
   */
  public EObject getObject() {
    return object;
  }

  /**
   * @return the containmentReference
   */
  public EReference getContainmentReference() {
    return containmentReference;
  }

}
