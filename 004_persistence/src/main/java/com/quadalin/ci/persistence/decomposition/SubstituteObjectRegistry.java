package com.quadalin.ci.persistence.decomposition;

import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Use this object to specify all substitutes that are used while feature is applied or extracted
 */
public class SubstituteObjectRegistry
{
	/**
	 * Maps each substituted object to its substitute; features records which keys each feature
	 * added.
	 */
	private Map<EObject, EObject> substitutes = new HashMap<EObject, EObject>();
	private Map<IProjectFeatureDescriptor, Set<EObject>> features = new HashMap<IProjectFeatureDescriptor, Set<EObject>>();

	/**
	 * Gets substitute object of given element.
	 * 
	 * @param element
	 *            object for which a substitute is required
	 * @return substitute
	 */
	public EObject getSubstitute( EObject element )
	{
		return substitutes.get( element );
	}
	
	/**
	 * Gets elements that are registered as being substituted.
	 * @return set of all objects registered in substitutes
	 */
	public Set<EObject> getSubstituted()
	{
		// This is the map's live key set, so removing from it also drops those substitutes.
		return substitutes.keySet();
	}

	/**
	 * Gets elements that are substituted for the given feature
	 * @param feature feature used to substitute objects
	 * @return set of objects registered in substitutes
	 */
	public Set<EObject> getSubstituted( IProjectFeatureDescriptor feature )
	{
		Set<EObject> result = features.get( feature );
		if( result == null )
		{
			return Collections.emptySet();
		}
		return result;
	}

	/**
	 * Sets substitutes for the given feature, replacing the ones registered
	 * for it before.
	 */
	public void setSubstituted( IProjectFeatureDescriptor feature, Map<EObject, EObject> substitutes )
	{
		// Old keys of this feature are removed before the new ones are added. Example: feature A
		// holds x->x1; after setSubstituted(A, {y->y1}) only y->y1 remains for A. Null or empty
		// input only removes the old entries.
		Set<EObject> old = getSubstituted( feature );
		this.substitutes.keySet().removeAll( old );
		if( substitutes == null || substitutes.isEmpty() )
		{
			features.remove( feature );
			return;
		}
		features.put( feature, substitutes.keySet() );
		this.substitutes.putAll( substitutes );
	}
}
