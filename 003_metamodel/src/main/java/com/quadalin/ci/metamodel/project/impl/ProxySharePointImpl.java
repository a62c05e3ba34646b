/*
 * Implements the proxy-share-point model object: a referenced EObject, a string ID, an options map
 * and two flags for manual mounting and newness. All values are stored through the inherited
 * reflective eGet and eSet path, keyed by ProjectPackage feature literals. Unlike SharePointImpl,
 * getObject here reads the reference straight from eGet with proxy resolution enabled and uses no
 * helper.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProxySharePoint;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class ProxySharePointImpl extends CDOObjectImplExt implements
        ProxySharePoint {

   public static final String copyright = " Copyright (c) 2010 Example Vendor. All Rights Reserved.";

   @Override
   protected EClass eStaticClass() {
      return ProjectPackage.Literals.PROXY_SHARE_POINT;
   }

   @Override
   protected int eStaticFeatureCount() {
      return 0;
   }

   public EObject getObject() {
      // Because resolve is true, a stored proxy is resolved when read, which can load the resource
      // holding the target.
      return (EObject) eGet(ProjectPackage.Literals.PROXY_SHARE_POINT__OBJECT, true);
   }

   public void setObject(EObject value) {
      eSet(ProjectPackage.Literals.PROXY_SHARE_POINT__OBJECT, value);
   }

   public String getID() {
      return (String) eGet(ProjectPackage.Literals.PROXY_SHARE_POINT__ID, true);
   }

   public void setID(String value) {
      eSet(ProjectPackage.Literals.PROXY_SHARE_POINT__ID, value);
   }

   public EMap<String, String> getOptions() {
      // The options map is the feature's live value; entries are edited on it directly, so there
      // is no setter.
      return (EMap<String, String>) eGet(ProjectPackage.Literals.PROXY_SHARE_POINT__OPTIONS, true);
   }

   public boolean isMountedManually() {
      return (Boolean) eGet(ProjectPackage.Literals.PROXY_SHARE_POINT__MOUNTED_MANUALLY, true);
   }

   public void setMountedManually(boolean value) {
      eSet(ProjectPackage.Literals.PROXY_SHARE_POINT__MOUNTED_MANUALLY, value);
   }

   public boolean isNew() {
      return (Boolean) eGet(ProjectPackage.Literals.PROXY_SHARE_POINT__NEW, true);
   }

   public void setNew(boolean value) {
      eSet(ProjectPackage.Literals.PROXY_SHARE_POINT__NEW, value);
   }

} // ProxySharePointImpl
