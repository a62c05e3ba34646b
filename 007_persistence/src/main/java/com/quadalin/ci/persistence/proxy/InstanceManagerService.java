package com.quadalin.ci.persistence.proxy;

import com.quadalin.ci.persistence.services.IProjectService;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * Instance manager service responsible for working with proxies.
 *
 * Instance manager:
 * <ul>
 * <li>Does nothing if it is not enabled.</li>
 * <li>Stores all proxies - registers them in a good way.</li>
 * <li>Tries to resolve proxies -
 * removes resolved proxies from -ProxyRegistry and notifies other resolve
 * engines.</li>
 * <li>Fires instance manager lifecycle events.</li>
 * </ul>
 */
public interface InstanceManagerService extends IProjectService {
	
	/**
	 * Says if instances are restored/resolved at the moment.
	 *
	 * @return true if some restore/resolving operation is executed, false otherwise
	 */
	boolean isRestoringInstances();
	
	/**
	 * Sets the id feature of provided EObject.
	 *
	 * @param eobject EObject
	 * @param id id string
	 */
	void setID(EObject eobject, String id);
	
	/**
	 * Registers EObjectCleaner in InstanceManager.
	 *
	 * After registration of cleaner for ePackage any proxy added to
	 * ProxyRegistry service is passed to the cleaner and next is passed to the
	 * installed EObjectCleaners.
	 *
	 *
	 * @param ePackage EPackage
	 * @param cleaner EObjectCleaner
	 */
	void registerEObjectCleaner(EPackage ePackage, EObjectCleaner cleaner);
	
	/**
	 * Unregisters cleaner associated with ePackage.
	 *
	 * @param ePackage EPackage
	 */
	void unregisterEObjectCleaner(EPackage ePackage);
	
	/**
	 * Turns restoring instances of ePackage on or off.
	 *
	 * When instance restoring of ePackage if enabled, instance manager tries to
	 * resolve proxy instances of this ePackage else does nothing. By default,
	 * restoring is enabled for all packages.
	 *
	 * @param ePackage EPackage
	 * @param enabled <code>true</code> if restoring should be enabled, <code>false</code> - otherwise
	 */
	void setInstanceRestoringEnabled(EPackage ePackage, boolean enabled);
	
	/**
	 * Determines if instances restoring is enabled for ePackage.
	 *
	 * @param ePackage EPackage
	 * @return <code>true</code> if restoring is enabled, <code>false</code> otherwise
	 */
	boolean isInstanceRestoringEnabled(EPackage ePackage);
	
	/**
	 * Turns restoring instances for provided resource on or off.
	 *
	 * @param resourceUri uri of resource
	 * @param enabled <code>true</code> if restoring should be enabled, <code>false</code> - otherwise
	 */
	void setInstanceRestoringEnabled(URI resourceUri, boolean enabled);
	
	/**
	 * Determines if instances are restored for provided resource.
	 *
	 * @param resourceUri uri of resource
	 * @return <code>true</code> if restoring is enabled, <code>false</code> otherwise
	 */
	boolean isInstanceRestoringEnabled(URI resourceUri);
	
	/**
	 * Determines if instances are restored for complex event type of particular
	 * operation. E.g.: IDatabaseTransactionRepository.create() 
	 *
	 * @param eventType event type
	 * @return <code>true</code> if restoring is enabled, <code>false</code> otherwise
	 */
	boolean isInstanceRestoringEnabled(ComplexOperationEventType eventType);
	
	/**
	 * Turns restoring instances for complex event type of particular operation
	 * on or off. E.g.: IDatabaseTransactionRepository.create()
	 *
	 * @param eventType complex event type
	 * @param enabled <code>true</code> if restoring should be enabled, <code>false</code> - otherwise
	 */
	void setInstanceRestoringEnabled(ComplexOperationEventType eventType, boolean enabled);
	
	/**
	 * Configuration accessor.
	 *
	 * @return options
	 */
	InstanceManagerServiceOptions getOptions();

	/**
	 * Register EObject resolver.
	 *
	 * @param ePackage EPackage
	 * @param resolver resolver
	 */
	void registerResolver(EPackage ePackage, Resolver resolver);
	
	/**
	 * Unregister EObject resolver.
	 *
	 * @param ePackage EPackage
	 */
	void unregisterResolver(EPackage ePackage);

	/**
	 * Closes the service (cleanup, clear references).
	 */
	void close();
}
