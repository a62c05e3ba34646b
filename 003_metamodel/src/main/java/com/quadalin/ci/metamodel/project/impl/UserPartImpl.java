/*
 * Implements the user-part model object, linking a project user and a project with a list of data
 * sections; each value is stored and read through eGet and eSet keyed by ProjectPackage feature
 * literals.
 */
package com.quadalin.ci.metamodel.project.impl;

import com.quadalin.ci.metamodel.ext.CDOObjectImplExt;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

public class UserPartImpl extends CDOObjectImplExt implements UserPart {

   public static final String copyright = " Copyright (c) 2010 Example Vendor. All Rights Reserved.";

   @Override
   protected EClass eStaticClass() {
      return ProjectPackage.Literals.USER_PART;
   }

   @Override
   protected int eStaticFeatureCount() {
      return 0;
   }

   public ProjectUser getUser() {
      // With resolve set to true, a proxied user is resolved when read.
      return (ProjectUser) eGet(ProjectPackage.Literals.USER_PART__USER, true);
   }

   public void setUser(ProjectUser value) {
      eSet(ProjectPackage.Literals.USER_PART__USER, value);
   }

   public EList<DataSection> getSections() {
      // The sections list is the feature's own value, so callers add or remove sections on it
      // directly; there is no setter.
      return (EList<DataSection>) eGet(ProjectPackage.Literals.USER_PART__SECTIONS, true);
   }

   public Project getProject() {
      return (Project) eGet(ProjectPackage.Literals.USER_PART__PROJECT, true);
   }

   public void setProject(Project value) {
      eSet(ProjectPackage.Literals.USER_PART__PROJECT, value);
   }

} // UserPartImpl
