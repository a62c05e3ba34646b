/*
 * Pairs an EObject with a string key; the constructor sets both package-visible fields.
 */
package com.quadalin.ci.persistence.access.load;

import org.eclipse.emf.ecore.EObject;

public class ObjectWithKey {
  EObject object;
  String key;
  
  public ObjectWithKey(EObject object, String key) {
    this.object = object;
    this.key = key;
  }

  public EObject getObject() {
    return object;
  }

  public String getKey() {
    return key;
  }
  
}
