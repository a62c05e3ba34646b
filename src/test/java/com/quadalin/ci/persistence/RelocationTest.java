/*
 * Tests relocation, which copies a primary project and the projects it uses to another folder,
 * possibly under a new name. Most tests go through IProjectRepository.createRelocateConfig and
 * relocate, and one drives ProjectRelocator2 directly to relocate projects one at a time and then
 * restore their usages. The helpers save small projects holding one package with one class,
 * optionally with a shared resource. Another helper makes one project annotate its class with a
 * reference to a used project's class, and two more mount and check share points. The tests check
 * the copy's location, name and contents, and that source files stay unchanged. They also check
 * that references follow into the relocated copy when objects have IDs and are reported and
 * dropped when they do not. Further tests cover projects already in the target folder, deferred
 * usages, missing target folders and replacing a taken name with a backup.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningFeatureProviderFactory;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.relocate.IEObjectIDProvider;
import com.quadalin.ci.persistence.relocate.IPartialRelocateService;
import com.quadalin.ci.persistence.relocate.IPrimaryProjectRelocateConfigurator;
import com.quadalin.ci.persistence.relocate.IProjectHandle;
import com.quadalin.ci.persistence.relocate.IProjectMatchAction;
import com.quadalin.ci.persistence.relocate.IProjectRelocateAction;
import com.quadalin.ci.persistence.relocate.IProjectRelocateCallback;
import com.quadalin.ci.persistence.relocate.ReferenceValue;
import com.quadalin.ci.persistence.relocate.RelocateActionFactory;
import com.quadalin.ci.persistence.relocation.ProjectRelocator2;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.sharing.Share;
import com.quadalin.ci.services.ServicesRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.junit.Test;

public class RelocationTest {

    /**
     * Feature whose root package the tests read in projects made by
     * SharingMountingTest.sharedLibrary.
     */
    private static final String LIBRARY = "library";

    /**
     * Feature name of IdentifiedFeatureHandler; objects in its resource get IDs, unlike those of
     * the "model" feature.
     */
    private static final String IDENTIFIED = "identified";

    private final NullProgressMonitor monitor = new NullProgressMonitor();

    /**
     * The host's feature whose objects have IDs (those of their XMI resource); like the other tests'
     * features, its resource is read only when asked for.
     */
    static class IdentifiedFeatureHandler extends ModelFeatureHandler implements IEObjectIDProvider {

        /**
         * The single registered handler; being static, it survives across tests, so the registry
         * receives the handler once per JVM.
         */
        private static IdentifiedFeatureHandler instance;

        IdentifiedFeatureHandler() {
            super(IDENTIFIED, Collections.<String>emptySet());
        }

        /**
         * Synchronized, with a null check, so tests calling this repeatedly register just one
         * handler; TestRepository.get() runs first so the repository is set up before the handler
         * joins the registry.
         */
        static synchronized void register() {
            TestRepository.get();
            if (instance == null) {
                instance = new IdentifiedFeatureHandler();
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(), instance);
            }
        }

        @Override
        public String getID(EObject object) {
            // Objects outside an XMLResource, or without an XMI ID, give null.
            return object.eResource() instanceof XMLResource ? ((XMLResource) object.eResource()).getID(object) : null;
        }
    }

    /** A callback that keeps the references reported as unrelocatable. */
    static class ReportingCallback implements IProjectRelocateCallback {

        /**
         * Accumulates every reference reported across calls, so tests can count them and read
         * their values after relocation.
         */
        final List<ReferenceValue> reported = new ArrayList<ReferenceValue>();

        @Override
        public void unreloctableReferences(IPrimaryProject primaryProject, Set<ReferenceValue> unresolvables) {
            reported.addAll(unresolvables);
        }

        @Override
        public URI resolveURI(IProjectHandle projectHandle, ProjectAttachmentConfiguration projectSet) {
            return null;
        }
    }

    private static URI folderURI(File folder) {
        // Target folders are passed to the relocation API as file URIs of their absolute paths.
        return URI.createFileURI(folder.getAbsolutePath());
    }

    private static byte[] bytes(File folder, String fileName) throws Exception {
        return Files.readAllBytes(new File(folder, fileName).toPath());
    }

    /** Creates a project of the feature with a package of one class; shared makes its resource shared. */
    private URI saved(File folder, String feature, String name, String className, boolean shared) throws PersistenceException {
        IPrimaryProject project = TestRepository.create(TestRepository.uri(folder, name + ".zip"), feature);
        TestRepository.model(project, feature).getContents().add(TestRepository.newPackage(name, className));
        // The first save makes the resource exist before sharing takes its URI; the second save
        // records the share.
        project.save("created", monitor);
        if (shared) {
            project.getService(IProjectSharingManager.class).share(new Share(TestRepository.model(project, feature).getURI()), monitor);
            project.save("shared", monitor);
        }
        project.close(monitor);
        // The location URI is still read after close, and callers use it to reopen or attach the
        // project.
        return project.getLocationURI();
    }

    /** Opens the project at user, attaches used and annotates its class with a reference to the class of used. */
    private IPrimaryProject referring(URI user, URI used, String feature) throws PersistenceException {
        IPrimaryProject primary = TestRepository.open(user);
        IAttachedProject lib = TestRepository.attach(primary, used);
        EAnnotation annotation = EcoreFactory.eINSTANCE.createEAnnotation();
        annotation.getReferences().add(TestRepository.rootPackage(lib, feature).getEClassifiers().get(0));
        TestRepository.rootPackage(primary, feature).getEClassifiers().get(0).getEAnnotations().add(annotation);
        // The primary is left open and saved with the annotation, ready to be relocated or closed
        // by the caller.
        primary.save("refers to " + lib.getName(), monitor);
        return primary;
    }

    private static EObject reference(IProject project, String feature) {
        List<EObject> references = TestRepository.rootPackage(project, feature).getEClassifiers().get(0).getEAnnotations().get(0).getReferences();
        // A reference the relocation dropped leaves the list empty, which shows up here as null; a
        // class without annotations would throw instead.
        return references.isEmpty() ? null : references.get(0);
    }

    /** Attaches the used project of the configuration and mounts its share point into the subpackage of the given name. */
    private void mountInto(IPrimaryProject primary, ProjectAttachmentConfiguration used, String subpackage) throws PersistenceException {
        primary.getService(IProjectDecompositionManager.class).attachProject(used, monitor);
        IProjectMountingService mounting = primary.getService(IProjectMountingService.class);
        // Takes the first mount point the service lists; after one attachment it is the used
        // project's share point, and its "into" option names the target subpackage.
        mounting.updateMountPoint(mounting.getAllMountPoints(monitor).iterator().next(),
                Collections.singletonMap("into", subpackage), monitor);
    }

    /** Asserts that the one share point of used is mounted in the subpackage of the given name, as its options say. */
    private void assertMountedInto(IPrimaryProject primary, IAttachedProject used, String subpackage) {
        Set<IMountPoint> mounts = primary.getService(IProjectMountingService.class).getAllMountPoints(monitor);
        assertEquals(1, mounts.size());
        IMountPoint mount = mounts.iterator().next();
        assertSame(used, mount.getProject());
        assertEquals(subpackage, mount.getOptions().get("into"));
        EPackage owner = TestRepository.rootPackage(primary, LIBRARY).getESubpackages().get(0);
        assertEquals(subpackage, owner.getName());
        // The subpackage must hold exactly the mounted point and nothing else.
        assertEquals(List.of(mount.getMountedPoint()), List.copyOf(owner.getESubpackages()));
    }

    /** The engine the repository relocates with. */
    private static ProjectRelocator2 engine() {
        // Built from the shared repository and the default joining factory; session and save
        // comment are set before any relocation runs.
        ProjectRelocator2 engine = new ProjectRelocator2(TestRepository.get(), false, null, IProjectJoiningFeatureProviderFactory.DEFAULT);
        engine.setSession("test session");
        engine.setSaveComment("relocated");
        return engine;
    }

    /** Restores the usages of the relocated project user against the relocated copy of used. */
    private void restore(ProjectRelocator2 engine, DecompositionDescriptor user, URI used, DecompositionDescriptor usedCopy)
            throws PersistenceException {
        // The usage is keyed by the used project's decomposition ID, read at its original URI, and
        // mapped to the copy's location so the user's usage is rebound there.
        String usedID = TestRepository.get().getDecompositionDescriptor(used, monitor).getId();
        engine.restoreProjectUsages(user.getProjectDescriptor(),
                Collections.singletonMap(usedID, usedCopy.getProjectDescriptor().getLocationUri()), monitor);
    }

    private static IProjectRelocateAction relocateAction(File folder, String name) {
        IProjectRelocateAction action = RelocateActionFactory.INSTANCE.createRelocateAction();
        // The action places the copy in the given folder under the given name; for example, folder
        // target and name "base" give target/base.zip in the test that uses it.
        action.setProjectLocation(folderURI(folder));
        action.setProjectName(name);
        return action;
    }

    @Test
    public void aProjectIsRelocatedUnderANewNameWithItsUsagesAndSharePoints() throws Exception {
        File folder = TestRepository.newFolder();
        IPrimaryProject primary = TestRepository.open(SharingMountingTest.sharedLibrary(folder, "app", "ext"));
        ProjectAttachmentConfiguration writable = new ProjectAttachmentConfiguration(SharingMountingTest.sharedLibrary(folder, "lib", "api"));
        // The used project is attached writable; after relocation the copy must still not be
        // read-only.
        writable.setReadOnly(false);
        mountInto(primary, writable, "ext");
        primary.save("uses lib", monitor);
        // Bytes taken before relocation to show the source archive stays unchanged afterwards.
        byte[] before = bytes(folder, "app.zip");

        File target = TestRepository.newFolder();
        IProjectRepository repository = TestRepository.get();
        IPrimaryProjectRelocateConfigurator config = repository.createRelocateConfig(primary, folderURI(target), null, null, monitor);
        // Relocation closes the source project and returns the copy opened at target/moved.zip,
        // named "moved".
        IPrimaryProject moved = repository.relocate(config, "moved", monitor);
        assertTrue("the source is closed", primary.isClosed());
        assertEquals(TestRepository.uri(target, "moved.zip"), moved.getLocationURI());
        assertEquals("moved", moved.getName());
        assertFalse(moved.getService(IPartialRelocateService.class).hasUnresolvedUsages());
        moved.close(monitor);
        assertArrayEquals(before, bytes(folder, "app.zip"));

        IPrimaryProject reopened = TestRepository.open(TestRepository.uri(target, "moved.zip"));
        IAttachedProject lib = reopened.getProjects().get(0);
        // The used project is copied too, into the same target folder under its own name.
        assertEquals("the used project moved along", TestRepository.uri(target, "lib.zip"), lib.getLocationURI());
        assertFalse(lib.isReadOnly());
        EPackage root = TestRepository.rootPackage(reopened, LIBRARY);
        assertEquals("app", root.getName());
        ISharePoint[] points = SharingMountingTest.sharing(reopened).getSharePoints();
        assertEquals(1, points.length);
        assertSame(root.getESubpackages().get(0), points[0].getPoint());
        // Mounting survives: the copy's share point is mounted into subpackage "ext" again.
        assertMountedInto(reopened, lib, "ext");
        reopened.close(monitor);
    }

    @Test
    public void referencesIntoAUsedProjectPointIntoItsRelocatedCopy() throws Exception {
        IdentifiedFeatureHandler.register();
        File folder = TestRepository.newFolder();
        // lib uses the identified feature and is shared, so its class has an ID the relocation can
        // follow.
        URI used = saved(folder, IDENTIFIED, "lib", "Base", true);
        IPrimaryProject primary = referring(saved(folder, IDENTIFIED, "app", "Main", false), used, IDENTIFIED);

        File target = TestRepository.newFolder();
        ReportingCallback callback = new ReportingCallback();
        IProjectRepository repository = TestRepository.get();
        IPrimaryProject moved = repository.relocate(
                repository.createRelocateConfig(primary, folderURI(target), null, callback, monitor), "moved", monitor);
        moved.close(monitor);
        // Every reference could be carried over, so the callback was never given anything.
        assertTrue(callback.reported.isEmpty());

        IPrimaryProject reopened = TestRepository.open(moved.getLocationURI());
        IAttachedProject lib = reopened.getProjects().get(0);
        assertEquals(TestRepository.uri(target, "lib.zip"), lib.getLocationURI());
        // The annotation now points at the class inside the relocated lib.zip in the target
        // folder, not the original.
        assertSame(TestRepository.rootPackage(lib, IDENTIFIED).getEClassifiers().get(0), reference(reopened, IDENTIFIED));
        reopened.close(monitor);
    }

    @Test
    public void aReferenceToAnObjectWithoutIdIsReportedAndDropped() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = saved(folder, "model", "lib", "Base", true);
        IPrimaryProject primary = referring(saved(folder, "model", "app", "Main", false), used, "model");
        // The referenced class is kept before relocation to compare it with what the callback
        // reports.
        EObject base = reference(primary, "model");

        ReportingCallback callback = new ReportingCallback();
        IProjectRepository repository = TestRepository.get();
        IPrimaryProject moved = repository.relocate(
                repository.createRelocateConfig(primary, folderURI(TestRepository.newFolder()), null, callback, monitor), "moved", monitor);
        // The "model" feature gives no IDs, so the one reference is reported once with the
        // original class as its value and is absent from the copy.
        assertEquals(1, callback.reported.size());
        assertEquals(List.of(base), callback.reported.get(0).getValues());
        assertNull(reference(moved, "model"));
        moved.close(monitor);
    }

    @Test
    public void aUsedProjectWhoseNameTheTargetFolderHoldsIsMatchedThere() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        IPrimaryProject primary = TestRepository.open(TestRepository.saved(folder, "app.zip", "app", "Main"));
        TestRepository.attach(primary, used);
        primary.save("uses lib", monitor);
        File target = TestRepository.newFolder();
        // The target already holds lib.zip, with package "other", and app.zip, so both names are
        // taken.
        URI existing = TestRepository.saved(target, "lib.zip", "other", "Other");
        TestRepository.saved(target, "app.zip", "app", "Other");

        IProjectRepository repository = TestRepository.get();
        IPrimaryProjectRelocateConfigurator config = repository.createRelocateConfig(primary, folderURI(target), null, null, monitor);
        IProjectHandle app = config.getProjects().get(0);
        IProjectHandle lib = config.getProjects().get(1);
        // The primary comes first in the configuration: app.zip is taken, so it becomes app_1,
        // while lib is matched to the lib.zip already there rather than copied.
        assertEquals("app_1", ((IProjectRelocateAction) config.getProjectAction(app)).getProjectName());
        assertEquals(existing, ((IProjectMatchAction) config.getProjectAction(lib)).getProjectURI());
        IPrimaryProject moved = repository.relocate(config, "moved", monitor);
        // The copy uses the existing lib.zip as it is, so its root package is "other", not "lib".
        assertEquals(existing, moved.getProjects().get(0).getLocationURI());
        assertEquals("other", TestRepository.rootPackage(moved.getProjects().get(0)).getName());
        moved.close(monitor);
    }

    @Test
    public void referencesOfAPartlyRelocatedProjectAreResolvedWhenItsUsageIsRestored() throws Exception {
        IdentifiedFeatureHandler.register();
        File folder = TestRepository.newFolder();
        URI base = saved(folder, IDENTIFIED, "base", "Root", true);
        URI lib = saved(folder, IDENTIFIED, "lib", "Sub", false);
        // lib refers into the shared base and is closed, so both are relocated from their saved
        // files.
        referring(lib, base, IDENTIFIED).close(monitor);

        File target = TestRepository.newFolder();
        ProjectRelocator2 engine = engine();
        // Only lib is relocated; base maps to null, and the copy keeps an unresolved usage with no
        // attached project and a dropped reference.
        DecompositionDescriptor movedLib = engine.relocateProject(lib, null, relocateAction(target, "lib"),
                Collections.<URI, URI>singletonMap(base, null), monitor);
        IPrimaryProject partial = TestRepository.open(movedLib.getProjectDescriptor().getLocationUri());
        assertTrue(partial.getService(IPartialRelocateService.class).hasUnresolvedUsages());
        assertTrue(partial.getProjects().isEmpty());
        assertNull("kept as an identifier until the usage is restored", reference(partial, IDENTIFIED));
        partial.close(monitor);

        // base is relocated on its own, then lib's usage is restored against base's copy, after
        // which the reference resolves into target/base.zip.
        restore(engine, movedLib, base, engine.relocateProject(base, null, relocateAction(target, "base"), new HashMap<URI, URI>(), monitor));
        IPrimaryProject complete = TestRepository.open(movedLib.getProjectDescriptor().getLocationUri());
        assertFalse(complete.getService(IPartialRelocateService.class).hasUnresolvedUsages());
        assertEquals(TestRepository.uri(target, "base.zip"), complete.getProjects().get(0).getLocationURI());
        assertSame(TestRepository.rootPackage(complete.getProjects().get(0), IDENTIFIED).getEClassifiers().get(0), reference(complete, IDENTIFIED));
        complete.close(monitor);
    }

    @Test
    public void aMissingTargetFolderIsTakenAsAFileInItsParentAndOneWithoutParentIsRefused() throws Exception {
        URI main = SharingMountingTest.sharedLibrary(TestRepository.newFolder(), "app", "ext");
        IProjectRepository repository = TestRepository.get();

        File parent = TestRepository.newFolder();
        IPrimaryProject primary = TestRepository.open(main);
        // The target folder does not exist, but its parent does; the copy becomes a file named
        // "moved" in the parent, with no extension, and nothing else is created there.
        IPrimaryProject moved = repository.relocate(
                repository.createRelocateConfig(primary, folderURI(new File(parent, "missing")), null, null, monitor), "moved", monitor);
        assertEquals("the name takes the location's extension, none", URI.createFileURI(new File(parent, "moved").getPath()),
                moved.getLocationURI());
        assertEquals(List.of("moved"), List.of(parent.list()));
        assertEquals("app", TestRepository.rootPackage(moved, LIBRARY).getName());
        moved.close(monitor);

        // Neither this folder nor its parent exists, so createRelocateConfig throws
        // IllegalArgumentException, leaves the project open and creates no folders.
        File nowhere = new File(new File(TestRepository.newFolder(), "missing"), "deeper");
        // The earlier relocation closed the source, so it is opened again.
        primary = TestRepository.open(main);
        try {
            repository.createRelocateConfig(primary, folderURI(nowhere), null, null, monitor);
            fail("the folder of the location must exist");
        } catch (IllegalArgumentException expected) {
            assertFalse(primary.isClosed());
            assertFalse(nowhere.getParentFile().exists());
        }
        primary.close(monitor);
    }

    @Test
    public void relocatingUnderTheNameOfAProjectInTheTargetFolderReplacesItKeepingABackup() throws Exception {
        IPrimaryProject primary = TestRepository.open(SharingMountingTest.sharedLibrary(TestRepository.newFolder(), "app", "ext"));
        File target = TestRepository.newFolder();
        // A project named "taken" already sits in the target folder.
        URI taken = TestRepository.saved(target, "taken.zip", "taken", "T");
        byte[] before = bytes(target, "taken.zip");

        IProjectRepository repository = TestRepository.get();
        IPrimaryProject moved = repository.relocate(
                repository.createRelocateConfig(primary, folderURI(target), null, null, monitor), "taken", monitor);
        assertEquals(taken, moved.getLocationURI());
        moved.close(monitor);
        assertArrayEquals(before, bytes(target, "taken.zip.bak"));
        IPrimaryProject replaced = TestRepository.open(taken);
        assertEquals("app", TestRepository.rootPackage(replaced, LIBRARY).getName());
        replaced.close(monitor);
    }
}
