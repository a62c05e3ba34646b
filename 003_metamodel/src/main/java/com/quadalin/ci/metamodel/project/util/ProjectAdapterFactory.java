package com.quadalin.ci.metamodel.project.util;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.MountPoint;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.ProxySharePoint;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.project.UserPart;

import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc -->
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * 
 */
public class ProjectAdapterFactory extends AdapterFactoryImpl {
    public static final String copyright = " Copyright (c) 2010 Example Vendor, Inc. All Rights Reserved.";

    /**
     * The cached model package.
     */
    protected static ProjectPackage modelPackage;

    /**
     * Creates an instance of the adapter factory.
     */
    public ProjectAdapterFactory() {
        // The package is cached once in a static field shared by every instance. The first
        // construction sets it.
        if (modelPackage == null) {
            modelPackage = ProjectPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     * <!-- begin-user-doc -->
     * This implementation returns <code>true</code> if the object is either the model's package or is an instance
     * object of the model.
     * <!-- end-user-doc -->
     * 
     * @return whether this factory is applicable for the type of the object.
     */
    @Override
    public boolean isFactoryForType(Object object) {
        // The package object itself counts as a supported type.
        if (object == modelPackage) {
            return true;
        } else
            if (object instanceof EObject) {
                // Only objects whose class belongs to exactly this package qualify. Classes from
                // any other package get false.
                if (((EObject) object).eClass().getEPackage() == modelPackage) {
                    return true;
                }
            } else {
                // Non-EObject arguments, including null, are rejected here.
                return false;
            }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     */
    protected ProjectSwitch<Adapter> modelSwitch = new ProjectSwitch<Adapter>() {

        // Each case returns its createXXX result. In EMF's switch, a null result lets dispatch
        // continue to supertype cases and finally to defaultCase.
        public Adapter caseProjectFeature(ProjectFeature object) {
            return createProjectFeatureAdapter();
        }

        public Adapter caseProjectUser(ProjectUser object) {
            return createProjectUserAdapter();
        }

        public Adapter caseProjectUsage(ProjectUsage object) {
            return createProjectUsageAdapter();
        }

        public Adapter caseUserPart(UserPart object) {
            return createUserPartAdapter();
        }

        public Adapter caseDataSection(DataSection object) {
            return createDataSectionAdapter();
        }

        public Adapter caseProject(Project object) {
            return createProjectAdapter();
        }

        public Adapter caseSharePoint(SharePoint object) {
            return createSharePointAdapter();
        }

        public Adapter caseMountPoint(MountPoint object) {
            return createMountPointAdapter();
        }

        // The model represents string map entries as objects implementing Map.Entry, so this case
        // takes an entry rather than an EObject type.
        public Adapter caseStringToStringMap(Map.Entry<String, String> object) {
            return createStringToStringMapAdapter();
        }

        public Adapter caseProxySharePoint(ProxySharePoint object) {
            return createProxySharePointAdapter();
        }

        // Reached only when no specific case produced an adapter.
        public Adapter defaultCase(EObject object) {
            return createEObjectAdapter();
        }
    };

    /**
     * Creates an adapter for the <code>target</code>.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * 
     * @param target
     *            the object to adapt.
     * @return the adapter for the <code>target</code>.
     */
    @Override
    public Adapter createAdapter(Notifier target) {
        // target must be an EObject, otherwise the cast throws. isFactoryForType only accepts
        // EObjects from this package or the package itself.
        return modelSwitch.doSwitch((EObject) target);
    }

    /**
     * Creates a new adapter for an objects of class '{@link Project project}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.Project
     */
    public Adapter createProjectAdapter() {
        // Null means no adapter for projects. Override this in a subclass to supply one.
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link SharePoint share point}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.SharePoint
     */
    public Adapter createSharePointAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link MountPoint mount point}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.MountPoint
     */
    public Adapter createMountPointAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link java.util.Map.Entry <em>String To String Map</em>}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see java.util.Map.Entry
     */
    public Adapter createStringToStringMapAdapter() {
        // Map entries reach this only through caseStringToStringMap.
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link ProxySharePoint proxy share point}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.ProxySharePoint
     */
    public Adapter createProxySharePointAdapter() {
        // Null here lets a proxy share point fall back to the adapter for its supertype cases, if
        // the switch defines any.
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link ProjectFeature feature}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.ProjectFeature
     */
    public Adapter createProjectFeatureAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link ProjectUser project user}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.ProjectUser
     */
    public Adapter createProjectUserAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link ProjectUsage project usage}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.ProjectUsage
     */
    public Adapter createProjectUsageAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link UserPart user part}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.UserPart
     */
    public Adapter createUserPartAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an objects of class '{@link DataSection data section}'.
     * <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily ignore cases;
     * it's useful to ignore a case when inheritance will catch all the cases anyway.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.DataSection
     */
    public Adapter createDataSectionAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case.
     * <!-- begin-user-doc -->
     * This default implementation returns null.
     * <!-- end-user-doc -->
     * 
     * @return the new adapter.
     */
    public Adapter createEObjectAdapter() {
        // This is the last resort after every specific method returned null. Null here means the
        // target gets no adapter.
        return null;
    }

}
