/*
 * Creates a SharePoint through the model factory, already flagged as new, like the proxy share
 * points built in this package.
 */
package com.quadalin.ci.persistence.options;

import com.quadalin.ci.metamodel.project.ProjectFactory;
import com.quadalin.ci.metamodel.project.SharePoint;

public class SharePointFactory {

   public static SharePoint createSharePoint() {
      SharePoint result = ProjectFactory.eINSTANCE.createSharePoint();
      result.setNew(true);
      return result;
   }
}
