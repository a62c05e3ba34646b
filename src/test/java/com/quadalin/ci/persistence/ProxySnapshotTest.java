/*
 * Tests what a primary project's reference into an attached project becomes while that project is
 * unloaded, loaded, reloaded or saved, with the proxy service on and off. The helpers build a
 * "main" project whose first class subclasses the first class of a "lib" project. One variant
 * saves and closes it, so tests reopen it; the other leaves it open with lib attached. Tests then
 * read that supertype and ask ProxyService and InstanceManagerService about it. The first three
 * tests show what callers see, and the rest check the rules beneath: where snapshots are stored,
 * which values they keep, which operations restore instances and how references into an object's
 * contents are collected.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.proxy.ProxyService;
import com.quadalin.ci.persistence.proxy.ValueFilter;
import com.quadalin.ci.persistence.proxyinternal.ResourcePersistentObjectProvider.ReferenceCollector;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.junit.Test;

public class ProxySnapshotTest {

    /**
     * One monitor serves every call; a NullProgressMonitor ignores progress reports and is never
     * cancelled.
     */
    private final NullProgressMonitor monitor = new NullProgressMonitor();

    /** The proxy service on; snapshots keep the names, as a host's value filter asks. */
    private static ProjectOptions proxiesOn() {
        ProjectOptions options = new ProjectOptions();
        options.setEnableProxyService(true);
        // Only the name feature of named elements passes, so a snapshot of Base keeps "Base" and
        // its package keeps "lib"; the test with no filters reads a null name instead.
        options.getProxyValueFilters().add(new ValueFilter() {
            @Override
            public boolean accept(EObject object, EStructuralFeature feature) {
                return feature == EcorePackage.Literals.ENAMED_ELEMENT__NAME;
            }
        });
        return options;
    }

    private static EClass firstClass(IProject project) {
        // Throws if the root package has no classifiers or its first one is not an EClass; every
        // project built here holds exactly one class.
        return (EClass) TestRepository.rootPackage(project).getEClassifiers().get(0);
    }

    /**
     * Creates main.zip beside the used project with the options, using it (not loaded
     * automatically), its class Main a subclass of the used Base; saves and closes it.
     */
    private URI savedSubclassOf(URI used, ProjectOptions options) throws Exception {
        // trimSegments(1) drops the file name, so main.zip lands in the same folder as lib.zip.
        URI main = used.trimSegments(1).appendSegment("main.zip");
        IPrimaryProject primary = TestRepository.get().createProject(main, Collections.singleton("model"), options, monitor);
        TestRepository.model(primary, "model").getContents().add(TestRepository.newPackage("app", "Main"));
        ProjectAttachmentConfiguration configuration = new ProjectAttachmentConfiguration(used);
        // Without this, reopening main would load lib at once, and the first test could not see
        // the unloaded state it asserts with isLoaded() false.
        configuration.setLoadAutomatically(false);
        IAttachedProject lib = (IAttachedProject) primary.getService(IProjectDecompositionManager.class)
                .attachProject(configuration, monitor);
        // This supertype is the cross-project reference that the tests follow; saving writes it
        // with whatever snapshot the options call for.
        firstClass(primary).getESuperTypes().add(firstClass(lib));
        primary.save("uses lib", monitor);
        // The project is closed before returning, so callers must reopen it from the returned URI.
        primary.close(monitor);
        return main;
    }

    /** A new project with the options that uses lib.zip (loaded) and subclasses its Base. */
    private IPrimaryProject subclassOfUsed(File folder, ProjectOptions options) throws Exception {
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        IPrimaryProject primary = TestRepository.get().createProject(TestRepository.uri(folder, "main.zip"),
                Collections.singleton("model"), options, monitor);
        TestRepository.model(primary, "model").getContents().add(TestRepository.newPackage("app", "Main"));
        // Unlike savedSubclassOf, lib is attached through TestRepository.attach and main stays
        // open, so tests can unload and reload lib in place.
        IAttachedProject lib = TestRepository.attach(primary, used);
        firstClass(primary).getESuperTypes().add(firstClass(lib));
        return primary;
    }

    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<String>();
        // try-with-resources closes the archive even when reading fails; names come back in the
        // order the zip lists them.
        try (ZipFile file = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(file.entries())) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    // what callers do

    @Test
    public void referencesIntoAnUnloadedUsedProjectAreProxiesUntilItLoads() throws Exception {
        URI main = savedSubclassOf(TestRepository.saved(TestRepository.newFolder(), "lib.zip", "lib", "Base"), proxiesOn());

        // Reopened with the same options, so the reopened project has a ProxyService to ask.
        IPrimaryProject reopened = TestRepository.get().openProject(main, proxiesOn(), monitor);
        IAttachedProject lib = reopened.getProjects().get(0);
        assertFalse(lib.isLoaded());
        EClass base = firstClass(reopened).getESuperTypes().get(0);
        // While lib is unloaded, the supertype is a snapshot proxy that still answers its name,
        // its EClass type and its package's name, all kept by the name filter.
        assertTrue(reopened.getService(ProxyService.class).isProxy(base));
        assertEquals("Base", base.getName());
        assertSame(EcorePackage.Literals.ECLASS, base.eClass());
        assertEquals("lib", base.getEPackage().getName());

        // Loading lib swaps the proxy in the reference for lib's real class: the supertype read
        // afterwards is the very object lib holds.
        lib.load(monitor);
        EClass real = firstClass(reopened).getESuperTypes().get(0);
        assertSame(firstClass(lib), real);
        assertFalse(reopened.getService(ProxyService.class).isProxy(real));
        reopened.close(monitor);
    }

    @Test
    public void instancesReplacedInAUsedProjectAreRestoredInThePrimarysReferences() throws Exception {
        IPrimaryProject primary = subclassOfUsed(TestRepository.newFolder(), proxiesOn());
        IAttachedProject lib = primary.getProjects().get(0);
        EClass base = firstClass(lib);

        // After unload the reference keeps the same Base instance, which becomes a service proxy
        // and still reports its name.
        lib.unload(monitor);
        assertSame(base, firstClass(primary).getESuperTypes().get(0));
        assertTrue(primary.getService(ProxyService.class).isProxy(base));
        assertEquals("Base", base.getName());
        // Reloading restores that same instance in lib, so lib's first class is base itself, not a
        // new object, and it is no longer a proxy.
        lib.load(monitor);

        assertSame(base, firstClass(primary).getESuperTypes().get(0));
        assertSame(base, firstClass(lib));
        assertFalse(base.eIsProxy());
        assertFalse(primary.getService(ProxyService.class).isProxy(base));
        primary.close(monitor);
    }

    @Test
    public void withTheProxyServiceOffReferencesLoadTheUsedResourceAndFollowNewInstances() throws Exception {
        File folder = TestRepository.newFolder();
        URI main = savedSubclassOf(TestRepository.saved(folder, "lib.zip", "lib", "Base"), new ProjectOptions());
        // With default options no archive entry starting with "proxy." is written to main.zip.
        assertFalse(entries(new File(folder, "main.zip")).stream().anyMatch(name -> name.startsWith("proxy.")));

        IPrimaryProject reopened = TestRepository.open(main);
        IAttachedProject lib = reopened.getProjects().get(0);
        assertNull(reopened.getService(ProxyService.class));
        assertNull(reopened.getService(InstanceManagerService.class));
        assertFalse(lib.isLoaded());
        // Even though lib reports itself unloaded, reading the supertype yields lib's own class,
        // not a proxy.
        EClass base = firstClass(reopened).getESuperTypes().get(0);
        assertSame(firstClass(lib), base);
        assertFalse(base.eIsProxy());

        lib.load(monitor);
        // A load followed by an unload turns base into a plain EMF proxy; the next load builds a
        // new instance, and the reference follows it.
        lib.unload(monitor);
        assertTrue(base.eIsProxy());
        lib.load(monitor);
        assertNotSame(base, firstClass(lib));
        assertSame(firstClass(lib), firstClass(reopened).getESuperTypes().get(0));
        reopened.close(monitor);
    }

    // the rules they rest on

    @Test
    public void snapshotsGoIntoThePrimarysFileAndKeepIdsTypesAndFilteredValuesOnly() throws Exception {
        File folder = TestRepository.newFolder();
        // The service is on but no value filter is added, so snapshots keep only identity and
        // type.
        ProjectOptions noFilters = new ProjectOptions();
        noFilters.setEnableProxyService(true);
        URI used = TestRepository.saved(folder, "lib.zip", "lib", "Base");
        // lib.zip's bytes are taken before main is saved, to show the snapshots go into main.zip
        // alone and lib.zip stays byte for byte the same.
        byte[] usedBytes = Files.readAllBytes(new File(folder, "lib.zip").toPath());
        URI main = savedSubclassOf(used, noFilters);

        assertTrue(entries(new File(folder, "main.zip")).stream().anyMatch(name -> name.startsWith("proxy.")));
        assertArrayEquals(usedBytes, Files.readAllBytes(new File(folder, "lib.zip").toPath()));
        IPrimaryProject reopened = TestRepository.get().openProject(main, noFilters, monitor);
        EClass base = firstClass(reopened).getESuperTypes().get(0);
        assertTrue(reopened.getService(ProxyService.class).isProxy(base));
        assertSame(EcorePackage.Literals.ECLASS, base.eClass());
        // The snapshot still has the EClass type but no name, since no filter accepted the name
        // feature.
        assertNull(base.getName());
        reopened.close(monitor);
    }

    @Test
    public void instancesOfAPackageWithRestoringOffAreNotRestored() throws Exception {
        IPrimaryProject primary = subclassOfUsed(TestRepository.newFolder(), proxiesOn());
        IAttachedProject lib = primary.getProjects().get(0);
        EClass base = firstClass(lib);
        InstanceManagerService instances = primary.getService(InstanceManagerService.class);
        // EClass belongs to the Ecore package, so switching restoring off there makes an unload
        // and load give lib a new Base, and the primary's reference follows it, as with the
        // service off.
        instances.setInstanceRestoringEnabled(EcorePackage.eINSTANCE, false);
        assertFalse(instances.isInstanceRestoringEnabled(EcorePackage.eINSTANCE));

        lib.unload(monitor);
        lib.load(monitor);

        assertNotSame(base, firstClass(lib));
        assertSame(firstClass(lib), firstClass(primary).getESuperTypes().get(0));
        primary.close(monitor);
    }

    @Test
    public void onlyLoadAndUnloadRestoreInstances() throws Exception {
        IPrimaryProject primary = TestRepository.get().createProject(TestRepository.uri(TestRepository.newFolder(), "p.zip"),
                Collections.singleton("model"), proxiesOn(), monitor);
        InstanceManagerService instances = primary.getService(InstanceManagerService.class);
        // SAVE is not restorable: the flag starts off, enabling it throws
        // IllegalArgumentException, and it stays off afterwards.
        assertFalse(instances.isInstanceRestoringEnabled(ComplexOperationEventType.SAVE));
        try {
            instances.setInstanceRestoringEnabled(ComplexOperationEventType.SAVE, true);
            fail("only load and unload restore instances");
        } catch (IllegalArgumentException expected) {
            assertFalse(instances.isInstanceRestoringEnabled(ComplexOperationEventType.SAVE));
        }
        primary.close(monitor);
    }

    @Test
    public void theReferencesIntoTheContentsOfAnObjectAreCollected() {
        EPackage shop = EcoreFactory.eINSTANCE.createEPackage();
        EClass order = EcoreFactory.eINSTANCE.createEClass();
        shop.getEClassifiers().add(order);
        EPackage reports = EcoreFactory.eINSTANCE.createEPackage();
        EAnnotation note = EcoreFactory.eINSTANCE.createEAnnotation();
        note.getReferences().add(order);
        reports.getEAnnotations().add(note);

        // Of the two objects, only the note refers into shop (to order, which shop contains), so
        // exactly one setting comes back, owned by the note.
        Collection<EStructuralFeature.Setting> settings = ReferenceCollector.getSettings(shop, reports);
        assertEquals(1, settings.size());
        assertSame(note, settings.iterator().next().getEObject());
    }
}
