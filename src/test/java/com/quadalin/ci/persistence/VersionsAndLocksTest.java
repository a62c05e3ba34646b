/*
 * Checks that the local repository refuses versioning and locking, and that a project hands out
 * the history browser factory and runtime lock providers registered on it. Each test builds its
 * projects through TestRepository by opening a saved project, and closes it at the end. The
 * version test attaches one saved project to another and shows that a sticky version on the usage
 * blocks saving until stickiness is cleared. The lock test runs a second thread against the
 * runtime lock service under a timeout.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.local.versioning.IHistoryBrowser;
import com.quadalin.ci.persistence.local.versioning.IHistoryBrowserFactory;
import com.quadalin.ci.persistence.local.versioning.LocalVersioning;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.runtimelock.RuntimeLockProvider;
import com.quadalin.ci.persistence.runtimelock.RuntimeLockService;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.versioning.Versioning;
import com.quadalin.ci.persistence.versioning.VersioningNotSupportedException;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.junit.Test;

/**
 * The local repository keeps no versions and takes no locks; a project takes a history browser
 * and runtime locks from the services it is given.
 */
public class VersionsAndLocksTest {

    /**
     * One no-op monitor that is reused for each save and close these tests call directly.
     */
    private final NullProgressMonitor monitor = new NullProgressMonitor();

    @Test
    public void theLocalRepositoryRefusesVersions() throws Exception {
        try {
            // The call must throw VersioningNotSupportedException; if it returns, the fail below
            // ends the test.
            Versioning.get(TestRepository.get());
            fail("the local repository is not versionable");
        } catch (VersioningNotSupportedException expected) {
        }
        File folder = TestRepository.newFolder();
        // The library project is saved first in the same folder, so its URI exists when the main
        // project attaches it.
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        IPrimaryProject primary = TestRepository.open(TestRepository.saved(folder, "main.zip", "app", "Main"));
        IAttachedProject lib = TestRepository.attach(primary, used);
        // The usage record links the primary project to the attached library; its version and
        // sticky flag are what the primary's save checks.
        ProjectUsage usage = primary.getService(IProjectUsageManager.class).getProjectUsage(lib);
        usage.setVersion("1");
        usage.setSticky(true);
        try {
            // With version "1" set and sticky on, save must throw UnsupportedOperationException
            // carrying the exact message asserted below.
            primary.save("uses lib at version 1", monitor);
            fail("a usage bound to a version is refused");
        } catch (UnsupportedOperationException expected) {
            assertEquals("Versioning is not supported by local repository", expected.getMessage());
        }
        // Clearing only the sticky flag, while version "1" stays set, is enough for the next save
        // to pass.
        usage.setSticky(false);
        primary.save("uses lib", monitor);
        primary.close(monitor);
    }

    @Test
    public void localProjectsAreNotLocked() throws Exception {
        IPrimaryProject project = TestRepository.open(TestRepository.saved(TestRepository.newFolder(), "p.zip", "p", "A"));
        // A local project reports that it is not lockable and has no decomposition lock service.
        assertFalse(Locking.isProjectLockable(project));
        assertNull(Locking.getDecompositionLockService(project));
        project.close(monitor);
    }

    @Test
    public void aHistoryBrowserIsOpenedByTheLocalFactoryOfTheProject() throws Exception {
        final IPrimaryProject project = TestRepository.open(TestRepository.saved(TestRepository.newFolder(), "p.zip", "p", "A"));
        // A JDK dynamic proxy implements IHistoryBrowser with every call returning null; only its
        // identity is checked.
        final IHistoryBrowser browser = (IHistoryBrowser) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IHistoryBrowser.class}, (proxy, method, arguments) -> null);
        ((AbstractProject) project).registerProjectService(IHistoryBrowserFactory.class, new IHistoryBrowserFactory() {
            @Override
            public IProject getProject() {
                return project;
            }

            @Override
            public IHistoryBrowser openHistoryBrowser() {
                return browser;
            }
        });
        // assertSame requires the very browser from the factory registered on the project, not a
        // new or wrapped one.
        assertSame(browser, LocalVersioning.openHistoryBrowser(project));
        project.close(monitor);
    }

    /** A caller waiting for the runtime lock does not keep its holder from releasing it. */
    @Test(timeout = 10000)
    public void theRuntimeLockIsReleasedWhileAnotherThreadWaitsForIt() throws Exception {
        IPrimaryProject project = TestRepository.open(TestRepository.saved(TestRepository.newFolder(), "p.zip", "p", "A"));
        final RuntimeLockService service = project.getService(RuntimeLockService.class);
        // The test owns this lock, so it can see when another thread queues on it and whether it
        // ends up unlocked.
        final ReentrantLock lock = new ReentrantLock();
        // The provider hands this lock to the service and leaves both hooks empty, so the test can
        // watch service.lock() and service.unlock() through the lock.
        service.addRuntimeLockProvider(new RuntimeLockProvider() {
            @Override
            public Lock getLock() {
                return lock;
            }

            @Override
            public void preLock() {
            }

            @Override
            public void postUnlock() {
            }
        });
        // The main thread takes the lock first, so the second thread's lock() has to wait.
        service.lock();
        Thread waiting = new Thread(() -> {
            service.lock();
            service.unlock();
        });
        waiting.start();
        // Polling until the waiter is queued makes the unlock below happen while it waits; without
        // this the waiter could lock only after the release. The ten-second timeout ends the test
        // if the waiter never queues or never finishes.
        while (!lock.hasQueuedThreads()) {
            Thread.sleep(1);
        }
        service.unlock();
        // The waiter locks and unlocks before join returns, so the lock must then be free, with no
        // hold left by either thread.
        waiting.join();
        assertFalse(lock.isLocked());
        project.close(monitor);
    }
}
