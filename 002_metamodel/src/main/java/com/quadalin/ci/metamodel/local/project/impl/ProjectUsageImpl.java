package com.quadalin.ci.metamodel.local.project.impl;

import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Project Usage</b></em>'. <!--
 * end-user-doc -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getUsedProjectURI
 * <em>Used Project URI</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isReshared
 * <em>Reshared</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getUsedProject
 * <em>Used Project</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isReadonly
 * <em>Readonly</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getProperties
 * <em>Properties</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isNew <em>New</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getDeletedMountPoints
 * <em>Deleted Mount Points</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isAutomatic
 * <em>Automatic</em>}</li>
 * <li>
 * {@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isWithPrivateDependencies
 * <em>With Private Dependencies</em>}</li>
 * <li>
 * {@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isResharedAutomatically
 * <em>Reshared Automatically</em>}</li>
 * <li>
 * {@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getOriginalUsedProjectURI
 * <em>Original Used Project URI</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getProject
 * <em>Project</em>}</li>
 * <li>
 * {@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getAlternateLocation
 * <em>Alternate Location</em>}</li>
 * <li>
 * {@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getResolvedProjectURI
 * <em>Resolved Project URI</em>}</li>
 * <li>
 * {@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getPreferredProjectRepositoryType
 * <em>Preferred Project Repository Type</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getVersion
 * <em>Version</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isSticky
 * <em>Sticky</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getMountPoints
 * <em>Mount Points</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isLoadedAutomatically
 * <em>Loaded Automatically</em>}</li>
 * </ul>
 * </p>
 * 
 */

public class ProjectUsageImpl extends EObjectImpl implements ProjectUsage
{
    public static final String copyright = " Copyright (c) 2010 Sample Vendor. All Rights Reserved.";

    @Override
    protected EClass eStaticClass()
    {
        return ProjectPackage.Literals.PROJECT_USAGE;
    }

    @Override
    protected int eStaticFeatureCount()
    {
        return 0;
    }

