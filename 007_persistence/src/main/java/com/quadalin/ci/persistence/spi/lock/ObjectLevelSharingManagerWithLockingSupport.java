/*
 * Puts locking checks in front of object-level sharing operations. The three intercept hooks first
 * check the project's decomposition lock and then validate the root's project graph, splitting a
 * 1500-unit progress budget into 1000 units for the lock check and 500 for validation. The prepare
 * hooks lock the affected object through the project's lock manager before delegating, and
 * share-point import checks the decomposition lock first. When the global failure handler accepts
 * a lock failure, it is absorbed by setting a flag, which this class reports as read-only to the
 * access-mode controller it registered with.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.LockAcquisitionException;
import com.quadalin.ci.persistence.PersistenceRuntimeException;
import com.quadalin.ci.persistence.internal.ObjectSharingManager;
import com.quadalin.ci.persistence.reachability.ProjectGraphs;
import com.quadalin.ci.persistence.importers.SharePointData;
import com.quadalin.ci.persistence.lock.DecompositionLockException;
import com.quadalin.ci.persistence.lock.ILockFailureHandler;
import com.quadalin.ci.persistence.lock.ILockManager;
import com.quadalin.ci.persistence.lock.ILockableProject;
import com.quadalin.ci.persistence.lock.IObjectLock;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IProjectAccessModeContributor;
import com.quadalin.ci.persistence.spi.IProjectAccessModeController;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.spi.util.MonitorUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Validates project graphs and checks the decomposition lock
 * every time objects are shared, unshared or share marks updated
 */
