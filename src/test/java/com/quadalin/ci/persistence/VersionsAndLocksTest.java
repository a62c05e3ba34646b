package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.lock.Locking;
import com.quadalin.ci.persistence.spi.decomposition.IProjectUsageManager;
import com.quadalin.ci.persistence.versioning.Versioning;
import com.quadalin.ci.persistence.versioning.VersioningNotSupportedException;

import java.io.File;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.junit.Test;

/**
 * The local repository keeps no versions and takes no locks.
 */
public class VersionsAndLocksTest {

    private final NullProgressMonitor monitor = new NullProgressMonitor();

    @Test
    public void theLocalRepositoryRefusesVersions() throws Exception {
        try {
            Versioning.get(TestRepository.get());
            fail("the local repository is not versionable");
        } catch (VersioningNotSupportedException expected) {
        }
        File folder = TestRepository.newFolder();
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        IPrimaryProject primary = TestRepository.open(TestRepository.saved(folder, "main.zip", "app", "Main"));
        IAttachedProject lib = TestRepository.attach(primary, used);
        ProjectUsage usage = primary.getService(IProjectUsageManager.class).getProjectUsage(lib);
        usage.setVersion("1");
        usage.setSticky(true);
        try {
            primary.save("uses lib at version 1", monitor);
            fail("a usage bound to a version is refused");
        } catch (UnsupportedOperationException expected) {
            assertEquals("Versioning is not supported by local repository", expected.getMessage());
        }
        usage.setSticky(false);
        primary.save("uses lib", monitor);
        primary.close(monitor);
    }

    @Test
    public void localProjectsAreNotLocked() throws Exception {
        IPrimaryProject project = TestRepository.open(TestRepository.saved(TestRepository.newFolder(), "p.zip", "p", "A"));
        assertFalse(Locking.isProjectLockable(project));
        assertNull(Locking.getDecompositionLockService(project));
        project.close(monitor);
    }
}
