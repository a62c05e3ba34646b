/*
 * Implements the share-point model object, which holds a shared EObject reference, a string ID, an
 * options map and flags for manual mounting and newness, all stored through eGet and eSet with
 * ProjectPackage feature literals. Reading the object goes through SharedObjectResolutionHelper,
 * while writing it uses plain eSet, so getter and setter do not take the same path. getObjectURI
 * identifies the referenced object from the stored reference without resolving it.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.sharing.SharedObjectResolutionHelper;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class SharePointImpl extends CDOObjectImplExt implements SharePoint {

   public static final String copyright = " Copyright (c) 2010 Example Vendor. All Rights Reserved.";

   @Override
   protected EClass eStaticClass() {
      return ProjectPackage.Literals.SHARE_POINT;
   }

   @Override
   protected int eStaticFeatureCount() {
      return 0;
   }

   public EObject getObject() {
      // The read goes through SharedObjectResolutionHelper with this share point as argument
      // rather than through eGet; what comes back is decided by that helper.
      return SharedObjectResolutionHelper.getSharedObject(this);
   }

   public void setObject(EObject value) {
      eSet(ProjectPackage.Literals.SHARE_POINT__OBJECT, value);
   }

   public EMap<String, String> getOptions() {
      return (EMap<String, String>) eGet(ProjectPackage.Literals.SHARE_POINT__OPTIONS, true);
   }

   public boolean isMountedManually() {
      return (Boolean) eGet(ProjectPackage.Literals.SHARE_POINT__MOUNTED_MANUALLY, true);
   }

   public void setMountedManually(boolean value) {
      eSet(ProjectPackage.Literals.SHARE_POINT__MOUNTED_MANUALLY, value);
   }

   public boolean isNew() {
      return (Boolean) eGet(ProjectPackage.Literals.SHARE_POINT__NEW, true);
   }

   public void setNew(boolean newIsNew) {
      eSet(ProjectPackage.Literals.SHARE_POINT__NEW, newIsNew);
   }

   /**
    * EcoreUtil.getURI yields a proxy's own proxy URI and otherwise the object's resource URI plus
    * fragment, so the URI is obtained without loading the target; it is null when no object is
    * set.
    */
   public URI getObjectURI() {
      EObject obj = (EObject) eGet(ProjectPackage.Literals.SHARE_POINT__OBJECT, false);// false
                                                                                       // to
                                                                                       // prevent
                                                                                       // resolving
      return obj == null ? null : EcoreUtil.getURI(obj);
   }

   public String getID() {
      return (String) eGet(ProjectPackage.Literals.SHARE_POINT__ID, true);
   }

   public void setID(String value) {
      eSet(ProjectPackage.Literals.SHARE_POINT__ID, value);
   }

} // SharePointImpl
