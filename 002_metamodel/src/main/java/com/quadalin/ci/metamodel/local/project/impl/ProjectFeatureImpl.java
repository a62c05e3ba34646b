/*
 * Implements the local project feature model object: name, namespace, version, internal version,
 * owning project and the list of data sections are stored through EMF's reflective eGet and eSet.
 * The accessible, common and personal section lists are not stored. Each call asks
 * LocalFilteredSectionsUtil for the matching sections of this feature and wraps the answer in a
 * fresh unmodifiable EList tagged with the corresponding ProjectPackage feature.
 * setProject(Project) narrows a generic project to LocalProject before storing it.
 */
package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.personalization.LocalFilteredSectionsUtil;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.util.CastUtil;

import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreEList;

/**
 * An implementation of the model object
 * '<em><b>Feature</b></em>'.
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getName
 * <em>Name</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getNamespace
 * <em>Namespace</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getVersion
 * <em>Version</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getSections
 * <em>Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getInternalVersion
 * <em>Internal Version</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getProject
 * <em>Project</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getAccessibleSections
 * <em>Accessible
 * Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getCommonSections
 * <em>Common
 * Sections</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectFeatureImpl#getPersonalSections
 * <em>Personal
 * Sections</em>}</li>
 * </ul>
 * </p>
 */
public class ProjectFeatureImpl extends EObjectImpl implements LocalProjectFeature {
    public static final String copyright =
            " Copyright (c) 2010 Acme Modeling, Inc. All Rights Reserved.";

    @Override
    protected EClass eStaticClass() {
        return ProjectPackage.Literals.PROJECT_FEATURE;
    }

    /**
     * Zero static features leaves every PROJECT_FEATURE feature in EMF's dynamic settings, which
     * the reflective accessors below read and write.
     */
    @Override
    protected int eStaticFeatureCount() {
        return 0;
    }

    @Override
    public String getName() {
        return (String) eGet(ProjectPackage.Literals.PROJECT_FEATURE__NAME, true);
    }

    @Override
    public void setName(String newName) {
        eSet(ProjectPackage.Literals.PROJECT_FEATURE__NAME, newName);
    }

    @Override
    public String getNamespace() {
        return (String) eGet(ProjectPackage.Literals.PROJECT_FEATURE__NAMESPACE, true);
    }

    @Override
    public void setNamespace(String newNamespace) {
        eSet(ProjectPackage.Literals.PROJECT_FEATURE__NAMESPACE, newNamespace);
    }

    @Override
    public String getVersion() {
        return (String) eGet(ProjectPackage.Literals.PROJECT_FEATURE__VERSION, true);
    }

    @Override
    public void setVersion(String newVersion) {
        eSet(ProjectPackage.Literals.PROJECT_FEATURE__VERSION, newVersion);
    }

    @Override
    public EList<LocalDataSection> getSections() {
        // Unlike the filtered getters below, this returns the stored, modifiable feature list
        // itself.
        return (EList<LocalDataSection>) eGet(ProjectPackage.Literals.PROJECT_FEATURE__SECTIONS, true);
    }

    @Override
    public int getInternalVersion() {
        // Unboxes the reflective Integer for the internal version; it is a separate int from the
        // string returned by getVersion.
        return (Integer) eGet(ProjectPackage.Literals.PROJECT_FEATURE__INTERNAL_VERSION, true);
    }

    @Override
    public void setInternalVersion(int newInternalVersion) {
        eSet(ProjectPackage.Literals.PROJECT_FEATURE__INTERNAL_VERSION, newInternalVersion);
    }

    @Override
    public LocalProject getProject() {
        return (LocalProject) eGet(ProjectPackage.Literals.PROJECT_FEATURE__PROJECT, true);
    }

    @Override
    public void setProject(LocalProject newProject) {
        eSet(ProjectPackage.Literals.PROJECT_FEATURE__PROJECT, newProject);
    }

    @Override
    public EList<LocalDataSection> getAccessibleSections() {
        //eLists are not expected to be "live"
        List<LocalDataSection> accessibleSecions = LocalFilteredSectionsUtil.INSTANCE.getAccessibleSections(this);
        // toArray copies the util's result, so the returned list is a snapshot: sections filtered
        // in or out later do not appear until this method is called again, and add or remove on it
        // throws UnsupportedOperationException. The size argument must equal the array length,
        // which holds because both come from the same list.
        return new EcoreEList.UnmodifiableEList<LocalDataSection>(this,
                ProjectPackage.eINSTANCE.getProjectFeature_AccessibleSections(), accessibleSecions.size(),
                accessibleSecions.toArray());
    }

    @Override
    public EList<LocalDataSection> getCommonSections() {
        //eLists are not expected to be "live"
        List<LocalDataSection> commonSecions = LocalFilteredSectionsUtil.INSTANCE.getCommonSections(this);
        // Same snapshot pattern as getAccessibleSections, but the list is built with the
        // common-sections feature, so getEStructuralFeature on the returned list reports that
        // feature.
        return new EcoreEList.UnmodifiableEList<LocalDataSection>(this,
                ProjectPackage.eINSTANCE.getProjectFeature_CommonSections(), commonSecions.size(),
                commonSecions.toArray());
    }

    @Override
    public EList<LocalDataSection> getPersonalSections() {
        //eLists are not expected to be "live"
        List<LocalDataSection> personalSections = LocalFilteredSectionsUtil.INSTANCE.getPersonalSections(this);
        // A new list is built on every call, so two calls return distinct objects even when the
        // sections are unchanged; compare their contents, not their identity.
        return new EcoreEList.UnmodifiableEList<LocalDataSection>(this,
                ProjectPackage.eINSTANCE.getProjectFeature_PersonalSections(), personalSections.size(),
                personalSections.toArray());
    }

    @Override
    public void setProject(Project value) {
        // Narrows the generic Project with CastUtil.castOrFail and delegates to
        // setProject(LocalProject), which stores it reflectively.
        this.setProject(CastUtil.castOrFail(LocalProject.class, value));
    }

} //ProjectFeatureImpl
