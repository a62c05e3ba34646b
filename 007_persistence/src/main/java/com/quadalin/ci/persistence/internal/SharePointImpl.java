/*
 * Wraps a SharePoint model object as an ExistingSharePoint, together with the project the share
 * point belongs to. The ID is captured in the constructor, so later changes to it are not seen,
 * and the options map is obtained once through EMFTypesUtil. The point, object URI and isNew are
 * read from the SharePoint on each call. Two wrappers are equal exactly when they wrap the same
 * SharePoint instance.
 */
package com.quadalin.ci.persistence.internal;

import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.AbstractAttachedProject;
import com.quadalin.ci.persistence.util.EMFTypesUtil;

import java.util.Collections;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * The implementation of ExistingSharePoint backed by a SharePoint object.
 */
public class SharePointImpl implements ExistingSharePoint {

	private SharePoint sharePoint;
	private Map<String, String> options;
	private String id;
	private IProject project;

	/**
	 * project is the project whose share point this is.
	 */
	public SharePointImpl(SharePoint sharePoint, IProject project) {
		// Only the SharePoint is required; a null project is accepted, and isIntegrated then
		// returns false.
		if (sharePoint == null) {
			throw new IllegalArgumentException("Shared object can not be null");
		}
		this.sharePoint = sharePoint;
		this.project = project;
		this.id = sharePoint.getID();
		this.options = EMFTypesUtil.getMapFromEMap(sharePoint.getOptions());
	}

	public SharePoint getSharePointSource() {
		return sharePoint;
	}

	/**
	 * @see com.quadalin.ci.persistence.sharing.ISharePoint#getPoint()
	 */
	@Override
	public EObject getPoint() {
		return sharePoint.getObject();
	}

	/**
	 * @see com.quadalin.ci.persistence.sharing.ISharePoint#getOptions()
	 */
	@Override
	public Map<String, String> getOptions() {
		// A null options map is returned as null rather than empty; otherwise callers get a
		// read-only view.
		if (options != null) {
			return Collections.unmodifiableMap(options);
		}
		return null;
	}

	/**
	 * @see com.quadalin.ci.persistence.sharing.ISharePoint#getID()
	 */
	@Override
	public String getID() {
		return id;
	}

	@Override
	public URI getObjectURI() {
		return sharePoint.getObjectURI();
	}

	@Override
	public boolean isNew() {
		return sharePoint.isNew();
	}

	@Override
	public SharePoint getSharePoint() {
		return sharePoint;
	}

	/**
	 * Only attached projects have integration points.
	 */
	@Override
	public boolean isIntegrated() {
		// Example: with an AbstractAttachedProject whose integration points contain the shared
		// object, this returns true; with any other project type it returns false.
		return project instanceof AbstractAttachedProject
				&& ((AbstractAttachedProject) project).getIntegrationPoints().containsKey(getPoint());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof SharePointImpl) {
			if (((SharePointImpl) obj).sharePoint == this.sharePoint) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return sharePoint.hashCode();
	}
}