public class ObjectLevelSharingManagerWithLockingSupport extends ObjectSharingManager
        implements IProjectAccessModeContributor
{
    private final IProjectAccessModeController controller;

    public ObjectLevelSharingManagerWithLockingSupport(AbstractProject project, IMountingProjectFeatureHandler source)
    {
        super(project, source);
        controller = project.getAccessModeController();
        // Registering makes this object a read-only contributor for the project; setFailed
        // notifies the controller whenever the flag changes.
        controller.addContributor(this);
    }

    @Override
    protected void interceptShare(EObject root, Map<String, String> attributes,
            boolean applyDelta, IProgressMonitor monitor)
            throws InvalidProjectObjectException
    {
        // A null monitor is replaced, so beginTask, worked and done can be called without checks.
        monitor = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            monitor.beginTask("", 1500);
            // The lock check runs before graph validation. Unlike the import and prepare paths, a
            // failure here is not offered to the failure handler.
            DecompositionLockHelper.checkDecompositionLock(getProject(), true);
            monitor.worked(1000);
            ProjectGraphs.validateObject(root, getProject(), new SubProgressMonitor(monitor, 500));
        }
        finally
        {
            // Runs even when a check throws, so the task is always closed.
            monitor.done();
        }
    }

    @Override
    protected void interceptUnshare(EObject root, IProgressMonitor monitor)
            throws InvalidProjectObjectException
    {
        monitor = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            monitor.beginTask("", 1500);
            DecompositionLockHelper.checkDecompositionLock(getProject(), true);
            monitor.worked(1000);
            ProjectGraphs.validateObject(root, getProject(), new SubProgressMonitor(monitor, 500));
        }
        finally
        {
            monitor.done();
        }
    }

    @Override
    protected void interceptUpdateSharePoint(EObject root, Map<String, String> attributes, IProgressMonitor monitor)
            throws InvalidProjectObjectException
    {
        monitor = MonitorUtil.getNonNullMonitor(monitor);
        try
        {
            monitor.beginTask("", 1500);
            DecompositionLockHelper.checkDecompositionLock(getProject(), true);
            monitor.worked(1000);
            ProjectGraphs.validateObject(root, getProject(), new SubProgressMonitor(monitor, 500));
        }
        finally
        {
            monitor.done();
        }
    }

    @Override
    public synchronized void importSharePoints(Set<SharePointData> d, IProgressMonitor monitor)
    {
        // Runs before the superclass import, so a failure the handler rejects stops the import. An
        // accepted failure only flags read-only, and the import still goes ahead.
        checkDecompositionLockAndHandle();
        super.importSharePoints(d, monitor);
    }

    @Override
    protected void prepareMergeRootObjectIntoContainer(EObject objectToUnshare)
            throws LockAcquisitionException
    {
        // The object is locked before the superclass prepares the merge; the same order holds in
        // the other two prepare hooks.
        lockObjectAndHandle(objectToUnshare);
        super.prepareMergeRootObjectIntoContainer(objectToUnshare);
    }

    @Override
    protected void prepareAddSharePointToResource(EObject objectToShare)
            throws LockAcquisitionException
    {
        lockObjectAndHandle(objectToShare);
        super.prepareAddSharePointToResource(objectToShare);
    }

    @Override
    protected void prepareRemoveRootFromResourceAndDelete(EObject root, Resource resource)
            throws LockAcquisitionException
    {
        lockObjectAndHandle(root);
        super.prepareRemoveRootFromResourceAndDelete(root, resource);
    }

    private void lockObjectAndHandle(EObject objectToUnshare) throws LockAcquisitionException
    {
        AbstractProject project = getProject();
        final ILockManager lockManager = ((ILockableProject)project).getLockManager();
        // Objects that the manager reports as not needing a lock skip locking entirely.
        if (lockManager.needLock(objectToUnshare))
        {
            Set<IObjectLock> acquiredLocks = Collections.emptySet();
            boolean locked = false;
            try
            {
                acquiredLocks = lockManager.lock(objectToUnshare, false, null);
                locked = true;
            }
            catch (PersistenceRuntimeException e)
            {
                // If the handler declines the exception, it is rethrown. If the handler accepts
                // it, the project is flagged read-only and the method returns normally, and locked
                // stays false, so the acquired-lock check is skipped.
                if (!ILockFailureHandler.INSTANCE.handleSharing(project, e))
                {
                    throw e;
                }
                setFailed(true);
            }
            if (locked)
            {
                boolean ok = false;
                // A successful call is not enough: one returned lock must have this very object as
                // its subject, compared by identity. A returned set holding only a lock on some
                // other object throws LockAcquisitionException naming this object.
                for (IObjectLock acquiredLock : acquiredLocks)
                {
                    if (acquiredLock.getSubject() == objectToUnshare)
                    {
                        ok = true;
                    }
                }
                if (!ok)
                {
                    throw new LockAcquisitionException(Collections.<EObject>singleton(objectToUnshare));
                }
            }
        }
    }

    private void checkDecompositionLockAndHandle()
    {
        AbstractProject project = getProject();
        try
        {
        	// Read-only projects skip the check, so this path never reaches the failure handler
        	// for them.
        	if ( !project.isReadOnly() )
            	DecompositionLockHelper.checkDecompositionLock(project, true);
        }
        catch (DecompositionLockException e1)
        {
            if (!ILockFailureHandler.INSTANCE.handleFeatureChange(project, e1))
            {
                throw e1;
            }
            setFailed(true);
        }
    }

    /**
     * Starts false, and this class only ever sets it to true, so once a failure is recorded the
     * manager stays read-only.
     */
    private boolean lockFailed = false;
    /**
     * Here we are making the project read only to signal the client
     * that locking for certain feature is not available
     * @param locked {@code true if the lock failed, false otherwise}
     */
    private void setFailed(boolean locked)
    {
        lockFailed = locked;
        // The flag is updated before notifying, so the controller sees the new value.
        controller.notifyChanged(this);
    }

    @Override
    public boolean isReadOnly()
    {
        return lockFailed;
    }

    @Override
    public String getReason()
    {
        // The same text is returned whether the failure came from the decomposition lock or from
        // locking a single object.
        return "Failed to acquire decomposition lock";
    }
}
