/*
 * Adds lookups to the mounting feature handler: the options of a proxy share point, and a
 * resource's root objects, either all of them or only those for the given proxies.
 */
package com.quadalin.ci.persistence.mounting;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public interface IProxyMountingProjectFeatureHandler extends IMountingProjectFeatureHandler {

	public Map<String, String> getProxySharePointOptions(EObject proxySharePoint);
	
	public List<EObject> getRootObjects(Resource resource, Collection<? extends EObject> proxies);
	
	public List<EObject> getRootObjects(Resource resource);
}
