/*
 * Implements one key-value entry of an EMF string-to-string map. The typed key and value accessors
 * store through eGet and eSet, the untyped Map.Entry methods delegate to them, and the entry
 * caches its key's hash for the map's lookups. getEMap finds the owning map through the entry's
 * container.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.ProjectPackage;

import org.eclipse.emf.common.util.BasicEMap;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class StringToStringMapImpl extends CDOObjectImplExt implements BasicEMap.Entry<String, String> {

   public static final String copyright = " Copyright (c) 2010 Example Vendor. All Rights Reserved.";

   @Override
   protected EClass eStaticClass() {
      return ProjectPackage.Literals.STRING_TO_STRING_MAP;
   }


   @Override
   protected int eStaticFeatureCount() {
      return 0;
   }

   public String getTypedKey() {
      return (String) eGet(ProjectPackage.Literals.STRING_TO_STRING_MAP__KEY, true);
   }

   public void setTypedKey(String value) {
      eSet(ProjectPackage.Literals.STRING_TO_STRING_MAP__KEY, value);
   }

   public String getTypedValue() {
      return (String) eGet(ProjectPackage.Literals.STRING_TO_STRING_MAP__VALUE, true);
   }

   public void setTypedValue(String value) {
      eSet(ProjectPackage.Literals.STRING_TO_STRING_MAP__VALUE, value);
   }

   /**
    * The value -1 marks the hash as not yet computed; getHash fills it in on first use.
    */
   protected int hash = -1;

   public int getHash() {
      if (hash == -1) {
         String theKey = getKey();
         // A null key hashes to 0; for key "a" the first call stores 97, and later calls return it
         // without calling hashCode again.
         hash = theKey == null ? 0 : theKey.hashCode();
      }
      return hash;
   }

   public void setHash(int hash) {
      this.hash = hash;
   }

   public String getKey() {
      return getTypedKey();
   }

   public void setKey(String key) {
      setTypedKey(key);
   }

   public String getValue() {
      return getTypedValue();
   }

   @Override
   public String setValue(String value) {
      // Returns the previous value, as Map.Entry.setValue requires.
      String result = getValue();
      setTypedValue(value);
      return result;
   }

   @SuppressWarnings("unchecked")
   public EMap<String, String> getEMap() {
      EObject container = eContainer();
      // The container's value for this entry's containment feature is the map holding it; an entry
      // with no container gives null.
      return container == null ? null : (EMap<String, String>) container.eGet(eContainmentFeature());
   }

} // StringToStringMapImpl
