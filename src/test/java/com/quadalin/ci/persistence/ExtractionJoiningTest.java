/*
 * Tests that move model content between a primary project and an attached project. Extraction
 * moves chosen objects of the "parts" feature into a new attached project that is mounted back
 * where they were, and joining copies an attached project's content back into the primary and ends
 * the usage. PartsFeatureHandler registers a "parts" mounting feature once, application saves a
 * project whose root "app" holds "api" and "impl" with Impl extending Base, and extracted then
 * splits "api" off and saves both projects. Helpers look packages up by name under the parts root,
 * so after each move and each reopen the tests can check Impl's supertype by identity. The last
 * test runs DataCopier alone on objects in memory.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.decomposition.FeatureScopeException;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.IProjectExtractionService;
import com.quadalin.ci.persistence.decomposition.IProjectJoiningService;
import com.quadalin.ci.persistence.decomposition.ProjectExtractionFeatureProvider;
import com.quadalin.ci.persistence.decomposition.ProjectJoiningFeaturesProvider;
import com.quadalin.ci.persistence.features.FeatureNotInstalledException;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.migration.DataCopier;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.sharing.Share;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.util.ProjectUtil;
import com.quadalin.ci.services.ServicesRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.junit.Test;

public class ExtractionJoiningTest {

    /**
     * The feature name used for the handler, its resource, extraction scopes and the root lookup.
     */
    private static final String PARTS = "parts";

    private final NullProgressMonitor monitor = new NullProgressMonitor();

    /**
     * The sharing test's mounting feature under another name: a new share point of a used project
     * is kept under that project's own root package.
     */
    static class PartsFeatureHandler extends SharingMountingTest.LibraryFeatureHandler {

        /**
         * Made on the first call to get and returned by every later call.
         */
        private static PartsFeatureHandler instance;

        PartsFeatureHandler() {
            super(PARTS);
        }

        /**
         * Synchronized and lazy, so the handler is registered in the services registry only once,
         * even though every test calls get; TestRepository.get() is called before registering.
         */
        static synchronized PartsFeatureHandler get() {
            TestRepository.get();
            if (instance == null) {
                instance = new PartsFeatureHandler();
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(), instance);
            }
            return instance;
        }

        /**
         * Loads RESOURCE when the attached project already lists it and creates it otherwise, adds
         * a root package named after the project when the resource is empty, and mounts the share
         * point under that root's eSubpackages.
         */
        @Override
        public MountLocation integrateSharePoint(IAttachedProject attachedProject, ISharePoint sharePoint,
                IProgressMonitor monitor) {
            IProjectResourceManager resources = FeatureResourceManagerFactory.getResourceManager(attachedProject, this);
            Resource model = resources.getResourceNames().contains(RESOURCE)
                    ? resources.getResource(RESOURCE, true) : resources.createResource(RESOURCE);
            // Only an empty resource gets a new root, so later share points go under the same
            // first root package.
            if (model.getContents().isEmpty()) {
                model.getContents().add(TestRepository.newPackage(attachedProject.getName()));
            }
            return new MountLocation(model.getContents().get(0), EcorePackage.Literals.EPACKAGE__ESUBPACKAGES);
        }
    }

    private static EPackage root(IProject project) {
        return TestRepository.rootPackage(project, PARTS);
    }

    /**
     * Matches on the first subpackage with that name and returns null when there is none, so impl
     * and other callers expect "impl" and "api" to be present.
     */
    private static EPackage sub(IProject project, String name) {
        for (EPackage pkg : root(project).getESubpackages()) {
            if (name.equals(pkg.getName())) {
                return pkg;
            }
        }
        return null;
    }

    private static EClass impl(IProject project) {
        return (EClass) sub(project, "impl").getEClassifier("Impl");
    }

    /**
     * A new manager is made on each call; PartsFeatureHandler.get() makes sure the handler is
     * registered first.
     */
    private static IObjectLevelSharingManager sharing(IProject project) {
        return project.getService(IObjectLevelSharingManagerFactory.class).createManager(PartsFeatureHandler.get());
    }

    private static List<String> names(List<EPackage> packages) {
        List<String> names = new ArrayList<String>();
        for (EPackage pkg : packages) {
            names.add(pkg.getName());
        }
        return names;
    }

    /** A project of the parts feature: root package "app" with "api" (class Base) and "impl" (Impl extends Base). */
    private URI application(File folder) throws PersistenceException {
        // The handler must be registered before a project with the parts feature is created.
        PartsFeatureHandler.get();
        URI location = TestRepository.uri(folder, "app.zip");
        IPrimaryProject project = TestRepository.create(location, PARTS);
        EPackage root = TestRepository.newPackage("app", "Root");
        EPackage api = TestRepository.newPackage("api", "Base");
        EPackage impl = TestRepository.newPackage("impl", "Impl");
        root.getESubpackages().add(api);
        root.getESubpackages().add(impl);
        ((EClass) impl.getEClassifier("Impl")).getESuperTypes().add((EClass) api.getEClassifier("Base"));
        TestRepository.model(project, PARTS).getContents().add(root);
        // Saved and closed so that each test opens the project fresh from app.zip.
        project.save("created", monitor);
        project.close(monitor);
        return location;
    }

    private IAttachedProject extract(IPrimaryProject primary, File folder, EObject... scope) throws PersistenceException {
        ProjectExtractionFeatureProvider features = new ProjectExtractionFeatureProvider();
        // The scope maps the parts feature to the objects to move; the target is always api.zip in
        // the folder, so a folder holds one extraction.
        features.addScope(PARTS, Arrays.asList(scope));
        return primary.getService(IProjectExtractionService.class).extract(features, TestRepository.uri(folder, "api.zip"),
                monitor);
    }

    private void join(IPrimaryProject primary, IAttachedProject used, String feature) throws PersistenceException {
        primary.getService(IProjectJoiningService.class).join(used,
                new ProjectJoiningFeaturesProvider(Collections.singleton(feature)), monitor);
    }

    /** Extracts the package "api" of a new application project, saves both projects and closes them. */
    private URI extracted(File folder) throws PersistenceException {
        URI main = application(folder);
        IPrimaryProject primary = TestRepository.open(main);
        // The new attached project is saved before the primary that records its usage.
        extract(primary, folder, sub(primary, "api")).save("extracted", monitor);
        primary.save("extracted", monitor);
        primary.close(monitor);
        return main;
    }

    @Test
    public void aPackageIsExtractedIntoANewUsedProjectAndStaysUsed() throws Exception {
        File folder = TestRepository.newFolder();
        URI main = application(folder);
        final List<String> heard = new ArrayList<String>();

        IPrimaryProject primary = TestRepository.open(main);
        // Other events reach this listener too, so the assertion keeps only the names that contain
        // EXTRACT.
        primary.addProjectListener(event -> heard.add(event.getEventType().toString()));
        IAttachedProject api = extract(primary, folder, sub(primary, "api"));
        assertEquals(List.of(api), primary.getProjects());
        assertEquals(List.of("PRE_EXTRACT_PROJECT", "POST_EXTRACT_PROJECT"),
                heard.stream().filter(type -> type.contains("EXTRACT")).collect(Collectors.toList()));
        ISharePoint[] points = sharing(api).getSharePoints();
        assertEquals(1, points.length);
        // The single share point is the moved package: its resource belongs to api, yet it is the
        // same object that sits under the primary's root, and Impl still extends its Base.
        EPackage extracted = (EPackage) points[0].getPoint();
        assertSame(api, ProjectUtil.getProject(extracted.eResource()));
        assertSame(sub(primary, "api"), extracted);
        assertSame(extracted.getEClassifier("Base"), impl(primary).getESuperTypes().get(0));
        // The primary's decomposition model keeps one usage with one mount point for the moved
        // package.
        ProjectUsage usage = primary.getService(IDecompositionModel.class).getDecompositionProject().getProjectUsages().get(0);
        assertEquals(1, usage.getMountPoints().size());
        api.save("extracted", monitor);
        primary.save("extracted", monitor);
        primary.close(monitor);

        assertTrue(new File(folder, "api.zip").isFile());
        IPrimaryProject reopened = TestRepository.open(main);
        IAttachedProject again = reopened.getProjects().get(0);
        assertEquals(TestRepository.uri(folder, "api.zip"), again.getLocationURI());
        EPackage mounted = (EPackage) sharing(again).getSharePoints()[0].getPoint();
        assertSame(again, ProjectUtil.getProject(mounted.eResource()));
        // After reopening, "api" is mounted back in its old place, before "impl", and Base is read
        // from the attached project.
        assertEquals(List.of("api", "impl"), names(root(reopened).getESubpackages()));
        assertSame(mounted.getEClassifier("Base"), impl(reopened).getESuperTypes().get(0));
        reopened.close(monitor);
    }

    @Test
    public void aUsedProjectIsJoinedBackAndStaysJoined() throws Exception {
        File folder = TestRepository.newFolder();
        URI main = extracted(folder);

        IPrimaryProject primary = TestRepository.open(main);
        // Joining with the parts feature ends the usage, so neither attached projects nor usages
        // remain.
        join(primary, primary.getProjects().get(0), PARTS);
        assertTrue(primary.getProjects().isEmpty());
        assertTrue(primary.getService(IDecompositionModel.class).getDecompositionProject().getProjectUsages().isEmpty());
        EPackage joined = sub(primary, "api");
        // The joined package's resource now belongs to the primary, and Impl still points at its
        // Base.
        assertSame(primary, ProjectUtil.getProject(joined.eResource()));
        assertSame(joined.getEClassifier("Base"), impl(primary).getESuperTypes().get(0));
        primary.save("joined", monitor);
        primary.close(monitor);

        IPrimaryProject reopened = TestRepository.open(main);
        assertTrue(reopened.getProjects().isEmpty());
        assertEquals(List.of("api", "impl"), names(root(reopened).getESubpackages()));
        assertSame(sub(reopened, "api").getEClassifier("Base"), impl(reopened).getESuperTypes().get(0));
        reopened.close(monitor);
    }

    /** The model of the primary holds its own package and then the copied "lib"; Main extends the copied Base. */
    private static void assertJoinedIntoModel(IPrimaryProject primary) {
        List<EObject> contents = TestRepository.model(primary, "model").getContents();
        assertEquals(2, contents.size());
        EPackage lib = (EPackage) contents.get(1);
        assertEquals("lib", lib.getName());
        assertSame(lib.getEClassifier("Base"), mainClass(primary).getESuperTypes().get(0));
    }

    private static EClass mainClass(IPrimaryProject primary) {
        return (EClass) TestRepository.rootPackage(primary).getEClassifier("Main");
    }

    @Test
    public void aUsedProjectWithAPlainFeatureIsJoinedBack() throws Exception {
        File folder = TestRepository.newFolder();
        URI main = TestRepository.saved(folder, "main.zip", "app", "Main");
        IPrimaryProject lib = TestRepository.open(TestRepository.saved(folder, "lib.zip", "lib", "Base"));
        // The whole model resource of lib is shared by its URI, so after the attach Main can
        // extend lib's Base across projects.
        lib.getService(IProjectSharingManager.class).share(new Share(TestRepository.model(lib, "model").getURI()), monitor);
        lib.save("shared", monitor);
        lib.close(monitor);
        IPrimaryProject primary = TestRepository.open(main);
        IAttachedProject used = TestRepository.attach(primary, lib.getLocationURI());
        mainClass(primary).getESuperTypes().add((EClass) TestRepository.rootPackage(used).getEClassifier("Base"));
        primary.save("uses lib", monitor);
        primary.close(monitor);

        // Reopened so the join works on the usage as it was read from disk.
        primary = TestRepository.open(main);
        // Joining here goes through the plain "model" feature, not a mounting feature.
        join(primary, primary.getProjects().get(0), "model");
        assertTrue(primary.getProjects().isEmpty());
        assertTrue(primary.getService(IDecompositionModel.class).getDecompositionProject().getProjectUsages().isEmpty());
        assertJoinedIntoModel(primary);
        primary.save("joined", monitor);
        primary.close(monitor);

        IPrimaryProject reopened = TestRepository.open(main);
        assertTrue(reopened.getProjects().isEmpty());
        assertJoinedIntoModel(reopened);
        reopened.close(monitor);
    }

    @Test
    public void aSharePointInsideTheExtractedPackageIsUnsharedAndTheNewProjectReshared() throws Exception {
        File folder = TestRepository.newFolder();
        IPrimaryProject primary = TestRepository.open(application(folder));
        EPackage api = sub(primary, "api");
        api.getESubpackages().add(TestRepository.newPackage("inner", "Inner"));
        // An inner package of api is shared first; extracting api moves that share point too,
        // leaving the primary with none.
        sharing(primary).share(api.getESubpackages().get(0), null, false, monitor);

        IAttachedProject extracted = extract(primary, folder, api);
        assertEquals(0, sharing(primary).getSharePoints().length);
        // The extracted api is now the one share point of the new project, and the primary marks
        // that project as reshared.
        assertSame(api, sharing(extracted).getSharePoints()[0].getPoint());
        assertTrue(primary.getService(IProjectSharingManager.class).isProjectReshared(extracted));
        primary.close(monitor);
    }

    @Test
    public void elementsOutsideTheFeatureOrARootAreNotExtracted() throws Exception {
        File folder = TestRepository.newFolder();
        IPrimaryProject primary = TestRepository.open(application(folder));
        final List<String> heard = new ArrayList<String>();
        primary.addProjectListener(event -> heard.add(event.getEventType().toString()));
        EPackage outside = TestRepository.newPackage("outside", "X");
        // Put into a resource that belongs to no project, so it lies outside the parts feature's
        // resources.
        new ResourceImpl(URI.createURI("elsewhere.xmi")).getContents().add(outside);
        try {
            // One object outside the scope is enough for FeatureScopeException naming the parts
            // feature; the listener hears PRE and FAILED but no POST.
            extract(primary, folder, sub(primary, "api"), outside);
            fail("an element outside the project's parts resources is outside the feature's scope");
        } catch (FeatureScopeException expected) {
            assertEquals(Collections.singleton(PARTS), expected.getFeatures());
        }
        assertEquals(List.of("PRE_EXTRACT_PROJECT", "FAILED_EXTRACT_PROJECT"), heard);
        try {
            // The root package of a primary project is refused with ROOT_OBJECT.
            extract(primary, folder, root(primary));
            fail("a root object of a primary project stays");
        } catch (IllegalObjectStateException expected) {
            assertSame(root(primary), expected.getObject());
            assertEquals(IllegalObjectStateException.IllegalState.ROOT_OBJECT, expected.getIllegalState());
        }
        // Neither failed extraction changed anything: no usage, packages still in place and owned
        // by the primary, and no api.zip written.
        assertTrue(primary.getProjects().isEmpty());
        assertEquals(List.of("api", "impl"), names(root(primary).getESubpackages()));
        assertSame(primary, ProjectUtil.getProject(sub(primary, "api").eResource()));
        primary.close(monitor);
        assertFalse(new File(folder, "api.zip").exists());
    }

    @Test
    public void aProjectNotUsedOrAFeatureItLacksIsNotJoined() throws Exception {
        File folder = TestRepository.newFolder();
        IPrimaryProject primary = TestRepository.open(extracted(folder));
        IAttachedProject api = primary.getProjects().get(0);
        try {
            // The used project has only the parts feature, so joining by "model" throws
            // FeatureNotInstalledException and the project stays attached.
            join(primary, api, "model");
            fail("the used project has no model feature");
        } catch (FeatureNotInstalledException expected) {
            assertEquals(Collections.singleton("model"), expected.getFeatures());
        }
        assertEquals(List.of(api), primary.getProjects());
        // Detaching takes the mounted "api" away from the primary's root, which is why only "impl"
        // is left at the end.
        primary.getService(IProjectDecompositionManager.class).detachProject(api, monitor);
        try {
            // A project that is no longer attached cannot be joined and is refused with
            // NOT_ATTACHED.
            join(primary, api, PARTS);
            fail("a detached project is no longer used");
        } catch (IllegalProjectRelationshipException expected) {
            assertEquals(IllegalProjectRelationshipException.IllegalRelationship.NOT_ATTACHED, expected.getIllegalRelationship());
        }
        assertEquals(List.of("impl"), names(root(primary).getESubpackages()));
        primary.close(monitor);
    }

    @Test
    public void aSelectedOnlyCopyLeavesOutTheContentsThatWereNotSelected() {
        EPackage shop = EcoreFactory.eINSTANCE.createEPackage();
        EClass order = EcoreFactory.eINSTANCE.createEClass();
        EClass item = EcoreFactory.eINSTANCE.createEClass();
        shop.getEClassifiers().addAll(List.of(order, item));
        Resource target = new ResourceImpl();
        DataCopier copier = new DataCopier();
        // The selection holds shop and item but not order, so the copy of shop gets only item's
        // copy among its classifiers.
        copier.transferSelected(List.of(shop, item), target);
        copier.finish();

        EPackage copy = (EPackage) target.getContents().get(0);
        assertEquals(List.of(copier.getTransferedData().getTransfered(item)), copy.getEClassifiers());
        // order was not selected, so the copier has no copy of it.
        assertNull(copier.getTransferedData().getTransfered(order));
    }
}
