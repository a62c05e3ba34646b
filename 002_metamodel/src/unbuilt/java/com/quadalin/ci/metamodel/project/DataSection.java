package com.quadalin.ci.metamodel.project;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Data Section</b></em>'. <!-- end-user-doc -->
 * <p>
 * The following features are supported:
 * </p>
 * <ul>
 * <li>{@link com.quadalin.ci.metamodel.project.DataSection#getProject <em>Project</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.DataSection#getName <em>Name</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.DataSection#getProperties <em>Properties</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.DataSection#isPersonal <em>Personal</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.DataSection#getBelongsTo <em>Belongs To</em>}</li>
 * <li>{@link com.quadalin.ci.metamodel.project.DataSection#getFeaturedBy <em>Featured By</em>}</li>
 * </ul>
 * @see com.quadalin.ci.metamodel.project.CommonprojectPackage#getDataSection()
 * @model
 * @generated
 */
public interface DataSection extends EObject
{
	String SHARED_PROPERTY = "data.section.shared";


	/**
	 * Returns the value of the '<em><b>Project</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.Project#getOwnedSections
	 * <em>Owned Sections</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the project that this data section belongs to
	 * <!-- end-model-doc -->
	 * @return the value of the '<em>Project</em>' container reference.
	 * @see #setProject(Project)
	 * @see com.quadalin.ci.metamodel.project.Project#getOwnedSections
	 * @model opposite="ownedSections" required="true" transient="false"
	 * @generated
	 */
	Project getProject();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getProject
	 * <em>Project</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Project</em>' container reference.
	 * @see #getProject()
	 * @generated
	 */
	void setProject(Project value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @model required="true"
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getName <em>Name</em>}' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Properties</b></em>' attribute. The key is of type {@link java.lang.String},
	 * and the value is of type {@link java.lang.String}, <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the value of the '<em>Properties</em>' attribute.
	 * @model mapType="com.quadalin.ci.metamodel.project.EMap<com.quadalin.ci.metamodel.project.EString, com.quadalin.ci.metamodel.project.EString>"
	 * @generated
	 */
	EMap<String, String> getProperties();

	/**
	 * Returns the value of the '<em><b>Personal</b></em>' attribute.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @return the value of the '<em>Personal</em>' attribute.
	 * @model default="false" changeable="false" derived="true"
	 * @generated
	 */
	boolean isPersonal();

	/**
	 * Returns the value of the '<em><b>Belongs To</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.UserPart#getSections
	 * <em>Sections</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the user part that this data section belongs to <!--
	 * end-model-doc -->
	 * @return the value of the '<em>Belongs To</em>' container reference.
	 * @see #setBelongsTo(UserPart)
	 * @see com.quadalin.ci.metamodel.project.UserPart#getSections
	 * @model opposite="sections" transient="false"
	 * @generated
	 */
	UserPart getBelongsTo();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getBelongsTo
	 * <em>Belongs To</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Belongs To</em>' container reference.
	 * @see #getBelongsTo()
	 * @generated
	 */
	void setBelongsTo(UserPart value);

	/**
	 * Returns the value of the '<em><b>Featured By</b></em>' container reference.
	 * It is bidirectional and its opposite is '{@link com.quadalin.ci.metamodel.project.ProjectFeature#getSections
	 * <em>Sections</em>}'. <!-- begin-user-doc -->
	 * <!-- end-user-doc --> <!-- begin-model-doc --> the feature that this data section belongs to <!--
	 * end-model-doc -->
	 * @return the value of the '<em>Featured By</em>' container reference.
	 * @see #setFeaturedBy(ProjectFeature)
	 * @see com.quadalin.ci.metamodel.project.ProjectFeature#getSections
	 * @model opposite="sections" transient="false"
	 * @generated
	 */
	ProjectFeature getFeaturedBy();

	/**
	 * Sets the value of the '{@link com.quadalin.ci.metamodel.project.DataSection#getFeaturedBy
	 * <em>Featured By</em>}' container reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param value
	 *        the new value of the '<em>Featured By</em>' container reference.
	 * @see #getFeaturedBy()
	 * @generated
	 */
	void setFeaturedBy(ProjectFeature value);

	/**
	 * Returns whether this section is shared; a missing property counts as shared.
	 */
	default boolean isShared()
	{
		EMap<String, String> properties = getProperties();
		String value = properties.get(SHARED_PROPERTY);
		return value == null || Boolean.parseBoolean(value);
	}

	default void setShared(boolean value)
	{
		EMap<String, String> properties = getProperties();
		properties.put(SHARED_PROPERTY, Boolean.toString(value));
	}

} // DataSection
