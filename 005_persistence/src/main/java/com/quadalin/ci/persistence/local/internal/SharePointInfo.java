/*
 * A share point view that adds its URI, a read-only flag and the underlying SharePoint model
 * object on top of ISharePoint.
 */
package com.quadalin.ci.persistence.local.internal;

import com.quadalin.ci.metamodel.local.project.SharePoint;
import com.quadalin.ci.persistence.sharing.ISharePoint;

import org.eclipse.emf.common.util.URI;

public interface SharePointInfo extends ISharePoint
{
   public abstract URI getUri();

   public abstract boolean isReadOnly();
   
   public SharePoint getSharePoint();
}
