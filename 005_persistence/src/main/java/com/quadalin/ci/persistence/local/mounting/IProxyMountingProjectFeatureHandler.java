/*
 * Extends the mounting feature handler with two root-object lookups for an EMF resource, one
 * overload also taking a collection of roots.
 */
package com.quadalin.ci.persistence.local.mounting;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public interface IProxyMountingProjectFeatureHandler extends IMountingProjectFeatureHandler {
  
  List<EObject> getRootObjects(Resource resource, Collection<? extends EObject> roots);
  
  List<EObject> getRootObjects(Resource resource);
  
}
