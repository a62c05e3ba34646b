/*
 * Tests sharing and mounting of EMF packages across projects: resource-level and object-level
 * shares, their events and their persistence, and the mounting of an attached project's share
 * points into a primary project's root package. LibraryFeatureHandler is the single handler for
 * the "library" feature, and sharing() builds object-level managers from it. The helpers library
 * and sharedLibrary build projects on disk, save them and close them, so every test reopens them
 * by URI. Most tests follow one pattern: change sharing or mounting state, save, close, reopen,
 * and check that the same state was read back.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.metamodel.project.ProjectUsage;
import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IMountPoint;
import com.quadalin.ci.persistence.mounting.IMountingProjectFeatureHandler;
import com.quadalin.ci.persistence.mounting.IPrimaryProjectMountingService;
import com.quadalin.ci.persistence.mounting.IProjectMountingService;
import com.quadalin.ci.persistence.mounting.MountLocation;
import com.quadalin.ci.persistence.mounting.MountingException;
import com.quadalin.ci.persistence.mounting.ResolveTransactionExistsException;
import com.quadalin.ci.persistence.mounting.SharePointHandle;
import com.quadalin.ci.persistence.mounting.util.MountingUtil;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManager;
import com.quadalin.ci.persistence.sharing.IObjectLevelSharingManagerFactory;
import com.quadalin.ci.persistence.sharing.IProjectSharingManager;
import com.quadalin.ci.persistence.sharing.IResourceNamingProvider;
import com.quadalin.ci.persistence.sharing.ISharePoint;
import com.quadalin.ci.persistence.sharing.ProjectShareEvent;
import com.quadalin.ci.persistence.sharing.ProjectShareListener;
import com.quadalin.ci.persistence.sharing.ResharingType;
import com.quadalin.ci.persistence.sharing.Share;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.InvalidProjectObjectException;
import com.quadalin.ci.persistence.spi.mounting.ResolveTransactionWithMountingSupport;
import com.quadalin.ci.services.ServicesRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.junit.Test;

public class SharingMountingTest {

    /**
     * Feature name used for the handler, for project creation and for every model and root lookup,
     * so all of these refer to the same feature.
     */
    private static final String LIBRARY = "library";

    /**
     * One monitor for every instance test; a NullProgressMonitor never reports cancellation.
     */
    private final NullProgressMonitor monitor = new NullProgressMonitor();

    /**
     * The host's mounting feature: its model is one package in the resource "model"; a shared
     * package moves to the resource "shared" and is mounted as a subpackage of the root package of
     * the mounting project's feature resource, or of its subpackage named by the option "into".
     */
    static class LibraryFeatureHandler extends ModelFeatureHandler implements IMountingProjectFeatureHandler {

        /**
         * Lazily created and kept for the rest of the JVM, so every test and every project uses
         * the same registered handler.
         */
        private static LibraryFeatureHandler instance;

        LibraryFeatureHandler(String name) {
            super(name, Collections.<String>emptySet());
        }

        /**
         * Synchronized so that two concurrent first calls cannot create and register two handlers.
         * TestRepository.get() runs on every call, before the null check, not only on first
         * creation.
         */
        static synchronized LibraryFeatureHandler get() {
            TestRepository.get();
            if (instance == null) {
                instance = new LibraryFeatureHandler(LIBRARY);
                // Registered under the interface's class name, and only when the instance is first
                // created, so this method adds one registry entry per JVM.
                ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(), instance);
            }
            return instance;
        }

        @Override
        public Map<SharePointHandle, MountLocation> getMountLocations(Set<SharePointHandle> sharePoints) {
            Map<SharePointHandle, MountLocation> locations = new HashMap<SharePointHandle, MountLocation>();
            for (SharePointHandle handle : sharePoints) {
                locations.put(handle, location(handle.getMountPointProject(), handle.getMountingOptions()));
            }
            return locations;
        }

        @Override
        public MountLocation updateMountLocation(IMountPoint oldMountPoint, Map<String, String> newOptions,
                IProject targetPrimary, IProgressMonitor monitor) {
            // The old mount point is ignored: the new location depends only on the target primary
            // and the new options, so {"into": "ext"} yields the primary's "ext" subpackage.
            return location(targetPrimary, newOptions);
        }

        /**
         * Takes the first content of the project's library model resource as its root package; the
         * cast fails if that content is not an EPackage. With null options or no "into" key, the
         * root is the owner. With "into" set to "ext", only the root's direct subpackages are
         * searched, the first one named "ext" wins, and a missing name throws MountingException.
         * The feature is always eSubpackages, so a mounted package becomes a subpackage of the
         * owner.
         */
        private MountLocation location(IProject project, Map<String, String> options) {
            EPackage owner = (EPackage) TestRepository.model(project, getName()).getContents().get(0);
            String into = options == null ? null : options.get("into");
            if (into != null) {
                owner = owner.getESubpackages().stream().filter(p -> into.equals(p.getName())).findFirst()
                        .orElseThrow(() -> new MountingException("No package " + into));
            }
            return new MountLocation(owner, EcorePackage.Literals.EPACKAGE__ESUBPACKAGES);
        }

        @Override
        public MountLocation integrateSharePoint(IAttachedProject attachedProject, ISharePoint sharePoint,
                IProgressMonitor monitor) {
            return null;
        }

        @Override
        public Map<String, String> getDefaultOptions(EObject sharedElement) {
            // A new mutable map on each call, so default options never carry "into" and leave the
            // owner at the root package.
            return new HashMap<String, String>();
        }

        @Override
        public ValueFilter getPersistentFeatureFilter(IProject originProject, IProgressMonitor monitor) {
            // Accepts every value of every feature.
            return (value, feature) -> true;
        }

        @Override
        public IResourceNamingProvider getResourceNamingProvider(IProject originProject) {
            // Every shared root goes to a resource named "shared", whatever its source, and
            // unsharing moves it back to the inherited RESOURCE name. An emptied resource is never
            // reported as deletable.
            return new IResourceNamingProvider() {
                @Override
                public String getResourceNameShared(Resource sharedResource, EObject sharedRoot) {
                    return "shared";
                }

                @Override
                public String getResourceNameUnshared(Resource resource, EObject oldSharedRoot) {
                    return RESOURCE;
                }

                @Override
                public boolean canEmptyResourceBeDeleted(Resource resource) {
                    return false;
                }
            };
        }

        @Override
        public boolean canObjectBeAutomaticallyShared(EObject sharedElement) {
            // Nothing is shared automatically; every share in these tests is made by an explicit
            // share call.
            return false;
        }

        @Override
        public IProjectFeature readShallow(IAttachedProject originProject, IProjectFeatureDescriptor descriptor)
                throws ProjectConfigurationException {
            // A shallow read performs the same read as a full one.
            return read(originProject, descriptor);
        }

        @Override
        public Map<String, String> getNonEffectiveMountPointOptions(ISharePoint share, IProject origin, IProject mountPoint) {
            return null;
        }

        @Override
        public boolean canUpdateMountPointLocation(IProject targetPrimary, Map<String, String> newOptions) {
            // Every move is allowed, which the canUpdateMountPoint assertion in the move test
            // relies on.
            return true;
        }

        @Override
        public boolean isMountLocationInSynchWithOptions(IMountPoint mount, MountLocation mountLocation, IProject targetPrimary) {
            // Compares by identity: the location is in sync only if its object is the very package
            // that the mount's current options resolve to in the target primary. An "into" that
            // names no subpackage throws MountingException here instead of returning false.
            return mountLocation.getObject() == location(targetPrimary, mount.getOptions()).getObject();
        }
    }

    static IObjectLevelSharingManager sharing(IProject project) {
        // Asks the project's factory for a manager on each call; get() makes sure the handler is
        // registered first. The tests make a new manager for each use and expect share state set
        // through one to be seen through the next.
        return project.getService(IObjectLevelSharingManagerFactory.class).createManager(LibraryFeatureHandler.get());
    }

    private static EPackage libraryRoot(IProject project) {
        // Root package of the project's library feature.
        return TestRepository.rootPackage(project, LIBRARY);
    }

    /** Creates a project of the library feature with a root package of the given subpackages. */
    private static URI library(File folder, String name, String... subpackages) throws PersistenceException {
        // A local monitor, because this static helper cannot reach the instance field.
        NullProgressMonitor monitor = new NullProgressMonitor();
        // Registers the feature handler before the project of that feature is created.
        LibraryFeatureHandler.get();
        // The project is stored as "<name>.zip" in the given folder.
        URI location = TestRepository.uri(folder, name + ".zip");
        IPrimaryProject project = TestRepository.create(location, LIBRARY);
        EPackage root = TestRepository.newPackage(name, "Root");
        for (String sub : subpackages) {
            root.getESubpackages().add(TestRepository.newPackage(sub, "C"));
        }
        // Adds the root package to the library model resource, which makes it that feature's root
        // package.
        TestRepository.model(project, LIBRARY).getContents().add(root);
        project.save("created", monitor);
        // The project is closed after saving, so callers reopen it through the returned URI.
        project.close(monitor);
        return location;
    }

    /** Creates a project of the library feature with one subpackage, shares that package, saves and closes it. */
    static URI sharedLibrary(File folder, String name, String sharedPackage) throws Exception {
        NullProgressMonitor monitor = new NullProgressMonitor();
        URI location = library(folder, name, sharedPackage);
        IPrimaryProject project = TestRepository.open(location);
        // Shares the first subpackage, which is the only one, with null options; the last argument
        // is false.
        sharing(project).share(libraryRoot(project).getESubpackages().get(0), null, false, monitor);
        project.save("shared", monitor);
        project.close(monitor);
        return location;
    }

    @Test
    public void aSharedResourceIsListedHeardAndKeptAfterReopen() throws Exception {
        File folder = TestRepository.newFolder();
        URI location = library(folder, "lib");
        // Collects event type names in the order the listener hears them.
        final List<String> heard = new ArrayList<String>();

        IPrimaryProject lib = TestRepository.open(location);
        IProjectSharingManager manager = lib.getService(IProjectSharingManager.class);
        manager.addListener(new ProjectShareListener() {
            @Override
            public void notify(ProjectShareEvent event) {
                heard.add(event.getEventType().toString());
            }
        });
        Resource resource = TestRepository.model(lib, LIBRARY);
        // The share names the library model resource by URI; its "access" option is checked again
        // after reopening.
        Share share = new Share(resource.getURI());
        share.setOptions(Collections.singletonMap("access", "read"));
        manager.share(share, monitor);
        // Exactly two events, pre before post; a third event or a different order fails the test.
        assertEquals(List.of("PRE_SHARE", "POST_SHARE"), heard);
        assertTrue(manager.isResourceShared(resource));
        assertEquals(1, manager.getShares().length);
        lib.save("shared", monitor);
        lib.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        Share[] shares = reopened.getService(IProjectSharingManager.class).getShares();
        assertEquals(1, shares.length);
        // The reopened share still names the same resource URI, so the name was saved rather than
        // regenerated.
        assertEquals(resource.getURI(), shares[0].getResource());
        assertEquals("read", shares[0].getOptions().get("access"));
        reopened.close(monitor);
    }

    @Test
    public void aSharedObjectHasASharePointThatSurvivesReopenAndIsUnshared() throws Exception {
        File folder = TestRepository.newFolder();
        URI location = library(folder, "lib", "api");

        IPrimaryProject lib = TestRepository.open(location);
        EPackage api = libraryRoot(lib).getESubpackages().get(0);
        // The "kind" option is kept with the share point and read back after reopening.
        ISharePoint point = sharing(lib).share(api, Collections.singletonMap("kind", "api"), false, monitor);
        assertSame(api, point.getPoint());
        assertTrue(sharing(lib).isShared(api));
        // Sharing an object also makes the resource-level manager report the object's resource as
        // shared.
        assertTrue(lib.getService(IProjectSharingManager.class).isResourceShared(api.eResource()));
        lib.save("shared", monitor);
        lib.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        ISharePoint[] points = sharing(reopened).getSharePoints();
        assertEquals(1, points.length);
        // The share point's ID survives save and reopen, and its point resolves to the same
        // subpackage in the reopened root.
        assertEquals(point.getID(), points[0].getID());
        assertEquals("api", points[0].getOptions().get("kind"));
        EPackage again = (EPackage) points[0].getPoint();
        assertSame(again, libraryRoot(reopened).getESubpackages().get(0));
        // Unsharing removes the only share point, so the count drops from one to zero.
        sharing(reopened).unshare(again, monitor);
        assertEquals(0, sharing(reopened).getSharePoints().length);
        assertFalse(sharing(reopened).isShared(again));
        reopened.close(monitor);
    }

    @Test
    public void theObjectsThatASharedObjectReferencesOutsideItsShareArePrivate() throws Exception {
        IPrimaryProject lib = TestRepository.open(library(TestRepository.newFolder(), "lib", "api", "core"));
        // api and core are the first classifiers of the subpackages "api" and "core".
        EClass api = (EClass) libraryRoot(lib).getESubpackages().get(0).getEClassifiers().get(0);
        EClass core = (EClass) libraryRoot(lib).getESubpackages().get(1).getEClassifiers().get(0);
        // api is shared before the references are added, so the private references are computed
        // from the model as it is when they are asked for.
        sharing(lib).share(api, null, false, monitor);
        EAnnotation note = EcoreFactory.eINSTANCE.createEAnnotation();
        note.getReferences().add(core);
        api.getEAnnotations().add(note);
        // A reference from api to itself stays inside the share and must not be reported as
        // private.
        EReference self = EcoreFactory.eINSTANCE.createEReference();
        self.setName("self");
        self.setEType(api);
        api.getEStructuralFeatures().add(self);

        // Only core is expected: the annotation's reference leaves the share, while the self
        // reference does not.
        assertEquals(List.of(core), Arrays.asList(sharing(lib).getPrivateReferences(new EObject[] { api }, monitor)));
        lib.close(monitor);
    }

    @Test
    public void aSharePointOfAUsedProjectIsMountedInThePrimaryAndStaysMounted() throws Exception {
        File folder = TestRepository.newFolder();
        // The used project has "api" shared; the primary "app" has no subpackages, so the mounted
        // package is the root's only child.
        URI used = sharedLibrary(folder, "lib", "api");
        URI main = library(folder, "app");

        IPrimaryProject primary = TestRepository.open(main);
        IAttachedProject lib = TestRepository.attach(primary, used);
        Set<IMountPoint> points = primary.getService(IProjectMountingService.class).getAllMountPoints(monitor);
        assertEquals(1, points.size());
        IMountPoint point = points.iterator().next();
        assertSame(lib, point.getProject());
        // The default options carry no "into", so the mount lands directly under the primary's
        // root package.
        EPackage api = (EPackage) point.getMountedPoint();
        assertEquals("api", api.getName());
        assertSame(libraryRoot(primary), api.getESuperPackage());
        // The decomposition project records one usage, the attached library, together with its
        // mount points.
        ProjectUsage usage = primary.getService(IDecompositionModel.class).getDecompositionProject().getProjectUsages().get(0);
        assertEquals("one mount point a share point", 1, usage.getMountPoints().size());
        assertSame(libraryRoot(primary), usage.getMountPoints().get(0).getMountedOn());
        primary.save("mounted", monitor);
        primary.close(monitor);

        IPrimaryProject reopened = TestRepository.open(main);
        EPackage root = libraryRoot(reopened);
        assertEquals(1, root.getESubpackages().size());
        EPackage mounted = root.getESubpackages().get(0);
        // After reopening, the root's only subpackage is the very share point object of the
        // reopened attached project.
        assertSame(sharing(reopened.getProjects().get(0)).getSharePoints()[0].getPoint(), mounted);
        assertEquals(1, reopened.getService(IProjectMountingService.class).getAllMountPoints(monitor).size());
        reopened.close(monitor);
    }

    @Test
    public void changedSharesOfAUsedProjectAreMountedWhenThePrimaryOpens() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = library(folder, "lib", "api", "core");
        IPrimaryProject lib = TestRepository.open(used);
        sharing(lib).share(libraryRoot(lib).getESubpackages().get(0), null, false, monitor);
        lib.save("api shared", monitor);
        lib.close(monitor);
        URI main = library(folder, "app");
        IPrimaryProject primary = TestRepository.open(main);
        TestRepository.attach(primary, used);
        primary.save("uses lib", monitor);
        primary.close(monitor);

        lib = TestRepository.open(used);
        EPackage api = libraryRoot(lib).getESubpackages().get(0);
        sharing(lib).unshare(api, monitor);
        sharing(lib).share(libraryRoot(lib).getESubpackages().get(1), null, false, monitor);
        lib.save("core shared instead", monitor);
        lib.close(monitor);

        // On reopening, the primary mounts the current share and drops the old one: one mount
        // point and one subpackage, both "core".
        IPrimaryProject reopened = TestRepository.open(main);
        Set<IMountPoint> points = reopened.getService(IProjectMountingService.class).getAllMountPoints(monitor);
        assertEquals(1, points.size());
        assertEquals("core", ((EPackage) points.iterator().next().getMountedPoint()).getName());
        assertEquals(1, libraryRoot(reopened).getESubpackages().size());
        assertEquals("core", libraryRoot(reopened).getESubpackages().get(0).getName());
        reopened.close(monitor);
    }

    @Test
    public void aMountPointIsMovedWhereItsNewOptionsSay() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = sharedLibrary(folder, "lib", "api");
        // The primary's root already holds "ext", so before the move the root holds "ext" and the
        // mounted "api".
        URI main = library(folder, "app", "ext");

        IPrimaryProject primary = TestRepository.open(main);
        IAttachedProject lib = TestRepository.attach(primary, used);
        IProjectMountingService mounting = primary.getService(IProjectMountingService.class);
        // With one attached project that has one share point, the project's, effective and all
        // mount point sets are expected to be the same.
        assertEquals(mounting.getAllMountPoints(monitor), mounting.getMountPointsForProject(lib, monitor));
        assertEquals(mounting.getAllMountPoints(monitor), mounting.getAllEffectiveMountPoints(monitor));
        IMountPoint point = mounting.getAllMountPoints(monitor).iterator().next();
        assertTrue(mounting.canUpdateMountPoint(point, monitor));
        // Moving with "into" = "ext" makes the handler's location step pick the root's "ext"
        // subpackage as the new owner.
        mounting.updateMountPoint(point, Collections.singletonMap("into", "ext"), monitor);
        EPackage ext = libraryRoot(primary).getESubpackages().get(0);
        assertEquals("ext", ext.getName());
        assertSame(point.getMountedPoint(), ext.getESubpackages().get(0));
        // The mounted package has left the root, so only "ext" remains there.
        assertEquals(1, libraryRoot(primary).getESubpackages().size());
        primary.save("moved", monitor);
        primary.close(monitor);

        IPrimaryProject reopened = TestRepository.open(main);
        IMountPoint again = reopened.getService(IProjectMountingService.class).getAllMountPoints(monitor).iterator().next();
        assertEquals("ext", again.getOptions().get("into"));
        // The decomposition configuration of the attached project stores the new options as its
        // only mount-option entry.
        assertEquals(List.of(Map.of("into", "ext")), new ArrayList<Map<String, String>>(reopened
                .getService(IProjectDecompositionManager.class).getConfiguration(again.getProject()).getMountOptions().values()));
        assertEquals(1, libraryRoot(reopened).getESubpackages().size());
        // After reopening, the mount is rebuilt inside "ext", not at the root.
        assertSame(again.getMountedPoint(), libraryRoot(reopened).getESubpackages().get(0).getESubpackages().get(0));
        reopened.close(monitor);
    }

    @Test
    public void aUsedProjectIsResharedAndStaysReshared() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = sharedLibrary(folder, "lib", "api");
        URI main = library(folder, "app");
        final List<String> heard = new ArrayList<String>();

        IPrimaryProject primary = TestRepository.open(main);
        IAttachedProject lib = TestRepository.attach(primary, used);
        IProjectSharingManager manager = primary.getService(IProjectSharingManager.class);
        // The lambda records reshare events in order, like the listener in the resource-share
        // test.
        manager.addListener(event -> heard.add(event.getEventType().toString()));
        // Resharing has to be allowed for the attached project before reshare is called.
        assertTrue(manager.canModifyResharing(lib));
        manager.reshare(lib, monitor);
        assertEquals(List.of("PRE_RESHARE", "POST_RESHARE"), heard);
        assertEquals(Collections.singleton(lib), manager.getReshared());
        // A reshare made by an explicit call is expected to be reported as MANUAL.
        assertEquals(ResharingType.MANUAL, manager.getResharingType(lib));
        primary.save("reshared", monitor);
        primary.close(monitor);

        IPrimaryProject reopened = TestRepository.open(main);
        IAttachedProject again = reopened.getProjects().get(0);
        IProjectSharingManager reopenedManager = reopened.getService(IProjectSharingManager.class);
        // Resharing is saved with the primary and still in force after reopening; unresharing
        // leaves the reshared set empty.
        assertTrue(reopenedManager.isProjectReshared(again));
        reopenedManager.unreshare(again, monitor);
        assertTrue(reopenedManager.getReshared().isEmpty());
        reopened.close(monitor);
    }

    @Test
    public void mountedContentStaysReachableWhileItsProjectIsUnloaded() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = sharedLibrary(folder, "lib", "api");
        IPrimaryProject primary = TestRepository.open(library(folder, "app"));
        IAttachedProject lib = TestRepository.attach(primary, used);
        EPackage root = libraryRoot(primary);
        // The mounted share point object while the used project is loaded.
        EPackage loaded = root.getESubpackages().get(0);

        // After unloading, the root still holds one non-proxy package named "api", but a different
        // object, read again from the unloaded project.
        lib.unload(monitor);
        assertEquals(1, root.getESubpackages().size());
        EPackage shallow = root.getESubpackages().get(0);
        assertFalse(shallow.eIsProxy());
        assertEquals("api", shallow.getName());
        assertFalse("the unloaded project's share point is read again", loaded == shallow);
        lib.load(monitor);
        assertEquals(1, root.getESubpackages().size());
        assertSame(sharing(lib).getSharePoints()[0].getPoint(), root.getESubpackages().get(0));
        primary.close(monitor);
    }

    @Test
    public void aDetachedProjectIsUnmounted() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = sharedLibrary(folder, "lib", "api");
        URI main = library(folder, "app");
        IPrimaryProject primary = TestRepository.open(main);
        IAttachedProject lib = TestRepository.attach(primary, used);
        IProjectMountingService mounting = primary.getService(IProjectMountingService.class);
        assertEquals(1, mounting.getAllMountPoints(monitor).size());

        // Detaching the used project removes its mount point and its mounted subpackage, and the
        // empty root is what gets saved.
        primary.getService(IProjectDecompositionManager.class).detachProject(lib, monitor);
        assertTrue(libraryRoot(primary).getESubpackages().isEmpty());
        assertTrue(mounting.getAllMountPoints(monitor).isEmpty());
        primary.save("detached", monitor);
        primary.close(monitor);

        IPrimaryProject reopened = TestRepository.open(main);
        assertTrue(libraryRoot(reopened).getESubpackages().isEmpty());
        reopened.close(monitor);
    }

    @Test
    public void thePrimaryMountsWithinOneResolveTransaction() throws Exception {
        File folder = TestRepository.newFolder();
        final URI used = sharedLibrary(folder, "lib", "api");
        final IPrimaryProject primary = TestRepository.open(library(folder, "app"));
        IPrimaryProjectMountingService service = primary.getService(IPrimaryProjectMountingService.class);
        // While this transaction is active, a second begin throws
        // ResolveTransactionExistsException.
        ResolveTransactionWithMountingSupport transaction = service.beginResolveTransaction(monitor);
        try {
            service.beginResolveTransaction(monitor);
            fail("one resolve transaction at a time");
        } catch (ResolveTransactionExistsException expected) {
        }
        // Rolling back ends the transaction, so isActive becomes false and a new one can begin.
        transaction.rollback(monitor);
        assertFalse(transaction.isActive());

        // Runnable.run cannot throw checked exceptions, so the PersistenceException from attach is
        // wrapped in PersistenceRuntimeException.
        MountingUtil.runWithinResolveTransactionWithMountingSupport(primary, new Runnable() {
            @Override
            public void run() {
                try {
                    TestRepository.attach(primary, used);
                } catch (PersistenceException e) {
                    throw new PersistenceRuntimeException(e);
                }
            }
        }, monitor);
        assertEquals("api", libraryRoot(primary).getESubpackages().get(0).getName());
        // A new transaction can begin and commit, which shows that the utility ended its own
        // transaction.
        service.beginResolveTransaction(monitor).commit(monitor);
        primary.close(monitor);
    }

    @Test
    public void anObjectOutsideTheProjectOrAGoneSharePointIsRefused() throws Exception {
        File folder = TestRepository.newFolder();
        URI used = sharedLibrary(folder, "lib", "api");
        IPrimaryProject primary = TestRepository.open(library(folder, "app"));
        // The package lives in a stand-alone resource outside the project, so sharing it must
        // fail.
        Resource elsewhere = new ResourceImpl(URI.createURI("elsewhere.xmi"));
        EPackage outside = TestRepository.newPackage("outside", "X");
        elsewhere.getContents().add(outside);
        try {
            sharing(primary).share(outside, null, false, monitor);
            fail("only objects of the project are shared");
        } catch (InvalidProjectObjectException expected) {
            // The exception carries the refused object, and no share point is created.
            assertSame(outside, expected.getObject());
        }
        assertEquals(0, sharing(primary).getSharePoints().length);

        IAttachedProject lib = TestRepository.attach(primary, used);
        IProjectMountingService mounting = primary.getService(IProjectMountingService.class);
        // The mount point is taken before detaching, so it outlives its share point.
        IMountPoint point = mounting.getAllMountPoints(monitor).iterator().next();
        primary.getService(IProjectDecompositionManager.class).detachProject(lib, monitor);
        try {
            // Updating a mount point whose share point has gone throws MountingException, and the
            // root stays empty.
            mounting.updateMountPoint(point, Collections.<String, String>emptyMap(), monitor);
            fail("the share point of the mount point is gone");
        } catch (MountingException expected) {
            assertTrue(libraryRoot(primary).getESubpackages().isEmpty());
        }
        primary.close(monitor);
    }
}
