/*
 * Shows the pieces a host supplies and how the repository drives them. ModelFeatureHandler is
 * registered as a feature handler and creates its one resource when a project installs the
 * feature. It also serves as the feature descriptor that the model helper hands to the resource
 * manager to fetch that resource. main builds a local repository through the registry, uses one
 * zip file in three rounds that each end in close, and prints what each round finds. describe
 * renders a package as its name and its classifier names.
 */
package com.quadalin.ci.persistence.example;

import com.quadalin.ci.persistence.DecompositionDescriptor;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.ProjectConfigurationException;
import com.quadalin.ci.persistence.ProjectDescriptor;
import com.quadalin.ci.persistence.ProjectRepositoryRegistry;
import com.quadalin.ci.persistence.features.AbstractFeature;
import com.quadalin.ci.persistence.features.AbstractFeatureHandler;
import com.quadalin.ci.persistence.features.FeatureResourceManagerFactory;
import com.quadalin.ci.persistence.features.IProjectFeature;
import com.quadalin.ci.persistence.features.IProjectFeatureDescriptor;
import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.local.LocalProjectRepositoryType;
import com.quadalin.ci.services.ServicesRegistry;

import java.io.File;
import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Does a host's part with the local project repository: registers the host's feature, creates a
 * project in the folder given on the command line, puts a package into it, saves, reads the
 * descriptor, reopens, renames a class, saves and reopens again.
 */
public class LocalProjectExample {

    /**
     * Also the only feature asked for when the project is created.
     */
    private static final String FEATURE = "model";

    /**
     * Name of the resource under the feature's resource manager; install creates it and model
     * fetches it.
     */
    private static final String RESOURCE = "model";

    /**
     * The host's feature: its model is kept in one resource of the project.
     */
    static class ModelFeatureHandler extends AbstractFeatureHandler {

        ModelFeatureHandler() {
            super("example.model", FEATURE, Collections.<String>emptySet());
        }

        @Override
        public IProjectFeature install(IProject project) throws ProjectConfigurationException {
            FeatureResourceManagerFactory.getResourceManager(project, this).createResource(RESOURCE);
            // The handler passes itself as the descriptor, the same role it plays in the model
            // helper.
            return read(project, this);
        }

        @Override
        public void uninstall(IProject project) throws ProjectConfigurationException {
        }

        @Override
        public IProjectFeature read(IProject project, IProjectFeatureDescriptor descriptor) {
            // The empty braces make an anonymous subclass, so the feature needs no class of its
            // own.
            return new AbstractFeature<IProjectFeatureDescriptor>(this, project) {
            };
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: LocalProjectExample <folder>");
            // Ends with status 2 before anything is created.
            System.exit(2);
        }
        File folder = new File(args[0]).getAbsoluteFile();
        // Creates the folder and any missing parents so the project file has a place to go.
        folder.mkdirs();
        NullProgressMonitor monitor = new NullProgressMonitor();

        ModelFeatureHandler handler = new ModelFeatureHandler();
        // Registration comes before createProject, which is given FEATURE.
        ServicesRegistry.INSTANCE.register(IProjectFeatureHandler.class.getName(), handler);
        ProjectRepositoryRegistry registry = ProjectRepositoryRegistry.getInstance();
        // The local type's factory ignores the location it is given, so folder.toURI() is not kept
        // by the repository.
        IProjectRepository repository = registry.getType(LocalProjectRepositoryType.ID).getFactory()
                .createProjectRepository(folder.toURI());
        registry.register(repository);

        // The millisecond time makes each run write a new file, e.g. shop-<millis>.zip in the
        // folder.
        URI location = URI.createFileURI(new File(folder, "shop-" + System.currentTimeMillis() + ".zip").getPath());
        IPrimaryProject project = repository.createProject(location, Collections.singleton(FEATURE), monitor);
        EPackage shop = EcoreFactory.eINSTANCE.createEPackage();
        shop.setName("shop");
        shop.getEClassifiers().add(newClass("Order"));
        shop.getEClassifiers().add(newClass("Item"));
        // Passing false fetches the resource without loading, as the project was just created.
        model(project, handler, false).getContents().add(shop);
        project.save("created", monitor);
        project.close(monitor);
        System.out.println("saved " + location.toFileString());

        // Descriptor and decomposition are read from the location while the project is closed.
        ProjectDescriptor descriptor = repository.getProjectDescriptor(location, monitor);
        DecompositionDescriptor decomposition = repository.getDecompositionDescriptor(location, monitor);
        // Only one feature was requested, so the first is the one printed.
        System.out.println("descriptor: name " + descriptor.getName() + ", features "
                + decomposition.getFeatures().iterator().next().getName());

        project = repository.openProject(location, monitor);
        shop = (EPackage) model(project, handler, true).getContents().get(0);
        System.out.println("read back: " + describe(shop));
        // Index 1 is Item, added after Order, so describe goes from "shop { Order Item }" to "shop
        // { Order LineItem }".
        shop.getEClassifiers().get(1).setName("LineItem");
        project.save("renamed Item", monitor);
        project.close(monitor);

        project = repository.openProject(location, monitor);
        // The third open shows whether the rename was saved.
        System.out.println("reopened: " + describe((EPackage) model(project, handler, true).getContents().get(0)));
        project.close(monitor);
    }

    private static Resource model(IProject project, IProjectFeatureDescriptor feature, boolean load) {
        return FeatureResourceManagerFactory.getResourceManager(project, feature).getResource(RESOURCE, load);
    }

    private static EClass newClass(String name) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        return eClass;
    }

    private static String describe(EPackage pkg) {
        StringBuilder sb = new StringBuilder(pkg.getName()).append(" {");
        for (EClassifier classifier : pkg.getEClassifiers()) {
            sb.append(' ').append(classifier.getName());
        }
        return sb.append(" }").toString();
    }
}
