package com.quadalin.ci.persistence.spi.features.dependency;

import com.quadalin.ci.persistence.handlers.dependency.ResourceDependencyFinder;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.spi.IChangedObjectsTracker;
import com.quadalin.ci.persistence.util.DependencyCrossReferencer;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * A dependency finder that searches only changed objects for dependencies on main resource objects. A main resource object is an object contained by the resource.
 * <p>
 * The search for changed objects is based on a set of changed objects one can obtain by calling {@link #prepareChangedObjects(IProgressMonitor)} method.
 * After that any resource can be examined for dependencies on its objects that belong to that set.
 *
 */
public class ChangedObjectsDependencyFinder extends ResourceDependencyFinder {
    
    /**
     * A project that shall be searched for dependencies
     */
    IChangedObjectsTracker project;
    
    /**
     * A set of changed project objects.
     * May be null if the set was not prepared
     */
    Set<EObject> allChangedObjects;

    /**
     * An iterator for iterating the given collection of the EObjects without recursion
     */
    private static class FlatIterator implements TreeIterator<Notifier> {
        
        /**
         * An iterator for iterating the given collection of the EObjects without recursion.
         */
        Iterator<EObject> iterator;
        
        /**
         * Constructor.
         * @param iterator an iterator for iterating the given collection of the EObjects without recursion.
         */
        public FlatIterator(Iterator<EObject> iterator) {
            // The iterator walks only the given collection, never into any object's contents, so
            // each changed object is visited exactly once.
            this.iterator = iterator;
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.emf.common.util.TreeIterator#prune()
         */
        @Override
        public void prune() {
            // No actions required except that the method is called.
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        @Override
        public boolean hasNext() {
            return (iterator.hasNext());
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        @Override
        public Notifier next() {
            return iterator.next();
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            iterator.remove();
        }
    }
    
    /**
     * Creates an ChangedObjectsDependencyFinder for a project.
     * @param project the project in which context dependencies will be searched
     */
    public ChangedObjectsDependencyFinder(IChangedObjectsTracker project) {
        this.project = project;
        allChangedObjects = null;
    }    
        
    /**
     * Finds changed objects from the project and stores them in this finder so that they can be used to find their dependency on any resource.
     * The {@link #findDependencies(IProgressMonitor, Resource, boolean)} method can be invoked only if this method was called before.
     * This method may be used to prepare the finder for multiple dependency searching for better performance
     * @param monitor a monitor to get track of the search progress and to control the search process
     */
    public void prepareChangedObjects(IProgressMonitor monitor) {
        
        // Get all changed objects from the project
        Set<EObject> changedObjects = project.getChangedObjects(monitor);
        // With no resource changes this is the tracker's own set, not a copy, and
        // getAllChangedObjects returns that same instance.
        allChangedObjects = changedObjects;
        
        // Find all objects that have a resource change so their entire subtrees are affected
        // This is necessary to make a set of all objects that are changed including deeply nested
        Set<EObject> changedObjectResouces = new HashSet<EObject>();
        for (EObject eObject : changedObjects) {
            if (project.hasResourceChange(eObject)) {
                changedObjectResouces.add(eObject);
            }
        }

        // Construct a set of all objects that are affected by changes
        // If changedObjectResouces is empty, the changed objects set is used as is
        if (!changedObjectResouces.isEmpty()) {
            
            // Collect all the objects, otherwise some low level objects will be missed
            allChangedObjects = new HashSet<EObject>(changedObjects);
            // The copy above lets subtree objects be added without changing the tracker's set.
            // Each object with a resource change adds its whole containment subtree, without
            // resolving proxies.
            for (EObject resourceChangeObject : changedObjectResouces) {
                    
                // Get an iterator through all objects from containment subtrees of contained objects
                TreeIterator<EObject> contentsIterator = EcoreUtil.getAllProperContents(resourceChangeObject, false);
                    
                // Iterate the entire subtree
                while (contentsIterator.hasNext()) {
                        
                    // Get an object
                    EObject eObject = contentsIterator.next();
                    // A nested object that has its own resource change is still added below. Only
                    // the descent is cut, because its subtree is walked by its own outer pass.
                    // Duplicates would be harmless anyway, since the target is a set.
                    if (changedObjectResouces.contains(eObject)) {
                        // If this is a changed object then no need to iterate deeper because its subtree is iterated separately
                        contentsIterator.prune();
                    }
                    allChangedObjects.add(eObject);
                }
            }
        }
    }
    
    /**
     * Returns a set of all changed objects.
     * @return A set of all changed objects.
     */
    public Set<EObject> getAllChangedObjects() {
        return allChangedObjects;
    }
    
     /*
     * (non-Javadoc)
     * @see ResourceDependencyFinder#findDependencies(
     * org.eclipse.core.runtime.IProgressMonitor, org.eclipse.emf.ecore.resource.Resource, boolean)
     */
    @Override
    public Set<DependencyInfo<?>> findDependencies(IProgressMonitor progressMonitor, final Resource resource, boolean isReadOnly) {
        // A null monitor is allowed; the later calls on the monitor then do nothing.
        if (progressMonitor == null) {
            progressMonitor = new NullProgressMonitor();
        }
        try {
            // Create progress monitor
            progressMonitor.beginTask("", 1000);
            
            // prepareChangedObjects must have run first. The throw is inside the try, so done() is
            // still called.
            if (allChangedObjects == null) {
                throw new IllegalStateException("Changed objects set not prepared");
            }

            // Check that the resource belongs to context project
            if (ProjectUtil.getProject(resource) != project) {
                // The project is compared by identity with the one given to the constructor.
                throw new IllegalArgumentException("The resource does not belong to the context project");
            }
            
            // 100 ticks
            progressMonitor.subTask("Collecting resource objects...");
            // Only changed objects whose resource is this same instance are kept. Objects with no
            // resource never match.
            Set<EObject> resourceObjects = new HashSet<EObject>();
            for (EObject changedObject : allChangedObjects) {
                
                // Check if a changed object belongs to given resource
                if (changedObject.eResource() == resource) {
                    resourceObjects.add(changedObject);
                }
            }
            // 100 of the 1000 ticks go to collecting, 800 to cross-referencing; done() accounts
            // for the remaining 100.
            progressMonitor.worked(100);
                
            // 800 ticks
            if (!resourceObjects.isEmpty()) {
                progressMonitor.subTask("Finding references...");
                ChangedObjectsDependencyCrossReferencer crossReferencer =
                    new ChangedObjectsDependencyCrossReferencer(resource, resourceObjects);
                // Cross-referencing is skipped entirely when no changed object lies in the
                // resource, and an empty set is returned.
                return crossReferencer.findDependencies(new SubProgressMonitor(progressMonitor, 800));
            }
            // No changed objects belong to the resource
            return Collections.emptySet();
        } finally {
            progressMonitor.done();
        }
    }
    
    /**
     * A subclass of DependencyCrossReferencer that iterates only the given set of changed objects.
     */
    private static class ChangedObjectsDependencyCrossReferencer extends DependencyCrossReferencer {
        private static final long serialVersionUID = 1L;

        /**
         * The filtered set is held, not copied, and it is the only thing the referencer scans.
         */
        Set<EObject> changedObjects;

        public ChangedObjectsDependencyCrossReferencer(Resource resource, Set<EObject> changedObjects) {
            super(resource);
            this.changedObjects = changedObjects;
        }
                
        /*
         * (non-Javadoc)
         * @see org.eclipse.emf.ecore.util.EcoreUtil.CrossReferencer#containment(org.eclipse.emf.ecore.EObject)
         * Every object is accepted.
         */
        @Override
        protected boolean containment(EObject eObject) {
            // Accepting every object means the flat iterator is never asked to prune, so all given
            // objects are examined.
            return true;
        }
 
        /*
         * (non-Javadoc)
         * @see org.eclipse.emf.ecore.util.EcoreUtil.CrossReferencer#newContentsIterator()
         */
        @Override
        protected TreeIterator<Notifier> newContentsIterator() {
            // Replacing the contents iterator limits the scan to the given changed objects rather
            // than the whole resource tree.
            return new FlatIterator(changedObjects.iterator());
        }
    }
}
