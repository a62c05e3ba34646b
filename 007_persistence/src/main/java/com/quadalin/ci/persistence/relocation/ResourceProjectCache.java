/*
 * Memoizes ProjectUtil.getProject per EMF resource, keyed on the resource object in a HashMap, so
 * repeated lookups for one resource skip the util call.
 */
package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.resource.Resource;

public class ResourceProjectCache {

	private final Map<Resource, IProject> projectsByResource = new HashMap<Resource, IProject>();
	
	public ResourceProjectCache() {
		
	}

	public IProject getProject( Resource r) {
		IProject result = projectsByResource.get( r);
		
		// A null result is stored but still reads as missing, so it is looked up again on every
		// call.
		if ( result == null) {
			result = ProjectUtil.getProject( r);
			
			projectsByResource.put(r, result);
		}
		
		return result;
	}
}
