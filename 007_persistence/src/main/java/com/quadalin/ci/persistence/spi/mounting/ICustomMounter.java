package com.quadalin.ci.persistence.spi.mounting;

import com.quadalin.ci.persistence.IAttachedProject;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * This interface allows to customize mount and unmount of objects.
 * 
 */
public interface ICustomMounter {

    /**
     * This method executes the proper mount operation of the given resource on
     * a specified host object.
     * 
     * @param mounted
     *        Element that will be mounted.
     * @param hostReference
     *        {@link EReference} that will be used to mounted the given object
     *        under the proper reference of object found under
     *        <code>location</code>.
     * @param resourceRoot
     *        The mounted resource root.
     * @param operationType
     *        The type of operation.
     * @param context
     *        The context of mounting/unmounting in which operation is being
     *        executed.
     */
    void mountObject(EObject mounted, EReference hostReference, EObject resourceRoot, int operationType,
            IAttachedProject context);

    /**
     * This method executes unmount operation on the element that is currently
     * mounted. Concrete order and logic of this operation is fully up to the
     * implementing client.
     * 
     * @param mounted
     *        Object that will be unmounted.
     * @param hostReference
     *        {@link EReference} used to mount the object.
     * @param resourceRoot
     *        The mounted resource root.
     * @param context
     *        The context of mounting/unmounting in which operation is being
     *        executed.
     */
    void unmountObject(EObject mounted, EReference hostReference, EObject resourceRoot, IAttachedProject context);

}
