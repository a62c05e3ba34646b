/*
 * Implements the local data section model object entirely through EMF's reflective eGet and eSet
 * on the DATA_SECTION features of ProjectPackage, so no Java fields hold its state. Getters pass
 * resolve=true, so a proxy reference is resolved before it is cast and returned. The overloads
 * that take generic-model types (Project, UserPart, ProjectFeature) narrow their argument with
 * CastUtil and then delegate to the local-typed setters. isPersonal is worked out from the
 * belongs-to reference rather than stored.
 */
package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.LocalUserPart;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.ProxySharePoint;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.UserPart;
import com.quadalin.ci.metamodel.project.util.CastUtil;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;

public class DataSectionImpl extends EObjectImpl implements LocalDataSection {
    public static final String copyright =
            " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved.";

    @Override
    protected EClass eStaticClass() {
        return ProjectPackage.Literals.DATA_SECTION;
    }

    /**
     * Zero statically implemented features means every DATA_SECTION feature goes through EMF's
     * dynamic settings storage, which is why each accessor below calls eGet or eSet with a feature
     * literal instead of reading a field.
     */
    @Override
    protected int eStaticFeatureCount() {
        return 0;
    }

    @Override
    public LocalProject getProject() {
        return (LocalProject) eGet(ProjectPackage.Literals.DATA_SECTION__PROJECT, true);
    }

    @Override
    public void setProject(LocalProject newProject) {
        eSet(ProjectPackage.Literals.DATA_SECTION__PROJECT, newProject);
    }

    @Override
    public String getName() {
        return (String) eGet(ProjectPackage.Literals.DATA_SECTION__NAME, true);
    }

    @Override
    public void setName(String newName) {
        eSet(ProjectPackage.Literals.DATA_SECTION__NAME, newName);
    }

    @Override
    public boolean isShared() {
        return (Boolean) eGet(ProjectPackage.Literals.DATA_SECTION__SHARED, true);
    }

    @Override
    public void setShared(boolean newShared) {
        eSet(ProjectPackage.Literals.DATA_SECTION__SHARED, newShared);
    }

    @Override
    public EMap<String, String> getProperties() {
        // There is no setter for properties; callers add and remove entries on the returned map,
        // which is the feature's live value.
        return (EMap<String, String>) eGet(ProjectPackage.Literals.DATA_SECTION__PROPERTIES, true);
    }

    @Override
    public boolean isPersonal() {
        // Not stored: a section counts as personal exactly when getBelongsTo returns a user part,
        // so calling setBelongsTo(null) makes isPersonal false again.
        return getBelongsTo() != null;
    }

    @Override
    public EList<ProxySharePoint> getProxySharePoints() {
        return (EList<ProxySharePoint>) eGet(ProjectPackage.Literals.DATA_SECTION__PROXY_SHARE_POINTS, true);
    }

    @Override
    public void setProject(Project value) {
        // Bridges the generic Project interface to the local model: CastUtil.castOrFail narrows
        // the value to LocalProject, then the typed overload stores it; setBelongsTo and
        // setFeaturedBy below follow the same pattern.
        this.setProject(CastUtil.castOrFail(LocalProject.class, value));
    }

    @Override
    public void setBelongsTo(UserPart value) {
        this.setBelongsTo(CastUtil.castOrFail(LocalUserPart.class, value));
    }

    @Override
    public void setFeaturedBy(ProjectFeature value) {
        this.setFeaturedBy(CastUtil.castOrFail(LocalProjectFeature.class, value));
    }

    @Override
    public LocalUserPart getBelongsTo() {
        return (LocalUserPart) eGet(ProjectPackage.Literals.DATA_SECTION__BELONGS_TO, true);
    }

    @Override
    public void setBelongsTo(LocalUserPart newBelongsTo) {
        eSet(ProjectPackage.Literals.DATA_SECTION__BELONGS_TO, newBelongsTo);
    }

    @Override
    public LocalProjectFeature getFeaturedBy() {
        return (LocalProjectFeature) eGet(ProjectPackage.Literals.DATA_SECTION__FEATURED_BY, true);
    }

    @Override
    public void setFeaturedBy(LocalProjectFeature newFeaturedBy) {
        eSet(ProjectPackage.Literals.DATA_SECTION__FEATURED_BY, newFeaturedBy);
    }

    @Override
    public EList<SharePoint> getSharePoints() {
        return (EList<SharePoint>) eGet(ProjectPackage.Literals.DATA_SECTION__SHARE_POINTS, true);
    }

} // DataSectionImpl
