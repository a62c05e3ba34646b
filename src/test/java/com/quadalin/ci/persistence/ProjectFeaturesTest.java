/*
 * Exercises how a project installs, uninstalls, persists and imports features through handlers put
 * in the services registry. registerHandlers registers five test handlers once and empties the
 * static calls list before every test. Each handler's install and uninstall append "install x" or
 * "uninstall x" to that list, so tests can assert which handlers ran and in what order.
 * NotesHandler also writes a common resource "notes" holding a package named "kept" and a personal
 * resource "mine" holding "private", which the helpers read back through
 * FeatureResourceManagerFactory. Several tests create or open a project with TestRepository, save,
 * close and reopen it to check what was stored.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.util.DecompositionModelUtil;
import com.quadalin.ci.persistence.features.AbstractFeature;
import com.quadalin.ci.persistence.features.AbstractFeatureHandler;
import com.quadalin.ci.persistence.features.FeatureDependencyException;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.spi.migration.PersonalDataMigrator;
import com.quadalin.ci.persistence.relocation.ProjectDataImporter;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.services.ServicesRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.Before;
import org.junit.Test;

/**
 * Installing and uninstalling features, feature and personal resources, and importing the feature
 * data of one project into another. The handlers are the host's, registered as a host does.
 */
public class ProjectFeaturesTest {

    /**
     * Name of the notes feature and of its common resource; sketches and drawings both require it.
     */
    private static final String NOTES = "notes";
    /**
     * Name of the personal resource the notes handler creates for the local user.
     */
    private static final String MINE = "mine";

    /** The install and uninstall calls of the handlers, in order. */
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * ServicesRegistry.INSTANCE outlives each test instance, so the handlers are registered only
     * on the first run.
     */
    private static boolean registered;

    private final NullProgressMonitor monitor = new NullProgressMonitor();

