/*
 * Builds one shared local project repository on first use and wraps the project steps the tests
 * repeat: making folders and file URIs, creating, opening, saving, attaching and reading a
 * feature's model resource. Every project call goes through get(), so whichever helper a test
 * calls first also registers the model feature handlers and the repository. Each call passes its
 * own NullProgressMonitor. saved() chains uri, create, model and newPackage, then saves and closes
 * the project so that a later open() starts from the stored content.
 */
package com.quadalin.ci.persistence;

import com.quadalin.ci.persistence.decomposition.IProjectDecompositionManager;
import com.quadalin.ci.persistence.decomposition.ProjectAttachmentConfiguration;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.local.LocalProjectRepositoryType;
import com.quadalin.ci.persistence.spi.AbstractProject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * The host's part the tests play: the local repository created with its type's factory and
 * registered once, the model feature handler registered, and small helpers on projects.
 */
public final class TestRepository {

    /**
     * The one repository shared by every test in the JVM; it stays null until the first get(),
     * which reads and sets it while holding the class lock.
     */
    private static IProjectRepository repository;

    private TestRepository() {
    }

    /**
     * The method is synchronized so that concurrent first calls create and register only one
     * repository; the handler registration also runs only on that first call.
     */
    public static synchronized IProjectRepository get() {
        if (repository == null) {
            ModelFeatureHandler.registerAll();
            ProjectRepositoryRegistry registry = ProjectRepositoryRegistry.getInstance();
            // The local type is looked up in the registry by its id, and the repository it creates
            // is then registered with that same registry.
            repository = registry.getType(LocalProjectRepositoryType.ID).getFactory().createProjectRepository(null);
            registry.register(repository);
        }
        return repository;
    }

    public static File newFolder() throws IOException {
        // Each call makes a new, uniquely named temporary directory whose name starts with
        // "projects", so tests do not share project files; nothing here deletes it.
        return Files.createTempDirectory("projects").toFile();
    }

    public static URI uri(File folder, String fileName) {
        // Resolves fileName inside folder to an absolute file URI; for example, folder
        // /tmp/projects1 and "p.zip" give file:/tmp/projects1/p.zip.
        return URI.createFileURI(new File(folder, fileName).getAbsolutePath());
    }

    public static IPrimaryProject create(URI location, String... features) throws PersistenceException {
        // The features varargs become a set, so duplicate names collapse, and no arguments give an
        // empty feature set.
        return get().createProject(location, new HashSet<String>(Arrays.asList(features)), new NullProgressMonitor());
    }

    public static IPrimaryProject open(URI location) throws PersistenceException {
        return get().openProject(location, new NullProgressMonitor());
    }

    /** The resource of the feature; a saved one is loaded. */
    public static Resource model(IProject project, String feature) {
        // The handler is found by feature name, so feature must name a registered handler such as
        // "model"; the load flag is the negation of isNew().
        return FeatureResourceManagerFactory.getResourceManager(project, AbstractProject.getFeatureHandler(feature))
                .getResource(ModelFeatureHandler.RESOURCE, !project.isNew());
    }

    /** A package with the classes of the given names. */
    public static EPackage newPackage(String name, String... classNames) {
        EPackage pkg = EcoreFactory.eINSTANCE.createEPackage();
        pkg.setName(name);
        // Classes are added in the order given, with no check for duplicate names; no names give
        // an empty package.
        for (String className : classNames) {
            EClass eClass = EcoreFactory.eINSTANCE.createEClass();
            eClass.setName(className);
            pkg.getEClassifiers().add(eClass);
        }
        return pkg;
    }

    /** Creates a project with a package of the classes in its model feature, saves and closes it. */
    public static URI saved(File folder, String fileName, String packageName, String... classNames) throws PersistenceException {
        URI location = uri(folder, fileName);
        IPrimaryProject project = create(location, "model");
        // The package becomes the resource's content, so rootPackage(), which reads index 0,
        // returns it once the project is reopened.
        model(project, "model").getContents().add(newPackage(packageName, classNames));
        // The project is saved before it is closed, so its content is stored for the later open().
        project.save("created", new NullProgressMonitor());
        project.close(new NullProgressMonitor());
        return location;
    }

    public static EPackage rootPackage(IProject project) {
        // Defaults to the "model" feature, the one that saved() fills.
        return rootPackage(project, "model");
    }

    public static EPackage rootPackage(IProject project, String feature) {
        // Only the first root object is taken and cast: an empty resource makes get(0) throw
        // IndexOutOfBoundsException, and a root that is not a package throws ClassCastException.
        return (EPackage) model(project, feature).getContents().get(0);
    }

    /** Uses the project at the location in the primary project. */
    public static IAttachedProject attach(IPrimaryProject primary, URI used) throws PersistenceException {
        // Attaching goes through the primary's decomposition manager service; the result is cast,
        // so a result that is not an IAttachedProject throws ClassCastException.
        return (IAttachedProject) primary.getService(IProjectDecompositionManager.class)
                .attachProject(new ProjectAttachmentConfiguration(used), new NullProgressMonitor());
    }
}
