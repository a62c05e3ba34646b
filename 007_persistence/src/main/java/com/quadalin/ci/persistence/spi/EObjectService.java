package com.quadalin.ci.persistence.spi;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Interface exposes EObject level operations.
 */
public interface EObjectService {
	/**
	 * Creates a copier.
	 * 
	 * @return Copier copier.
	 */
	EcoreUtil.Copier createCopier();
	
	/**
	 * Creates a copier.
	 * 
	 * @param resolveProxies - flag whether to resolve proxies.
	 * @return Copier copier.
	 */
	EcoreUtil.Copier createCopier(boolean resolveProxies);
	
	/**
	 * Creates a copier.
	 * 
	 * @param resolveProxies - flag whether to resolve proxies.
	 * @param useOriginalReferences - flag whether references to objects that are not copied
	 *        keep pointing at the originals.
	 * @return Copier copier.
	 */
	EcoreUtil.Copier createCopier(boolean resolveProxies, boolean useOriginalReferences);
	
	/**
	 * Creates a copy of the given object.
	 * 
	 * @param src - object to copy.
	 * @return copy T - copy of src.
	 */
	<T extends EObject> T copy(T src);
	
	/**
	 * Creates a copier with or without resolved proxies.
	 * 
	 * @param baseUri - URI of current resource.
	 * @param eobject - root element of the model to copy.
	 * @param resolveProxies - operation with resolved proxies if true, with unresolved otherwise.
	 * @return Copier copier.
	 */
	EcoreUtil.Copier getCopierWithProxies(URI baseUri, EObject eobject, boolean resolveProxies);
	
	/**
	 * Creates a copier with or without resolved proxies.
	 * 
	 * @param baseUri - URI of current resource.
	 * @param eobjects - root elements of the models to copy.
	 * @param resolveProxies - operation with resolved proxies if true, with unresolved otherwise.
	 * @return Copier copier.
	 */
	EcoreUtil.Copier getCopierWithProxies(URI baseUri, List<? extends EObject> eobjects, boolean resolveProxies);
	
	/**
	 * Getter of ReplaceHelper.
	 * 
	 * @return ReplaceHelper replaceHelper
	 */
	ReplaceHelper getReplaceHelper();
	
	/**
	 * Returns sorted features of a class.
	 * 
	 * @param eClass
	 * @return sorted list.
	 */
	List<EStructuralFeature> getSortedFeatures(EClass eClass);
	
	/**
	 * Helper for replacing objects.
	 */
	interface ReplaceHelper {
		/**
		 * Returns sorted features of a class.
		 * 
		 * @param eClass
		 * @return sorted list.
		 */
		List<EStructuralFeature> getSortedFeatures(EClass eClass);
		
		/**
		 * Replaces one object with another.
		 * 
		 * @param oldObject - replaced object.
		 * @param newObject - new object.
		 */
		void replace(EObject oldObject, EObject newObject, Map<EObject, Collection<EStructuralFeature.Setting>> oldKeyObjectSettings);
	}
	
	/**
	 * Deletes EObject.
	 * 
	 * @param eobject element to delete
	 */
	void deleteObject(EObject eobject);
}
