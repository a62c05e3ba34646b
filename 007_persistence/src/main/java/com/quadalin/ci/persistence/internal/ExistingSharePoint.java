package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import org.eclipse.emf.common.util.URI;

/**
 * Extended {@link ISharePoint} for internal use, coupled to the underlying SharePoint EMF object.
 */
public interface ExistingSharePoint extends ISharePoint {

	/**
	 * Returns uri of the resource containing the shared object.
	 *
	 * @return the uri of the resource.
	 */
	URI getObjectURI();

	/**
	 * Tells if the shared object is new.
	 *
	 * @return <code>true</code> if the object is new.
	 */
	boolean isNew();

	/**
	 * Obtains the actual SharePoint object.
	 *
	 * @return the actual SharePoint.
	 */
	SharePoint getSharePoint();

	/**
	 * Tells if the shared object has an integration point in its attached project, i.e. a location
	 * in that project where it is put while the project is saved.
	 *
	 * @return <code>true</code> if the share point is integrated.
	 */
	boolean isIntegrated();
}