    @Before
    public void registerHandlers() {
        TestRepository.get();
        // JUnit makes a new test instance per method, so the once-only check works on the static
        // flag under the class lock.
        synchronized (ProjectFeaturesTest.class) {
            if (!registered) {
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(), NotesHandler.INSTANCE);
                // sketches requires notes, so installing sketches installs notes first.
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(),
                        new TestHandler("sketches", Collections.singleton(NOTES)));
                // orphan requires a feature that no handler provides, so installing it fails with
                // FeatureDependencyException.
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(),
                        new TestHandler("orphan", Collections.singleton("absent")));
                // drawings requires notes and sketches; after super records its call, it returns
                // an anonymous feature instead of OtherFeature.
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(),
                        new TestHandler("drawings", Set.of(NOTES, "sketches")) {
                            @Override
                            public IProjectFeature install(IProject project) {
                                super.install(project);
                                return new AbstractFeature<IProjectFeatureDescriptor>(this, project) {
                                };
                            }
                        });
                // marks passes null dependencies and its install yields no feature object; the
                // last test still expects it to count as installed and to be uninstallable.
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(), new TestHandler("marks", null) {
                    @Override
                    public IProjectFeature install(IProject project) {
                        super.install(project);
                        return null;
                    }
                });
                registered = true;
            }
        }
        // Emptied after registration on every run, so each test sees only its own handler calls.
        calls.clear();
    }

    @Test
    public void anInstalledFeatureStaysAfterSaveAndReopen() throws Exception {
        URI location = TestRepository.saved(TestRepository.newFolder(), "install.zip", "p", "A");
        IPrimaryProject project = TestRepository.open(location);

        // Only the notes handler is recorded, and the feature set then holds the model feature
        // that was already present as well as notes.
        project.installFeatures(Collections.singleton(NOTES), monitor);
        assertEquals(List.of("install notes"), calls);
        assertEquals(Set.of("model", NOTES), project.getInstalledFeatures());
        // The feature object found by its class belongs to this project.
        assertEquals(project, project.getFeature(NotesFeature.class).getProject());
        project.save("notes", monitor);
        project.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        assertEquals(Set.of("model", NOTES), reopened.getInstalledFeatures());
        assertNotNull(reopened.getFeature(NotesFeature.class));
        // The package written by NotesHandler.install survives the save and is read back from the
        // reopened project.
        assertEquals("kept", name(notesResource(reopened)));
        reopened.close(monitor);
    }

    @Test
    public void uninstallRunsTheInverseHandlersAndTheResourcesAreGone() throws Exception {
        URI location = TestRepository.uri(TestRepository.newFolder(), "uninstall.zip");
        // Creating the project with sketches installs notes first, because sketches requires it.
        IPrimaryProject created = TestRepository.create(location, "model", "sketches");
        assertEquals(List.of("install notes", "install sketches"), calls);
        created.save("created", monitor);
        created.close(monitor);
        IPrimaryProject project = TestRepository.open(location);
        // Taken while the feature is still installed, so its file can be checked after reopening.
        URI notesUri = project.getFeatureResourceURI(NotesHandler.INSTANCE, NOTES);
        // Drops the install calls made during creation, so only the uninstall calls are compared.
        calls.clear();

        project.uninstallFeatures(Collections.singleton(NOTES), monitor);
        // Uninstalling notes also uninstalls sketches, which requires it, and the dependent goes
        // first: the reverse of the install order.
        assertEquals(List.of("uninstall sketches", "uninstall notes"), calls);
        assertEquals(Set.of("model"), project.getInstalledFeatures());
        assertNull(project.getFeature(NotesFeature.class));
        project.save("uninstalled", monitor);
        project.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        assertEquals(Set.of("model"), reopened.getInstalledFeatures());
        // After the save, the common notes resource no longer exists at its old URI.
        assertFalse(reopened.getResourceSet().getURIConverter().exists(notesUri, null));
        reopened.close(monitor);
    }

    @Test
    public void aFeatureIsInstalledAfterEveryFeatureItNeeds() throws Exception {
        IPrimaryProject project = TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "order.zip"),
                "drawings");
        // drawings requires notes and sketches, and sketches requires notes, so notes, sketches,
        // drawings is the only order that installs each feature after its requirements.
        assertEquals(List.of("install notes", "install sketches", "install drawings"), calls);
        project.close(monitor);
    }

    @Test
    public void aUserPartWithoutAUserIsGivenTheDefaultUserWhenMigrated() {
        // Works on the XML text directly: a userParts element without a user attribute should get
        // one, and a projectUsers element is appended after it. The test checks only that the user
        // value is non-empty.
        String migrated = PersonalDataMigrator.migrate(
                new StringBuilder("<project:Project><userParts xmi:id=\"u1\"/></project:Project>")).toString();
        assertTrue(migrated, migrated.matches("<project:Project><userParts xmi:id=\"u1\" user=\"[^\"]+\" /><projectUsers .*"));
    }

    @Test
    public void featureAndPersonalResourcesOfTheLocalUser() throws Exception {
        URI location = TestRepository.uri(TestRepository.newFolder(), "resources.zip");
        IPrimaryProject project = TestRepository.create(location, NOTES);
        Resource notes = notesResource(project);
        Resource mine = mineResource(project);

        assertEquals(notes.getURI(), project.getFeatureResourceURI(NotesHandler.INSTANCE, NOTES));
        assertEquals(mine.getURI(), project.getPersonalFeatureResourceURI(NotesHandler.INSTANCE, MINE));
        // The feature's resources include both the common resource and the personal one.
        assertEquals(Set.of(notes, mine), new HashSet<Resource>(project.getFeatureResources(NotesHandler.INSTANCE)));
        assertTrue(project.getManagedResources().containsAll(List.of(notes, mine)));
        IResourceDescriptor common = project.getResourceDescriptor(notes);
        assertEquals(NOTES, common.getResourceName());
        // The namespace comes from the "test." prefix that the TestHandler constructor adds.
        assertEquals("test.notes", common.getResourceFeatureDescriptor().getNamespace());
        assertFalse(common.isPersonal());
        assertTrue(project.getResourceDescriptor(mine).isPersonal());
        // The decomposition model lists the personal resource as a personal section of the
        // feature.
        assertEquals(List.of(MINE), personalSections(project));
        project.save("personal", monitor);
        project.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        assertEquals(List.of(MINE), personalSections(reopened));
        // The personal resource is reopened with the package NotesHandler put in it.
        assertEquals("private", name(mineResource(reopened)));
        reopened.close(monitor);
    }

    @Test
    public void theFeatureDataOfOneProjectIsImportedIntoAnother() throws Exception {
        File folder = TestRepository.newFolder();
        IPrimaryProject source = TestRepository.create(TestRepository.uri(folder, "source.zip"), "model", NOTES);
        // Gives the source a model package named shop for the import to copy.
        TestRepository.model(source, "model").getContents().add(TestRepository.newPackage("shop", "Order"));
        source.save("source", monitor);
        URI location = TestRepository.saved(folder, "target.zip", "old", "Old");
        IPrimaryProject target = TestRepository.open(location);
        // Clears the calls made while creating the source, so the import alone is checked.
        calls.clear();

        target.importFeatures(new ProjectDataImporter(source, null), monitor);
        // Importing brings in the notes feature without running any handler's install; the feature
        // data is taken from the source.
        assertTrue(calls.isEmpty());
        assertEquals(Set.of("model", NOTES), target.getInstalledFeatures());
        assertNotNull(target.getFeature(NotesFeature.class));
        target.save("imported", monitor);
        target.close(monitor);
        source.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        List<String> packages = new ArrayList<String>();
        for (EObject pkg : TestRepository.model(reopened, "model").getContents()) {
            packages.add(((EPackage) pkg).getName());
        }
        // The target's own package stays first and the imported shop package follows it.
        assertEquals(List.of("old", "shop"), packages);
        assertEquals("kept", name(notesResource(reopened)));
        // Personal data of the local user is imported too.
        assertEquals("private", name(mineResource(reopened)));
        reopened.close(monitor);
    }

    @Test
    public void aFeatureWithoutHandlerOrRequiredFeatureIsNotInstalled() throws Exception {
        IPrimaryProject project = TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "bad.zip"),
                "model");
        final List<ProjectEventType> heard = new ArrayList<ProjectEventType>();
        project.addProjectListener(event -> heard.add(event.getEventType()));
        try {
            // The listener hears the pre-install event and then the failure event, and the message
            // names the unknown feature.
            project.installFeatures(Collections.singleton("unknown"), monitor);
            fail("a feature without a handler is not installed");
        } catch (ProjectConfigurationException expected) {
            assertTrue(expected.getMessage().contains("unknown"));
        }
        assertEquals(List.of(ProjectEventType.PRE_INSTALL_FEATURES, ProjectEventType.FAILED_INSTALL_FEATURES), heard);
        try {
            // orphan has a handler, but its requirement "absent" has none; the exception lists the
            // missing requirements.
            project.installFeatures(Collections.singleton("orphan"), monitor);
            fail("a feature whose required feature has no handler is not installed");
        } catch (FeatureDependencyException expected) {
            assertEquals(Set.of("absent"), expected.getFeatures());
        }
        // Neither failure leaves a feature installed or a handler called.
        assertEquals(Set.of("model"), project.getInstalledFeatures());
        assertTrue(calls.isEmpty());
        project.close(monitor);
    }

    @Test
    public void installingTwiceOrUninstallingWhatIsMissingIsRefused() throws Exception {
        IPrimaryProject project = TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "twice.zip"),
                "model");
        try {
            project.installFeatures(Collections.singleton("model"), monitor);
            fail("an installed feature is not installed again");
        } catch (ProjectConfigurationException expected) {
            assertTrue(expected.getMessage().contains("already installed"));
        }
        try {
            project.uninstallFeatures(Collections.singleton(NOTES), monitor);
            fail("a feature that is not installed is not uninstalled");
        } catch (ProjectConfigurationException expected) {
            assertTrue(expected.getMessage().contains("not installed"));
        }
        // Both refusals leave the feature set untouched and call no handler.
        assertEquals(Set.of("model"), project.getInstalledFeatures());
        assertTrue(calls.isEmpty());
        project.close(monitor);
    }

    @Test
    public void aFeatureWhoseHandlerYieldsNoFeatureObjectIsUninstalled() throws Exception {
        IPrimaryProject project = TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "marks.zip"),
                "marks");
        // marks counts as installed even though its install returned null.
        assertEquals(Set.of("marks"), project.getInstalledFeatures());

        project.uninstallFeatures(Collections.singleton("marks"), monitor);
        // Uninstall still reaches the handler without a feature object.
        assertEquals(List.of("install marks", "uninstall marks"), calls);
        assertTrue(project.getInstalledFeatures().isEmpty());
        project.close(monitor);
    }

    private static Resource notesResource(IProject project) {
        // Uses the same manager and resource name that NotesHandler.install wrote with, so it
        // finds that resource.
        return FeatureResourceManagerFactory.getResourceManager(project, NotesHandler.INSTANCE)
                .getResource(NOTES, !project.isNew());
    }

    private static Resource mineResource(IProject project) {
        // Same lookup as notesResource, but through the personal resource manager.
        return FeatureResourceManagerFactory.getPersonalResourceManager(project, NotesHandler.INSTANCE)
                .getResource(MINE, !project.isNew());
    }

    private static String name(Resource resource) {
        // Assumes the resource's first root is an EPackage, which holds for both NotesHandler
        // resources.
        return ((EPackage) resource.getContents().get(0)).getName();
    }

    /** Names of the personal sections of the notes feature, as the local user sees them. */
    private static List<String> personalSections(IProject project) {
        // Finds the feature in the decomposition project by its namespace, "test." plus the notes
        // name.
        ProjectFeature feature = DecompositionModelUtil.findProjectFeature(
                project.getService(IDecompositionModel.class).getDecompositionProject(), "test.notes");
        List<String> names = new ArrayList<String>();
        for (DataSection section : feature.getPersonalSections()) {
            names.add(section.getName());
        }
        return names;
    }

    /** The feature object of a test handler; one class a feature, as the registry keys them. */
    public static class NotesFeature extends AbstractFeature<IProjectFeatureDescriptor> {
        /**
         * Handlers pass themselves as the descriptor, as NotesHandler.install does.
         */
        NotesFeature(IProjectFeatureDescriptor descriptor, IProject project) {
            super(descriptor, project);
        }
    }

    /** The feature object of the other test handlers. */
    public static class OtherFeature extends AbstractFeature<IProjectFeatureDescriptor> {
        OtherFeature(IProjectFeatureDescriptor descriptor, IProject project) {
            super(descriptor, project);
        }
    }

    /** A host's handler that records its calls and keeps no resources. */
    static class TestHandler extends AbstractFeatureHandler {
        TestHandler(String name, Set<String> dependencies) {
            super("test." + name, name, dependencies);
        }

        @Override
        public IProjectFeature install(IProject project) {
            // Recorded before the feature is built, so the list shows each call in the order the
            // project made it.
            calls.add("install " + getName());
            return new OtherFeature(this, project);
        }

        @Override
        public void uninstall(IProject project) {
            calls.add("uninstall " + getName());
        }

        @Override
        public IProjectFeature read(IProject project, IProjectFeatureDescriptor descriptor) {
            // Unlike install, reading is not recorded, so only install and uninstall calls show in
            // the list.
            return new OtherFeature(this, project);
        }
    }

    /** The feature keeps a common resource and a personal one of the local user. */
    static class NotesHandler extends TestHandler {
        /**
         * The one instance that is registered and also passed to the resource managers and URI
         * lookups in the tests, so both sides address the same handler.
         */
        static final NotesHandler INSTANCE = new NotesHandler();

        NotesHandler() {
            super(NOTES, Collections.<String>emptySet());
        }

        @Override
        public IProjectFeature install(IProject project) {
            // Records the call; the OtherFeature built by super is dropped in favour of a
            // NotesFeature.
            super.install(project);
            FeatureResourceManagerFactory.getResourceManager(project, this).createResource(NOTES).getContents()
                    .add(TestRepository.newPackage("kept"));
            // The personal resource is created next to the common one during the same install.
            FeatureResourceManagerFactory.getPersonalResourceManager(project, this).createResource(MINE).getContents()
                    .add(TestRepository.newPackage("private"));
            return new NotesFeature(this, project);
        }

        @Override
        public IProjectFeature read(IProject project, IProjectFeatureDescriptor descriptor) {
            return new NotesFeature(this, project);
        }
    }
}
