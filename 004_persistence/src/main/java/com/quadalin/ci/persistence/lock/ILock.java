package com.quadalin.ci.persistence.lock;

import com.quadalin.ci.persistence.IUser;
import com.quadalin.ci.persistence.ProjectDescriptor;

import java.util.Date;

/**
 * Lock is an object which stops other users to access lock's subject. Lock can also have application context set.
 * Application context gives some additional information about the application that created the lock.
 * 
 * @param <T>
 *            type of the lock's subject
 */
public interface ILock<T> {
    /**
     * @return date of locking.
     */
    Date getDate();
    
    /**
     * @return user that make this lock
     */
    IUser getUser();
    
    /**
     * Element that lock concerns.
     */
    T getSubject();
    
    /**
     * @return context of lock
     */
    ProjectDescriptor getContext();
}
