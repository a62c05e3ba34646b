/*
 * Persistence error that carries the EObjects locked by other users, with the set's toString built
 * into the message.
 */
package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.PersistenceException;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

public class ObjectsLockedByOtherUsersException extends PersistenceException {
    private static final long serialVersionUID = 1L;
    private Set<EObject> objectsLockedByOtherUsers;
    
    public ObjectsLockedByOtherUsersException(Set<EObject> objects) {
        super("Objects are locked by other user(s): " + objects);
        // The caller's set is kept by reference, so later changes to it show through the getter.
        objectsLockedByOtherUsers = objects;
    }
    
    public Set<EObject> getObjectsLockedByOtherUsers() {
        return objectsLockedByOtherUsers;
    }
}
