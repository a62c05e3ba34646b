package com.quadalin.ci.metamodel.local.project.util;

import com.quadalin.ci.metamodel.local.project.LocalDataSection;
import com.quadalin.ci.metamodel.local.project.LocalProject;
import com.quadalin.ci.metamodel.local.project.LocalProjectFeature;
import com.quadalin.ci.metamodel.local.project.LocalProjectUser;
import com.quadalin.ci.metamodel.local.project.LocalUserPart;
import com.quadalin.ci.metamodel.local.project.MountPoint;
import com.quadalin.ci.metamodel.local.project.ProjectPackage;
import com.quadalin.ci.metamodel.local.project.ProjectUsage;
import com.quadalin.ci.metamodel.local.project.ProxySharePoint;
import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUser;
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
        // The package is held in a static field and set on first construction, so all instances
        // share ProjectPackage.eINSTANCE.
        if (modelPackage == null) {
            modelPackage = ProjectPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the object.
     */
    @Override
    public boolean isFactoryForType(Object object) {
        // The package itself is accepted as a type key, so adapting with modelPackage as the type
        // selects this factory.
        if (object == modelPackage) {
            return true;
        }
        if (object instanceof EObject) {
            // Matches by identity, so only objects whose class belongs to this exact package
            // count. Subclasses from other packages do not.
            return ((EObject)object).eClass().getEPackage() == modelPackage;
        }
        // Objects that are not EObjects never match.
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code> methods.
     */
    protected ProjectSwitch<Adapter> modelSwitch =
        new ProjectSwitch<Adapter>() {
            // Each case returns its createXXX result. Those return null unless overridden, so the
            // switch moves on to the supertype case and finally to defaultCase. A subclass
            // therefore only needs to override the most general createXXX it wants.
            @Override
            public Adapter caseProjectFeature(LocalProjectFeature object) {
                return createProjectFeatureAdapter();
            }
            @Override
            public Adapter caseProjectUser(LocalProjectUser object) {
                return createProjectUserAdapter();
            }
            @Override
            public Adapter caseProjectUsage(ProjectUsage object) {
                return createProjectUsageAdapter();
            }
            @Override
            public Adapter caseUserPart(LocalUserPart object) {
                return createUserPartAdapter();
            }
            @Override
            public Adapter caseDataSection(LocalDataSection object) {
                return createDataSectionAdapter();
            }
            @Override
            public Adapter caseProject(LocalProject object) {
                return createProjectAdapter();
            }
            @Override
            public Adapter caseSharePoint(SharePoint object) {
                return createSharePointAdapter();
            }
            @Override
            public Adapter caseMountPoint(MountPoint object) {
                return createMountPointAdapter();
            }
            @Override
            public Adapter caseStringToStringMap(Map.Entry<String, String> object) {
                return createStringToStringMapAdapter();
            }
            @Override
            public Adapter caseProxySharePoint(ProxySharePoint object) {
                return createProxySharePointAdapter();
            }
            // For local objects, the Commonproject_ cases are reached only when the more specific
            // local case returned null.
            @Override
            public Adapter caseCommonproject_ProjectFeature(ProjectFeature object) {
                return createCommonproject_ProjectFeatureAdapter();
            }
            @Override
            public Adapter caseCommonproject_ProjectUser(ProjectUser object) {
                return createCommonproject_ProjectUserAdapter();
            }
            @Override
            public Adapter caseAbstractProjectUsage(AbstractProjectUsage object) {
                return createAbstractProjectUsageAdapter();
            }
            @Override
            public Adapter caseCommonproject_UserPart(UserPart object) {
                return createCommonproject_UserPartAdapter();
            }
            @Override
            public Adapter caseCommonproject_DataSection(DataSection object) {
                return createCommonproject_DataSectionAdapter();
            }
            @Override
            public Adapter caseCommonproject_Project(Project object) {
                return createCommonproject_ProjectAdapter();
            }
            // createEObjectAdapter also returns null by default, so with no overrides
            // createAdapter yields null for every target.
            @Override
            public Adapter defaultCase(EObject object) {
                return createEObjectAdapter();
            }
        };

    /**
     * Creates an adapter for the <code>target</code>.
     */
    @Override
    public Adapter createAdapter(Notifier target) {
        // The cast assumes target is an EObject. Any other Notifier throws ClassCastException.
        return modelSwitch.doSwitch((EObject)target);
    }


    /**
     * Creates a new adapter for an object of class '{@link LocalProject <em>Project</em>}'.
     */
    public Adapter createProjectAdapter() {
        // Every createXXX below returns null so the switch keeps looking. Override one to supply
        // an adapter for that class and its subclasses.
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link SharePoint <em>Share Point</em>}'.
     */
    public Adapter createSharePointAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link MountPoint <em>Mount Point</em>}'.
     */
    public Adapter createMountPointAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link java.util.Map.Entry <em>String To String Map</em>}'.
     */
    public Adapter createStringToStringMapAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ProxySharePoint <em>Proxy Share Point</em>}'.
     */
    public Adapter createProxySharePointAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ProjectFeature <em>Commonproject Project Feature</em>}'.
     */
    public Adapter createCommonproject_ProjectFeatureAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ProjectUser <em>Commonproject Project User</em>}'.
     */
    public Adapter createCommonproject_ProjectUserAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link AbstractProjectUsage <em>Abstract Project Usage</em>}'.
     */
    public Adapter createAbstractProjectUsageAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link UserPart <em>Commonproject User Part</em>}'.
     */
    public Adapter createCommonproject_UserPartAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link DataSection <em>Commonproject Data Section</em>}'.
     */
    public Adapter createCommonproject_DataSectionAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link Project <em>Commonproject Project</em>}'.
     */
    public Adapter createCommonproject_ProjectAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link LocalProjectFeature <em>Project Feature</em>}'.
     */
    public Adapter createProjectFeatureAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link LocalProjectUser <em>Project User</em>}'.
     */
    public Adapter createProjectUserAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link ProjectUsage <em>Project Usage</em>}'.
     */
    public Adapter createProjectUsageAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link LocalUserPart <em>User Part</em>}'.
     */
    public Adapter createUserPartAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link LocalDataSection <em>Data Section</em>}'.
     */
    public Adapter createDataSectionAdapter() {
        return null;
    }

    /**
     * Creates a new adapter for the default case.
     */
    public Adapter createEObjectAdapter() {
        return null;
    }

} //ProjectAdapterFactory
