package com.quadalin.ci.metamodel.project.util;

import com.quadalin.ci.metamodel.project.AbstractProjectUsage;
import com.quadalin.ci.metamodel.project.CommonprojectPackage;
import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectUser;
import com.quadalin.ci.metamodel.project.UserPart;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides
 * an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc -->
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage
 * @generated
 */
public class CommonprojectAdapterFactory extends AdapterFactoryImpl
{
    /**
     * The cached model package. <!-- begin-user-doc --> <!--
     * end-user-doc -->
     * @generated
     */
    protected static CommonprojectPackage modelPackage;

    /**
     * Creates an instance of the adapter factory. <!--
     * begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    public CommonprojectAdapterFactory()
    {
        if(modelPackage == null)
        {
            modelPackage = CommonprojectPackage.eINSTANCE;
        }
    }

    /**
     * Returns whether this factory is applicable for the type of the
     * object. <!-- begin-user-doc --> This implementation returns
     * <code>true</code> if the object is either the model's package
     * or is an instance object of the model. <!-- end-user-doc -->
     * @return whether this factory is applicable for the type of the
     *         object.
     * @generated
     */
    public boolean isFactoryForType(Object object)
    {
        if(object == modelPackage)
        {
            return true;
        }
        if(object instanceof EObject)
        {
            return ((EObject)object).eClass().getEPackage() == modelPackage;
        }
        return false;
    }

    /**
     * The switch that delegates to the <code>createXXX</code>
     * methods. <!-- begin-user-doc --> <!-- end-user-doc -->
     * @generated
     */
    protected CommonprojectSwitch<Adapter> modelSwitch =
        new CommonprojectSwitch<Adapter>()
        {
            @Override
            public Adapter caseDataSection(DataSection object)
            {
                return createDataSectionAdapter();
            }

            @Override
            public Adapter caseProject(Project object)
            {
                return createProjectAdapter();
            }

            @Override
            public Adapter caseProjectFeature(ProjectFeature object)
            {
                return createProjectFeatureAdapter();
            }

            @Override
            public Adapter caseProjectUser(ProjectUser object)
            {
                return createProjectUserAdapter();
            }

            @Override
            public Adapter caseUserPart(UserPart object)
            {
                return createUserPartAdapter();
            }

            @Override
            public Adapter caseAbstractProjectUsage(AbstractProjectUsage object)
            {
                return createAbstractProjectUsageAdapter();
            }

            @Override
            public Adapter defaultCase(EObject object)
            {
                return createEObjectAdapter();
            }
        };

    /**
     * Creates an adapter for the <code>target</code>. <!--
     * begin-user-doc --> This default implementation returns null.
     * <!-- end-user-doc -->
     * @param target the object to adapt.
     * @return the adapter for the <code>target</code>.
     * @generated
     */
    public Adapter createAdapter(Notifier target)
    {
        return (Adapter)modelSwitch.doSwitch((EObject)target);
    }

    /**
     * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.project.DataSection <em>Data Section</em>}'. <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will
     * catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.DataSection
     * @generated
     */
    public Adapter createDataSectionAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.project.Project <em>Project</em>}'. <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will
     * catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.Project
     * @generated
     */
    public Adapter createProjectAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.project.ProjectFeature <em>Feature</em>}'. <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will
     * catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.ProjectFeature
     * @generated
     */
    public Adapter createProjectFeatureAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.project.ProjectUser <em>User</em>}'. <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will
     * catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.ProjectUser
     * @generated
     */
    public Adapter createProjectUserAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.project.UserPart <em>User Part</em>}'. <!-- begin-user-doc -->
     * This default implementation returns null so that we can easily
     * ignore cases; it's useful to ignore a case when inheritance will
     * catch all the cases anyway. <!-- end-user-doc -->
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.UserPart
     * @generated
     */
    public Adapter createUserPartAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for an object of class '{@link com.quadalin.ci.metamodel.project.AbstractProjectUsage <em>Abstract Project Usage</em>}'. <!--
     * begin-user-doc --> This default implementation returns null so
     * that we can easily ignore cases; it's useful to ignore a case
     * when inheritance will catch all the cases anyway. <!--
     * end-user-doc -->
     * @return the new adapter.
     * @see com.quadalin.ci.metamodel.project.AbstractProjectUsage
     * @generated
     */
    public Adapter createAbstractProjectUsageAdapter()
    {
        return null;
    }

    /**
     * Creates a new adapter for the default case. <!--
     * begin-user-doc --> This default implementation returns null. <!--
     * end-user-doc -->
     * @return the new adapter.
     * @generated
     */
    public Adapter createEObjectAdapter()
    {
        return null;
    }

} //CommonprojectAdapterFactory
