/*
 * Tests of the local repository's whole lifecycle: registry lookup, creating, opening and saving
 * projects as zip files, reading descriptors without opening, rollback, close and delete, the
 * order of listener events, a failing listener, a feature listening across rollbacks, and refused
 * operations. Each test works in a new folder from TestRepository. The repository from
 * TestRepository.get() is shared by all tests, so listeners added to it are removed in finally
 * blocks.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.persistence.features.AbstractFeature;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.LocalProjectRepositoryType;
import com.quadalin.ci.persistence.spi.local.LocalProjectRepository;
import com.quadalin.ci.services.ServicesRegistry;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.junit.Test;

public class LocalRepositoryLifecycleTest {

    private final NullProgressMonitor monitor = new NullProgressMonitor();

    @Test
    public void theStartFindsTheLocalTypeAndItsRepository() throws Exception {
        IProjectRepository repository = TestRepository.get();
        ProjectRepositoryRegistry registry = ProjectRepositoryRegistry.getInstance();

        assertTrue(repository instanceof LocalProjectRepository);
        // The registry finds the repository by the local type id and by a saved project's URI, and
        // returns null for an unknown id.
        assertSame(repository, registry.getProjectRepositoryByTypeId(LocalProjectRepositoryType.ID));
        assertNull(registry.getProjectRepositoryByTypeId("no.such.type"));
        URI saved = TestRepository.saved(TestRepository.newFolder(), "found.zip", "p", "A");
        assertSame(repository, registry.getProjectRepository(saved));
    }

    @Test
    public void aCreatedProjectIsSavedAsAZipFile() throws Exception {
        File folder = TestRepository.newFolder();
        URI location = TestRepository.uri(folder, "new.zip");

        IPrimaryProject project = TestRepository.create(location, "model");
        // The set of installed features holds exactly the one feature passed to create.
        assertEquals(new HashSet<String>(List.of("model")), project.getInstalledFeatures());
        TestRepository.model(project, "model").getContents().add(TestRepository.newPackage("shop", "Order"));
        project.save("first", monitor);
        project.close(monitor);

        assertTrue(new File(folder, "new.zip").isFile());
        // Once saved, the zip can be opened by the repository.
        assertTrue(TestRepository.get().canOpenProject(location));
    }

    @Test
    public void anOpenedProjectShowsItsContentAndKeepsAChange() throws Exception {
        URI location = TestRepository.saved(TestRepository.newFolder(), "shop.zip", "shop", "Order", "Item");

        IPrimaryProject project = TestRepository.open(location);
        EPackage shop = TestRepository.rootPackage(project);
        assertEquals("shop", shop.getName());
        assertEquals(List.of("Order", "Item"), names(shop));
        // The second classifier is renamed, saved and closed, and the reopened project must show
        // the new name.
        shop.getEClassifiers().get(1).setName("LineItem");
        project.save("renamed", monitor);
        project.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        assertEquals(List.of("Order", "LineItem"), names(TestRepository.rootPackage(reopened)));
        reopened.close(monitor);
    }

    @Test
    public void descriptorsAreReadWithoutOpening() throws Exception {
        File folder = TestRepository.newFolder();
        URI first = TestRepository.saved(folder, "first.zip", "a", "A");
        TestRepository.saved(folder, "second.zip", "b", "B");
        // A text file in the folder must be left out of the descriptor listing.
        File text = new File(folder, "notes.txt");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a project");
        }
        IProjectRepository repository = TestRepository.get();

        assertEquals("first", repository.getProjectDescriptor(first, monitor).getName());
        Collection<ProjectDescriptor> all = repository.getProjectDescriptors(URI.createFileURI(folder.getAbsolutePath()), monitor);
        Set<String> names = new HashSet<String>();
        for (ProjectDescriptor descriptor : all) {
            names.add(descriptor.getName());
        }
        // Descriptors are named "first" and "second", like the files, not "a" and "b" like the
        // root packages.
        assertEquals(new HashSet<String>(List.of("first", "second")), names);
        DecompositionDescriptor decomposition = repository.getDecompositionDescriptor(first, monitor);
        // The decomposition descriptor lists the model feature first and no attached projects.
        assertEquals("model", decomposition.getFeatures().iterator().next().getName());
        assertTrue(decomposition.getAttached().isEmpty());
        assertFalse(repository.canOpenProject(URI.createFileURI(text.getAbsolutePath())));
    }

    @Test
    public void rollbackDropsUnsavedChangesThenCloseAndDelete() throws Exception {
        File folder = TestRepository.newFolder();
        URI location = TestRepository.saved(folder, "gone.zip", "kept", "A");

        IPrimaryProject project = TestRepository.open(location);
        TestRepository.rootPackage(project).setName("unsaved");
        // Rollback drops the unsaved rename and goes back to the saved name "kept".
        project.rollback(monitor);
        assertEquals("kept", TestRepository.rootPackage(project).getName());
        project.close(monitor);
        assertTrue(project.isClosed());

        // delete takes the location and a name, and removes the zip from disk.
        TestRepository.get().delete(location, "gone", monitor);
        assertFalse(new File(folder, "gone.zip").exists());
    }

    @Test
    public void listenersHearTheStepsInOrder() throws Exception {
        final List<String> heard = new ArrayList<String>();
        // One list is shared by the repository and project listeners, so the order across both is
        // checked.
        ProjectRepositoryListener repositoryListener = event -> heard.add(event.getProjectRepositoryEventType().toString());
        IProjectRepository repository = TestRepository.get();
        repository.addListener(repositoryListener);
        try {
            URI location = TestRepository.uri(TestRepository.newFolder(), "heard.zip");
            IPrimaryProject project = TestRepository.create(location, "model");
            project.addProjectListener(event -> heard.add(event.getEventType().toString()));
            project.save("heard", monitor);
            project.close(monitor);
            // Opened and closed at once only to produce the open events.
            TestRepository.open(location).close(monitor);
        } finally {
            repository.removeListener(repositoryListener);
        }
        // assertOrder accepts other events in between, as long as these appear in this order.
        assertOrder(heard, "PRE_CREATE", "POST_CREATE", "PRE_SAVE", "POST_SAVE", "PRE_OPEN", "POST_OPEN");
    }

    @Test
    public void aListenerFailingOnPostCreateFailsTheCreate() throws Exception {
        final List<ProjectRepositoryEventType> heard = new ArrayList<ProjectRepositoryEventType>();
        final RuntimeException failure = new RuntimeException("refused");
        // Throws on POST_CREATE; create must pass this same exception on, and the last event heard
        // is FAILED_TO_CREATE.
        ProjectRepositoryListener refusing = event -> {
            heard.add(event.getProjectRepositoryEventType());
            if (event.getProjectRepositoryEventType() == ProjectRepositoryEventType.POST_CREATE) {
                throw failure;
            }
        };
        IProjectRepository repository = TestRepository.get();
        repository.addListener(refusing);
        try {
            TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "refused.zip"), "model");
            fail("the create fails with the listener");
        } catch (RuntimeException expected) {
            assertSame(failure, expected);
        } finally {
            repository.removeListener(refusing);
        }
        assertEquals(ProjectRepositoryEventType.FAILED_TO_CREATE, heard.get(heard.size() - 1));
    }

    /** A feature that hears the project's events, counting the POST_ROLLBACK_PROJECTS that its instances hear. */
    static class ListeningFeatureHandler extends ModelFeatureHandler {

        /**
         * Static, so the counts of all feature instances add up in one field.
         */
        static int rollbacksHeard;

        ListeningFeatureHandler() {
            super("listening", Collections.<String>emptySet());
        }

        @Override
        protected IProjectFeature feature(IProject project) {
            // The feature is also a ProjectListener, which is how it hears the project's events.
            class ListeningFeature extends AbstractFeature<IProjectFeatureDescriptor> implements ProjectListener {
                ListeningFeature() {
                    super(ListeningFeatureHandler.this, project);
                }

                @Override
                public void notify(ProjectEvent event) {
                    if (event.getEventType() == ProjectEventType.POST_ROLLBACK_PROJECTS) {
                        rollbacksHeard++;
                    }
                }
            }
            return new ListeningFeature();
        }
    }

    @Test
    public void aFeatureHearsEachEventOnceAfterRollbacks() throws Exception {
        TestRepository.get();
        // Registered before create so the "listening" feature can be installed.
        ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(), new ListeningFeatureHandler());
        IPrimaryProject project = TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "heard.zip"), "listening");
        project.save("created", monitor);
        project.rollback(monitor);
        project.rollback(monitor);
        // Two rollbacks give exactly 2, one per rollback, so no rollback is heard twice by the
        // feature.
        assertEquals(2, ListeningFeatureHandler.rollbacksHeard);
        project.close(monitor);
    }

    @Test
    public void refusals() throws Exception {
        File folder = TestRepository.newFolder();
        File text = new File(folder, "plain.txt");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("text");
        }
        try {
            // A plain text file is refused with IllegalArgumentException and this message.
            TestRepository.open(URI.createFileURI(text.getAbsolutePath()));
            fail("a file that is not a project is not opened");
        } catch (IllegalArgumentException expected) {
            assertEquals("Given file format is not supported", expected.getMessage());
        }
        try {
            // The parent folder "missing" is never made, so create is refused.
            TestRepository.create(TestRepository.uri(new File(folder, "missing"), "p.zip"), "model");
            fail("no project is created in a folder that does not exist");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("Can not create project in"));
        }
        IPrimaryProject closed = TestRepository.create(TestRepository.uri(folder, "closed.zip"), "model");
        closed.close(monitor);
        try {
            // Saving after close throws IllegalStateException, and since the project was never
            // saved no zip exists.
            closed.save("late", monitor);
            fail("a closed project is not saved");
        } catch (IllegalStateException expected) {
            assertFalse(new File(folder, "closed.zip").exists());
        }
    }

    private static List<String> names(EPackage pkg) {
        List<String> names = new ArrayList<String>();
        for (EClassifier classifier : pkg.getEClassifiers()) {
            names.add(classifier.getName());
        }
        return names;
    }

    /**
     * Searches for each expected name only after the previous match: for heard [A, X, B] and
     * expected A, B, A is found at 0 so from is 1, then B is found at 1 in [X, B] so from becomes
     * 3.
     */
    private static void assertOrder(List<String> heard, String... expected) {
        int from = 0;
        for (String type : expected) {
            int at = heard.subList(from, heard.size()).indexOf(type);
            assertTrue(type + " after position " + from + " in " + heard, at >= 0);
            from += at + 1;
        }
    }
}