    /**
     * Returns the value of the '<em><b>Used Project URI</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Used Project URI</em>' attribute isn't
     * clear, there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Used Project URI</em>' attribute.
     * @see com.quadalin.ci.metamodel.local.project.ProjectUsage#setUsedProjectURI(URI)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_UsedProjectURI()
     * @generated
     */
    public URI getUsedProjectURI()
    {
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT_URI, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getUsedProjectURI
     * <em>Used Project URI</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newUsedProjectURI the new value of the '<em>Used Project URI</em>' attribute.
     * @see #getUsedProjectURI()
     * @generated
     */
    public void setUsedProjectURI(URI newUsedProjectURI)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT_URI, newUsedProjectURI);
    }

    /**
     * Returns the value of the '<em><b>Reshared</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Reshared</em>' attribute isn't clear,
     * there really should be more of a description here... </p> <!-- end-user-doc-->
     * 
     * @return the value of the '<em>Reshared</em>' attribute.
     * @see #setReshared(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_Reshared()
     * @generated
     */
    public boolean isReshared()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED, true))
                .booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isReshared
     * <em>Reshared</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newReshared the new value of the '<em>Reshared</em>' attribute.
     * @see #isReshared()
     * @generated
     */
    public void setReshared(boolean newReshared)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED, newReshared ? Boolean.TRUE
                : Boolean.FALSE);
    }

    /**
     * Returns the value of the '<em><b>Used Project</b></em>' reference. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Used Project</em>' reference isn't clear,
     * there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Used Project</em>' reference.
     * @see #setUsedProject(LocalProject)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_UsedProject()
     * @generated
     */
    public LocalProject getUsedProject()
    {
        return (LocalProject)eGet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getUsedProject
     * <em>Used Project</em>}' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newUsedProject the new value of the '<em>Used Project</em>' reference.
     * @see #getUsedProject()
     * @generated
     */
    public void setUsedProject(LocalProject newUsedProject)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__USED_PROJECT, newUsedProject);
    }

    /**
     * Returns the value of the '<em><b>Readonly</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Readonly</em>' attribute isn't clear,
     * there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Readonly</em>' attribute.
     * @see #setReadonly(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_Readonly()
     * @generated
     */
    public boolean isReadonly()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__READONLY, true)).booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isReadonly
     * <em>Readonly</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newReadonly the new value of the '<em>Readonly</em>' attribute.
     * @see #isReadonly()
     * @generated
     */
    public void setReadonly(boolean newReadonly)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__READONLY, newReadonly ? Boolean.TRUE
                : Boolean.FALSE);
    }

    /**
     * Returns the value of the '<em><b>Properties</b></em>' map. The key is of type
     * {@link java.lang.String}, and the value is of type {@link java.lang.String}, <!--
     * begin-user-doc --> <p> If the meaning of the '<em>Properties</em>' map isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Properties</em>' map.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_Properties()
     * @generated
     */
    public EMap<String, String> getProperties()
    {
        return (EMap<String, String>)eGet(ProjectPackage.Literals.PROJECT_USAGE__PROPERTIES, true);
    }

    /**
     * Returns the value of the '<em><b>New</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>New</em>' attribute isn't clear, there
     * really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>New</em>' attribute.
     * @see #setNew(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_New()
     * @generated
     */
    public boolean isNew()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__NEW, true)).booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isNew
     * <em>New</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newNew the new value of the '<em>New</em>' attribute.
     * @see #isNew()
     * @generated
     */
    public void setNew(boolean newNew)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__NEW, newNew ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns the value of the '<em><b>Deleted Mount Points</b></em>' containment reference list.
     * The list contents are of type {@link com.quadalin.ci.metamodel.local.project.MountPoint}. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Deleted Mount Points</em>' containment
     * reference list isn't clear, there really should be more of a description here... </p> <!--
     * end-user-doc -->
     * 
     * @return the value of the '<em>Deleted Mount Points</em>' containment reference list.
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_DeletedMountPoints()
     * @generated
     */
    public EList<MountPoint> getDeletedMountPoints()
    {
        return (EList<MountPoint>)eGet(ProjectPackage.Literals.PROJECT_USAGE__DELETED_MOUNT_POINTS,
                true);
    }

    /**
     * Returns the value of the '<em><b>Automatic</b></em>' attribute. <!-- begin-user-doc --> * <p>
     * If the meaning of the '<em>Automatic</em>' attribute isn't clear, there really should be more
     * of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Automatic</em>' attribute.
     * @see #setAutomatic(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_Automatic()
     * @generated
     */
    public boolean isAutomatic()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__AUTOMATIC, true))
                .booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isAutomatic
     * <em>Automatic</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newAutomatic the new value of the '<em>Automatic</em>' attribute.
     * @see #isAutomatic()
     * @generated
     */
    public void setAutomatic(boolean newAutomatic)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__AUTOMATIC, newAutomatic ? Boolean.TRUE
                : Boolean.FALSE);
    }

    /**
     * Returns the value of the '<em><b>With Private Dependencies</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>With Private Dependencies</em>' attribute
     * isn't clear, there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>With Private Dependencies</em>' attribute.
     * @see #setWithPrivateDependencies(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_WithPrivateDependencies()
     * @generated
     */
    public boolean isWithPrivateDependencies()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__WITH_PRIVATE_DEPENDENCIES,
                true)).booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isWithPrivateDependencies
     * <em>With Private Dependencies</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newWithPrivateDependencies the new value of the '<em>With Private Dependencies</em>'
     *            attribute.
     * @see #isWithPrivateDependencies()
     * @generated
     */
    public void setWithPrivateDependencies(boolean newWithPrivateDependencies)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__WITH_PRIVATE_DEPENDENCIES,
                newWithPrivateDependencies ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns the value of the '<em><b>Reshared Automatically</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Reshared Automatically</em>' attribute
     * isn't clear, there really should be more of a description here... </p> <!--
     * end-user-doc -->
     * 
     * @return the value of the '<em>Reshared Automatically</em>' attribute.
     * @see #setResharedAutomatically(boolean)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_ResharedAutomatically()
     * @generated
     */
    public boolean isResharedAutomatically()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED_AUTOMATICALLY, true))
                .booleanValue();
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#isResharedAutomatically
     * <em>Reshared Automatically</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newResharedAutomatically the new value of the '<em>Reshared Automatically</em>'
     *            attribute.
     * @see #isResharedAutomatically()
     * @generated
     */
    public void setResharedAutomatically(boolean newResharedAutomatically)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__RESHARED_AUTOMATICALLY,
                newResharedAutomatically ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns the value of the '<em><b>Original Used Project URI</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Original Used Project URI</em>' attribute
     * isn't clear, there really should be more of a description here... </p> <!--
     * end-user-doc -->
     * 
     * @return the value of the '<em>Original Used Project URI</em>' attribute.
     * @see #setOriginalUsedProjectURI(URI)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_OriginalUsedProjectURI()
     * @generated
     */
    public URI getOriginalUsedProjectURI()
    {
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__ORIGINAL_USED_PROJECT_URI, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getOriginalUsedProjectURI
     * <em>Original Used Project URI</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newOriginalUsedProjectURI the new value of the '<em>Original Used Project URI</em>'
     *            attribute.
     * @see #getOriginalUsedProjectURI()
     * @generated
     */
    public void setOriginalUsedProjectURI(URI newOriginalUsedProjectURI)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__ORIGINAL_USED_PROJECT_URI,
                newOriginalUsedProjectURI);
    }

    /**
     * Returns the used project; a proxy is resolved and, if resolution succeeds, stored back as
     * the used project.
     */
    public LocalProject getUsedProjectResolved()
    {
        LocalProject p = getUsedProject();
        if (p != null && p.eIsProxy())
        {
            p = (LocalProject)EcoreUtil.resolve(p, this);
            if (p.eIsProxy() == false) setUsedProject(p);
        }
        return p;
    }

    /**
     * Returns the value of the '<em><b>Project</b></em>' container reference. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Project</em>' container reference isn't
     * clear, there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Project</em>' container reference.
     * @see #setProject(LocalProject)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_Project()
     * @generated
     */
    public LocalProject getProject()
    {
        return (LocalProject)eGet(ProjectPackage.Literals.PROJECT_USAGE__PROJECT, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getProject
     * <em>Project</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newProject the new value of the '<em>Project</em>' container reference.
     * @see #getProject()
     * @generated
     */
    public void setProject(LocalProject newProject)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__PROJECT, newProject);
    }

    /**
     * Returns the value of the '<em><b>Alternate Location</b></em>' attribute. <!--
     * begin-user-doc --> * <p> If the meaning of the '<em>Alternate Location</em>' attribute isn't
     * clear, there really should be more of a description here... </p> <!-- end-user-doc -->
     * 
     * @return the value of the '<em>Alternate Location</em>' attribute.
     * @see #setAlternateLocation(URI)
     * @see com.quadalin.ci.metamodel.local.project.ProjectPackage#getProjectUsage_AlternateLocation()
     * @generated
     */
    public URI getAlternateLocation()
    {
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__ALTERNATE_LOCATION, true);
    }

    /**
     * Sets the value of the '{@link com.quadalin.ci.metamodel.local.project.impl.ProjectUsageImpl#getAlternateLocation
     * <em>Alternate Location</em>}' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
     * 
     * @param newAlternateLocation the new value of the '<em>Alternate Location</em>' attribute.
     * @see #getAlternateLocation()
     * @generated
     */
    public void setAlternateLocation(URI newAlternateLocation)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__ALTERNATE_LOCATION, newAlternateLocation);
    }

    public URI getResolvedProjectURI()
    {
        return (URI)eGet(ProjectPackage.Literals.PROJECT_USAGE__RESOLVED_PROJECT_URI, true);
    }

    public void setResolvedProjectURI(URI resolvedProjectURI)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__RESOLVED_PROJECT_URI, resolvedProjectURI);
    }

    public String getPreferredProjectRepositoryType()
    {
        return (String)eGet(ProjectPackage.Literals.PROJECT_USAGE__PREFERRED_PROJECT_REPOSITORY_TYPE,
                true);
    }

    public void setPreferredProjectRepositoryType(String preferredProjectRepositoryType)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__PREFERRED_PROJECT_REPOSITORY_TYPE,
                preferredProjectRepositoryType);
    }

    public String getVersion()
    {
        return (String)eGet(ProjectPackage.Literals.PROJECT_USAGE__VERSION, true);

    }

    public void setVersion(String version)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__VERSION, version);
    }

    public boolean isSticky()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__STICKY, true)).booleanValue();
    }

    public void setSticky(boolean sticky)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__STICKY, sticky);
    }

    public EList<MountPoint> getMountPoints()
    {
        return (EList<MountPoint>)eGet(ProjectPackage.Literals.PROJECT_USAGE__MOUNT_POINTS, true);
    }

    public boolean isLoadedAutomatically()
    {
        return ((Boolean)eGet(ProjectPackage.Literals.PROJECT_USAGE__LOADED_AUTOMATICALLY, true))
                .booleanValue();
    }

    public void setLoadedAutomatically(boolean loadedAutomatically)
    {
        eSet(ProjectPackage.Literals.PROJECT_USAGE__LOADED_AUTOMATICALLY, loadedAutomatically);
    }

}
