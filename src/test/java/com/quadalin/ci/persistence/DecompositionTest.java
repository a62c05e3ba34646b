/*
 * Tests attaching other projects to a primary project through its decomposition services:
 * attaching an existing project, creating a new attached project, unloading and loading, detaching
 * and removing, attaching automatically, and refused attachments. Each test saves fresh zip
 * projects into a new folder with TestRepository helpers and opens the primary. It then works
 * through services that getService returns, and most tests save, close and reopen the primary to
 * check that the usage was stored. Listeners on the manager or on a project write event type names
 * into a list, and the tests assert the exact order of those names.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.persistence.decomposition.AttachmentType;
import com.quadalin.ci.persistence.decomposition.IAttachedProjectRemover;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.spi.ProjectDecompositionManager;
import com.quadalin.ci.persistence.versioning.VersionDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.junit.Test;

public class DecompositionTest {

    /**
     * Passed to every call that takes a monitor, so no progress is shown and nothing cancels.
     */
    private final NullProgressMonitor monitor = new NullProgressMonitor();

    /**
     * Each project hands out its own manager, so decomposition(pa) in the automatic test acts for
     * pa, not for the primary.
     */
    private static IProjectDecompositionManager decomposition(IProject project) {
        return project.getService(IProjectDecompositionManager.class);
    }

    @Test
    public void anAttachedProjectIsReadThroughThePrimaryAndStaysUsed() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        URI main = TestRepository.saved(folder, "main.zip", "app", "Main");
        final List<String> heard = new ArrayList<String>();

        IPrimaryProject primary = TestRepository.open(main);
        // The listener is added before the attach, so the list holds only the two attach events,
        // PRE before POST.
        decomposition(primary).addListener(event -> heard.add(event.getEventType().toString()));
        IAttachedProject lib = TestRepository.attach(primary, used);
        assertEquals(List.of(lib), primary.getProjects());
        assertSame(primary, lib.getPrimaryProject());
        // The attached project's model resource lives in the primary's resource set, which is how
        // objects of lib are read through the primary.
        assertSame(primary.getResourceSet(), TestRepository.model(lib, "model").getResourceSet());
        assertEquals("lib", TestRepository.rootPackage(lib).getName());
        assertEquals(List.of("PRE_ATTACH_PROJECT", "POST_ATTACH_PROJECT"), heard);
        // Only the primary is saved, because it is the primary that records the usage; lib.zip
        // itself is unchanged.
        primary.save("uses lib", monitor);
        primary.close(monitor);

        // Reopening the primary alone brings the usage back and loads lib, as the next assertions
        // check.
        IPrimaryProject reopened = TestRepository.open(main);
        IAttachedProject again = reopened.getProjects().get(0);
        assertEquals(used, again.getLocationURI());
        assertTrue(again.isLoaded());
        assertEquals("lib", TestRepository.rootPackage(again).getName());
        reopened.close(monitor);
    }

    @Test
    public void aNewUsedProjectIsSavedOnItsOwnAndStaysUsed() throws Exception {
        File folder = TestRepository.newFolder();
        URI main = TestRepository.saved(folder, "main.zip", "app", "Main");

        IPrimaryProject primary = TestRepository.open(main);
        // attachNew gets an empty feature set and a location that does not exist yet; the "model"
        // feature is installed afterwards, before any content is added.
        IAttachedProject created = decomposition(primary).attachNew(Collections.<String>emptySet(),
                TestRepository.uri(folder, "part.zip"), monitor);
        assertEquals(List.of(created), primary.getProjects());
        created.installFeatures(Collections.singleton("model"), monitor);
        TestRepository.model(created, "model").getContents().add(TestRepository.newPackage("part", "P"));
        // The new project must be saved on its own to write part.zip, and the primary must be
        // saved to keep the usage; the test needs both.
        created.save("new part", monitor);
        primary.save("uses part", monitor);
        primary.close(monitor);

        assertTrue(new File(folder, "part.zip").isFile());
        IPrimaryProject reopened = TestRepository.open(main);
        assertEquals(TestRepository.uri(folder, "part.zip"), reopened.getProjects().get(0).getLocationURI());
        assertEquals("part", TestRepository.rootPackage(reopened.getProjects().get(0)).getName());
        reopened.close(monitor);
    }

    @Test
    public void anAttachedProjectIsUnloadedAndLoadedAgain() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        IPrimaryProject primary = TestRepository.open(TestRepository.saved(folder, "main.zip", "app", "Main"));
        IAttachedProject lib = TestRepository.attach(primary, used);
        final List<String> heard = new ArrayList<String>();
        // This listener is on the attached project, not on the manager, so it hears the unload and
        // load steps.
        lib.addProjectListener(event -> heard.add(event.getEventType().toString()));

        assertTrue(lib.canUnload());
        lib.unload(monitor);
        assertFalse(lib.isLoaded());
        assertEquals(ProjectState.Unloaded, lib.getProjectState());
        assertTrue(lib.canLoad());
        lib.load(monitor);
        assertTrue(lib.isLoaded());
        assertEquals(ProjectState.Loaded, lib.getProjectState());
        assertEquals("lib", TestRepository.rootPackage(lib).getName());
        // Unload comes before load, and each step gives a PRE and a POST event in that order.
        assertEquals(List.of("PRE_UNLOAD", "POST_UNLOAD", "PRE_LOAD", "POST_LOAD"), heard);
        primary.close(monitor);
    }

    @Test
    public void detachedAndRemovedProjectsAreNoLongerUsed() throws Exception {
        File folder = TestRepository.newFolder();
        URI first = TestRepository.saved(folder, "first.zip", "first", "A");
        URI second = TestRepository.saved(folder, "second.zip", "second", "B");
        URI main = TestRepository.saved(folder, "main.zip", "app", "Main");
        final List<String> heard = new ArrayList<String>();

        IPrimaryProject primary = TestRepository.open(main);
        IAttachedProject detached = TestRepository.attach(primary, first);
        IAttachedProject removed = TestRepository.attach(primary, second);
        // Added after both attaches, so attach events are not heard; only the first two entries
        // are checked because removing the second project may add further events.
        decomposition(primary).addListener(event -> heard.add(event.getEventType().toString()));
        decomposition(primary).detachProject(detached, monitor);
        // The remover takes a collection of projects; null is passed as its second argument.
        primary.getService(IAttachedProjectRemover.class).removeProjects(Collections.singleton(removed), null, monitor);
        assertTrue(primary.getProjects().isEmpty());
        assertEquals(List.of("PRE_DETACH_PROJECT", "POST_DETACH_PROJECT"), heard.subList(0, 2));
        primary.save("detached", monitor);
        primary.close(monitor);

        IPrimaryProject reopened = TestRepository.open(main);
        assertTrue(reopened.getProjects().isEmpty());
        reopened.close(monitor);
        // Detaching ends the usage, but first.zip is left on disk.
        assertTrue("a detached project's file stays", new File(folder, "first.zip").isFile());
    }

    @Test
    public void aProjectUsedOnlyAutomaticallyIsNotManuallyReachable() throws Exception {
        File folder = TestRepository.newFolder();
        URI a = TestRepository.saved(folder, "a.zip", "a", "A");
        URI b = TestRepository.saved(folder, "b.zip", "b", "B");
        IPrimaryProject primary = TestRepository.open(TestRepository.saved(folder, "main.zip", "app", "Main"));
        IAttachedProject pa = TestRepository.attach(primary, a);
        IAttachedProject pb = TestRepository.attach(primary, b);
        // pb is attached a second time, now from pa and as AUTOMATIC; the cast reaches
        // attachProjectConfigured on the implementation class.
        ProjectAttachmentConfiguration automatic = new ProjectAttachmentConfiguration(pb);
        automatic.setAttachmentType(AttachmentType.AUTOMATIC);
        ((ProjectDecompositionManager) decomposition(pa)).attachProjectConfigured(pb, automatic, null, monitor);
        // pb is still manually reachable because the primary's own manual attachment is still in
        // place.
        assertTrue(pb.isManuallyReachable());

        // Once the primary's manual attachment is gone, pb is reached only through pa's automatic
        // one, so it stops being manually reachable while pa stays so.
        decomposition(primary).detachProject(pb, monitor);

        assertTrue(pa.isManuallyReachable());
        assertFalse(pb.isManuallyReachable());
        primary.close(monitor);
    }

    @Test
    public void refusedAttachments() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        URI main = TestRepository.saved(folder, "main.zip", "app", "Main");
        IPrimaryProject primary = TestRepository.open(main);
        TestRepository.attach(primary, used);
        try {
            // The same URI attached twice is refused with ATTACHED.
            TestRepository.attach(primary, used);
            fail("a project is used once");
        } catch (IllegalProjectRelationshipException expected) {
            assertEquals(IllegalProjectRelationshipException.IllegalRelationship.ATTACHED, expected.getIllegalRelationship());
        }
        try {
            // Attaching the primary's own location is refused with SELF.
            TestRepository.attach(primary, main);
            fail("a project does not use itself");
        } catch (IllegalProjectRelationshipException expected) {
            assertEquals(IllegalProjectRelationshipException.IllegalRelationship.SELF, expected.getIllegalRelationship());
        }
        ProjectAttachmentConfiguration versioned = new ProjectAttachmentConfiguration(TestRepository.saved(folder, "v.zip", "v", "V"));
        // A sticky version cannot be kept by the local repository, so the attach throws
        // UnsupportedOperationException and the project count stays at 1.
        versioned.setStickyVersion(new VersionDescriptor("1"));
        try {
            decomposition(primary).attachProject(versioned, monitor);
            fail("the local repository keeps no versions");
        } catch (UnsupportedOperationException expected) {
            assertEquals(1, primary.getProjects().size());
        }
        primary.close(monitor);
    }
}
