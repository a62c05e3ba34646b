package com.quadalin.ci.persistence.local.proxy;

import com.quadalin.ci.persistence.events.IComplexOperationEventType;
import com.quadalin.ci.persistence.services.IProjectService;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * Project service that controls instance restoring and holds the per-EPackage cleaners and
 * resolvers.
 */
public interface InstanceManagerService
    extends IProjectService
{
    /**
     * Returns <code>true</code> if instance restoring process is in progress
     * and <code>false</code> otherwise.
     * 
     * @return is restoring from cache in progress
     */
    boolean isRestoringInstances();

    void setID(EObject eObject, String id);

    /**
     * At most one cleaner is addressed per package, since unregistering takes only the package.
     */
    void registerEObjectCleaner(EPackage ePackage, EObjectCleaner cleaner);

    /**
     * Takes no cleaner argument, so removal is keyed by the package alone.
     */
    void unregisterEObjectCleaner(EPackage ePackage);

    /**
     * Restoring can be toggled through three separate filters: package, URI and complex operation
     * event type.
     */
    void setInstanceRestoringEnabled(EPackage ePackage, boolean enabled);

    boolean isInstanceRestoringEnabled(EPackage ePackage);

    void setInstanceRestoringEnabled(URI filter, boolean enabled);

    boolean isInstanceRestoringEnabled(URI filter);

    boolean isInstanceRestoringEnabled(IComplexOperationEventType filter);

    void setInstanceRestoringEnabled(IComplexOperationEventType filter,
        boolean enabled);

    /**
     * The options also carry a global restoringEnabled flag next to these per-filter switches.
     */
    InstanceManagerServiceOptions getOptions();

    /**
     * Registers the <code>resolver</code> for the specified EPackage. This will
     * enable cross resource resolving for objects of the types that belong to
     * the <code>ePackage</code> package.
     * 
     * @param ePackage
     *            package to which <code>resolver</code> will be associated.
     * @param resolver
     *            resolver to register
     * @see #unregisterResolver(EPackage)
     */
    void registerResolver(EPackage ePackage, Resolver resolver);

    /**
     * Unregisters resolver from the specified EPackage. After this call
     * all objects belonging to the <code>ePackage</code> package will not
     * be cross resolved.
     * 
     * @param ePackage
     *            package to unregister resolvers from.
     * @see #registerResolver(EPackage, Resolver) 
     */
    void unregisterResolver(EPackage ePackage);

    /**
     * Closes this service and all resources used by it.
     */
    void close();
}
