/*
 * Declares a ProjectUsage variant that also records a project name and ID as strings, plus a live
 * list of ObjectIdentifier entries that is edited in place since it has no setter.
 */
package com.quadalin.ci.metamodel.relocate;

import com.quadalin.ci.metamodel.project.ProjectUsage;

import org.eclipse.emf.common.util.EList;

public interface UnresolvedProjectUsage extends ProjectUsage
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    String getUnresolvedProjectName();

    void setUnresolvedProjectName(String value);

    String getUnresolvedProjectID();

    void setUnresolvedProjectID(String value);

    EList<ObjectIdentifier> getUnresolvedObjects();

} // UnresolvedProjectUsage
