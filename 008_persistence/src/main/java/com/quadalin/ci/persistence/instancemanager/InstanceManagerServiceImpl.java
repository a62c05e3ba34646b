/*
 * Keeps the original in-memory objects of a primary project alive across unload and load. Loading
 * a resource creates fresh copies; this code puts the old objects back in their place. Before a
 * project load or unload, the constructor's listener calls prepareProject. That step records the
 * URIs of the project's managed and service resources and registers, by id, each internal object
 * that other resources reference, along with the settings that hold those references. When a
 * complex operation with an enabled LOAD or UNLOAD event is handled, doRestore runs under the
 * runtime lock. It resolves the recorded references, pairs each newly loaded object with the
 * registered original that now sits at its URI as a proxy, and lets InstanceReplacer move the
 * fresh copy's state and references onto the original. All collected state is then reset, so every
 * restore needs a new preparation.
 */
package com.quadalin.ci.persistence.instancemanager;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.ProjectEvent;
import com.quadalin.ci.persistence.ProjectListener;
import com.quadalin.ci.persistence.features.dependency.DependencyFinderUtil;
import com.quadalin.ci.persistence.features.dependency.DependencyInfo;
import com.quadalin.ci.persistence.proxyinternal.ComplexOperationHandler;
import com.quadalin.ci.persistence.internal.ResourceProjectResolver;
import com.quadalin.ci.persistence.internal.attachment.AttachedProjectUtil;
import com.quadalin.ci.persistence.proxy.EObjectCleaner;
import com.quadalin.ci.persistence.proxy.InstanceManagerService;
import com.quadalin.ci.persistence.proxy.InstanceManagerServiceEvent;
import com.quadalin.ci.persistence.proxy.InstanceManagerServiceLifecycleEvent;
import com.quadalin.ci.persistence.proxy.InstanceManagerServiceLifecycleEvent.Type;
import com.quadalin.ci.persistence.proxy.InstanceManagerServiceOptions;
import com.quadalin.ci.persistence.proxy.InstanceReplacedEvent;
import com.quadalin.ci.persistence.proxy.InstancesReplacedEvent;
import com.quadalin.ci.persistence.proxy.ProxyRegistry;
import com.quadalin.ci.persistence.proxy.Resolver;
import com.quadalin.ci.persistence.proxy.WorkspaceEventDispatcher;
import com.quadalin.ci.persistence.runtimelock.RuntimeLockService;
import com.quadalin.ci.persistence.spi.AbstractPrimaryProject;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.EPackageEObjectService;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventTreeIterator;
import com.quadalin.ci.persistence.spi.events.ComplexOperationEventType;
import com.quadalin.ci.persistence.spi.events.IComplexOperationEvent;
import com.quadalin.ci.persistence.local.util.EcoreHelper;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EContentsEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Tries to find and restore instances of proxy objects.
 *
 * <p> Only objects of resources listed by
 * {@link com.quadalin.ci.persistence.IProject#getManagedResources()} and
 * {@link com.quadalin.ci.persistence.spi.AbstractProject#getServiceResources()} methods are taken into account
 * during instances manager lifecycle. Instance manager uses dependency finders and
 * cross reference usages to find the instances of the proxies. During removed objects restoring process,
 * the identifiers of objects are restored too.
 *
 * <p> Objects are cleaned by {@link EObjectCleaner}s before they replace their proxies.
 */
public class InstanceManagerServiceImpl implements ComplexOperationHandler {

    /**
     * Shared by every instance; besides errors it writes debug timings and messages about objects
     * that have no id.
     */
    private static final Logger LOG = Logger.getLogger(InstanceManagerServiceImpl.class);

    // Fallback Resolver
    private static final Resolver defaultResolver = new Resolver() {
        // Resolves the given references of one object. A single-valued proxy is resolved by eGet
        // itself; a many-valued reference returns a list whose proxies are resolved as each
        // element is read, which is why the loop below has an empty body.
        @Override
        public void resolve(final EObject object, final Collection<EReference> eReferences) {
            for (final EReference reference : eReferences) {
                final Object o = object.eGet(reference);
                if (o instanceof Collection<?>) {
                    final Collection<?> values = (Collection<?>) o;
                    // iterating the values resolves them
                    for (final Object v : values) {
                    }
                }
            }
        }

        // Resolves every reference of each object's class, inherited ones included, by using the
        // two-argument method above.
        @Override
        public void resolve(final Collection<EObject> collection) {
            for (final EObject o : collection) {
                resolve(o, o.eClass().getEAllReferences());
            }
        }
    };

    /**
     * Two-way index between registered objects and their ids. registerObject and setID keep the
     * two maps in step, the restoring switches remove from both, and reset replaces both.
     */
    private Map<String, EObject> objectsById = new HashMap<String, EObject>();
    private Map<EObject, String> idsByObject = new HashMap<EObject, String>();

    /**
     * Source of services (lock, event dispatcher, EPackage services) and of the event support that
     * receives every event fired here.
     */
    private IPrimaryProject primaryProject;
    private ProxyRegistry proxyRegistry;
    /**
     * Taken from the primary project once, in the constructor; every lookup, resolve and
     * validation works on this set.
     */
    private ResourceSet resourceSet;

    /**
     * Volatile, so isRestoringInstances shows the current state to other threads; true only while
     * doRestore is running.
     */
    private volatile boolean restoring;

    /**
     * Read on each restore and each preparation, so changes to the options object take effect on
     * the next cycle.
     */
    private InstanceManagerServiceOptions options = new InstanceManagerServiceOptions();

    /**
     * Cleaners by package. getCleaner walks up from an object's package through its super
     * packages, so a cleaner registered for a parent package also covers the sub packages.
     */
    private Map<EPackage, EObjectCleaner> cleaners = new HashMap<EPackage, EObjectCleaner>();

    /**
     * Resolvers by package. Unlike cleaners, lookup uses only the object's own package, with
     * defaultResolver when there is no entry.
     */
    private Map<EPackage, Resolver> resolvers = new HashMap<EPackage, Resolver>();

    /**
     * Used by getCleaner when neither the object's package nor any super package has a registered
     * cleaner.
     */
    private EObjectCleaner defaultCleaner = new DefaultEObjectCleaner();

    /**
     * Explicit restoring switches; a missing entry means enabled. isObjectRestoringEnabled reads
     * both maps, and the per-URI map also filters resources during preparation.
     */
    private Map<EPackage, Boolean> packageRestoringEnabled = new HashMap<EPackage, Boolean>();
    private Map<URI, Boolean> uriRestoringEnabled = new HashMap<URI, Boolean>();

    /**
     * Set by close, which also runs on PRE_CLOSE. Once true it is never cleared, so later
     * preparations register nothing and later restores are skipped.
     */
    private boolean closed = false;

    /**
     * Settings referencing the registered objects.
     */
    private Map<EObject, Collection<EStructuralFeature.Setting>> objectReferences =
        new HashMap<EObject, Collection<EStructuralFeature.Setting>>();

    /**
     * Settings referencing the registered objects, grouped by the project of the referencing object.
     */
    private Map<IProject, Map<EObject, Collection<EStructuralFeature.Setting>>> projectReferences =
        new HashMap<IProject, Map<EObject, Collection<EStructuralFeature.Setting>>>();

    /**
     * URIs of the resources whose objects take part in the current restore. prepareProject fills
     * it, the adapter in resolveObjectReferences adds resources loaded during resolving, and reset
     * clears it.
     */
    Collection<URI> preparedUris = new HashSet<URI>();

    /**
     * The only event types that can trigger restoring;
     * setInstanceRestoringEnabled(ComplexOperationEventType, boolean) rejects all others.
     */
    private static final Set<ComplexOperationEventType> loadUnloadEvents =
        new HashSet<ComplexOperationEventType>(Arrays.asList(ComplexOperationEventType.LOAD,
                                                             ComplexOperationEventType.UNLOAD));

    /**
     * Static, so disabling LOAD or UNLOAD through one instance affects every instance in the same
     * class loader.
     */
    private static final Set<ComplexOperationEventType> disabledEvents = new HashSet<ComplexOperationEventType>();

    /**
     * Creates instance of class
     *
     * @param primaryProject primary project of which instances should be managed.
     * @param proxyRegistry proxy registry.
     */
    public InstanceManagerServiceImpl(final IPrimaryProject primaryProject,
                                      final ProxyRegistry proxyRegistry) {
        // The resource set is captured here once, so the primary project is expected to keep it
        // for the life of this object.
        this.primaryProject = primaryProject;
        this.resourceSet = primaryProject.getResourceSet();
        this.proxyRegistry = proxyRegistry;

        // One adapter is shared by all events. Only its preLoad and preUnload act; the other
        // callbacks are empty.
        final ProjectEventAdapter handler = new ProjectEventAdapter();

        // Without a dispatcher no listener is added, nothing is ever prepared, and doRestore
        // returns early because objectsById stays empty.
        final WorkspaceEventDispatcher eventDispatcher = primaryProject.getService(WorkspaceEventDispatcher.class);
        if (eventDispatcher != null) {
            // Registered under the InstanceManagerService key. Each project event type is routed
            // to the matching adapter callback; PRE_CLOSE is the exception.
            eventDispatcher.addServiceListener(InstanceManagerService.class, new ProjectListener() {

                public void dispatchEvent(final ProjectEvent event) {
                    switch (event.getEventType()) {
                        case FAILED_TO_OPEN:
                            handler.failedToOpen(event);
                            break;
                        case PRE_OPEN:
                            handler.preOpen(event);
                            break;
                        case POST_OPEN:
                            handler.postOpen(event);
                            break;
                        case PRE_CLOSE:
                            // PRE_CLOSE closes this service directly instead of calling the
                            // adapter, which stops all later preparation and restoring.
                            close();
                            break;
                        case FAILED_UPDATE:
                            handler.failedUpdate(event);
                            break;
                        case PRE_UPDATE:
                            handler.preUpdate(event);
                            break;
                        case POST_UPDATE:
                            handler.postUpdate(event);
                            break;
                        case FAILED_SAVE:
                            handler.failedSave(event);
                            break;
                        case PRE_SAVE:
                            handler.preSave(event);
                            break;
                        case POST_SAVE:
                            handler.postSave(event);
                            break;
                        case FAILED_ROLLBACK:
                            handler.failedRollback(event);
                            break;
                        case PRE_ROLLBACK:
                            handler.preRollback(event);
                            break;
                        case POST_ROLLBACK:
                            handler.postRollback(event);
                            break;
                        case FAILED_LOAD:
                            handler.failedLoad(event);
                            break;
                        case PRE_LOAD:
                            handler.preLoad(event);
                            break;
                        case POST_LOAD:
                            handler.postLoad(event);
                            break;
                        case FAILED_UNLOAD:
                            handler.failedUnload(event);
                            break;
                        case PRE_UNLOAD:
                            handler.preUnload(event);
                            break;
                        case POST_UNLOAD:
                            handler.postUnload(event);
                            break;
                        case FAILED_REMOVE_PROJECT:
                            handler.failedRemoveProject(event);
                            break;
                        case PRE_REMOVE_PROJECT:
                            handler.preRemoveProject(event);
                            break;
                        case POST_REMOVE_PROJECT:
                            handler.postRemoveProject(event);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void notify(final ProjectEvent obj) {
                    // Both entry points share the same switch.
                    dispatchEvent(obj);
                }
            });
        }
    }

    /**
     * Runs doRestore while holding the project's runtime lock and brackets it with lifecycle
     * events. The lock service is expected to exist, because it is used without a null check.
     */
    private void restoreInstances(final IProgressMonitor monitor) {
        final RuntimeLockService lock = primaryProject.getService(RuntimeLockService.class);

        // Starts as FAILED_RESTORE and changes to POST_RESTORE only after doRestore returns. If
        // doRestore throws, the finally block fires FAILED_RESTORE and the exception still
        // propagates.
        Type eventType = Type.FAILED_RESTORE;
        try {
            lock.lock();
            fireEvent2(new InstanceManagerServiceLifecycleEvent(this, Type.PRE_RESTORE));
            doRestore(monitor);
            eventType = Type.POST_RESTORE;
        } finally {
            // Unlock comes before the closing event, so listeners of POST_RESTORE or
            // FAILED_RESTORE run without the lock held.
            lock.unlock();
            fireEvent2(new InstanceManagerServiceLifecycleEvent(this, eventType));
        }
    }

    /**
     * performs restoring of the project instances.
     *
     * @param monitor shows progress of restoring process and allows to cancel operation.
     */
    @Override
    public void handleComplexOperation(final IComplexOperationEvent event, final IProgressMonitor monitor) {
        // 1000 units in total: 100 for scanning the event tree and 900 for restoring, so the
        // monitor always reaches 1000 whichever way the method goes.
        try {
            monitor.beginTask("", 1000);

            boolean restore = false;
            // When both LOAD and UNLOAD are disabled, the tree is not walked at all and restore
            // stays false.
            if (!disabledEvents.containsAll(loadUnloadEvents)) {
  cont_loop:
                for (final TreeIterator<IComplexOperationEvent> i = new ComplexOperationEventTreeIterator(event); i.hasNext();) {
                    final IComplexOperationEvent e = i.next();
                    final ComplexOperationEventType eventType = e.getEventType();
                    if (loadUnloadEvents.contains(eventType) && !disabledEvents.contains(eventType)) {
                        restore = true;
                        break cont_loop;
                    }
                }
            }
            monitor.worked(100);

            if (restore) {
                restoreInstances(new SubProgressMonitor(monitor, 900));
            } else {
                // Reports the skipped restore share so the total still adds up to 1000.
                monitor.worked(900);
            }
        } finally {
            monitor.done();
        }
    }

    @Override
    public InstanceManagerServiceOptions getOptions() {
        return options;
    }

    @Override
    public IProject getProject() {
        // The primary project is also expected to be an IProject; the cast fails otherwise.
        return (IProject) primaryProject;
    }

    /**
     * Used by doRestore. It also checks the restoring option, unlike isDisabled, so preparation
     * can still record data while restoring itself is switched off.
     */
    private boolean shouldSkipRestore() {
        return ((!options.isRestoringEnabled()) || (!options.isEnabled()) || closed);
    }

    /**
     * Gate for recordDependencies: preparation depends only on the enabled flag and the closed
     * state.
     */
    private boolean isDisabled() {
        return ((!options.isEnabled()) || closed);
    }

    /**
     * Drops, in place, each resource whose URI has an explicit false entry; per-package switches
     * are not checked here.
     */
    private void removeDisabledResources(final Collection<Resource> resources) {
        for (final Iterator<Resource> iter = resources.iterator(); iter.hasNext();) {
            final Resource res = iter.next();
            if (!isInstanceRestoringEnabled(res.getURI())) {
                iter.remove();
            }
        }
    }

    /**
     * XMI resources give their own id for the object; other objects fall back to the ID attribute
     * of their class. The result can be null, and registerObject accepts that.
     */
    private String getObjectId(final EObject object) {
        final Resource resource = object.eResource();
        if (resource instanceof XMIResource) {
            return ((XMIResource) resource).getID(object);
        } else {
            return EcoreUtil.getID(object);
        }
    }

    /**
     * Uses the nearest registered cleaner. For a class in package b nested in package a, with a
     * cleaner registered only for a, the first step finds nothing for b and the second finds a's
     * cleaner.
     */
    private EObjectCleaner getCleaner(final EObject object) {
        final EClass clazz = object.eClass();
        EObjectCleaner result = null;
        EPackage pckg = clazz.getEPackage();

        while ((result == null) && (pckg != null)) {
            result = cleaners.get(pckg);
            pckg = pckg.getESuperPackage();
        }
        if (result == null) {
            result = defaultCleaner;
        }

        return result;
    }

    /**
     * Sets the new id for the object. The previous id will be discarded.
     * @param object must not be <code>null</code>
     * @param id may be <code>null</code>.
     */
    @Override
    public void setID(final EObject object, final String id) {
        // A null id removes the object's entry; otherwise put replaces it and returns the previous
        // id. For example, if X had "a", setID(X, "b") drops "a" from objectsById and maps "b" to
        // X.
        final String oldId = id == null ? idsByObject.remove(object) : idsByObject.put(object, id);

        if (oldId != null) {
            objectsById.remove(oldId);
        }
        if (id != null) {
            objectsById.put(id, object);
        }
    }

    /**
     *
     * @param ePackage EPackage of EObjects which must be cleared before replacing.
     * @param cleaner cleaner which can clear objects of EPackage.
     */
    @Override
    public void registerEObjectCleaner(final EPackage ePackage, final EObjectCleaner cleaner) {
        // Throws IllegalArgumentException on a null package or cleaner. A second registration for
        // the same package replaces the first.
        checkEPackage(ePackage);

        if (cleaner == null) {
            throw new IllegalArgumentException("cleaner can not be null");
        }

        cleaners.put(ePackage, cleaner);
    }

    /**
     * Shared argument check for every package-keyed registration and switch.
     */
    private void checkEPackage(final EPackage ePackage) {
        if (ePackage == null) {
            throw new IllegalArgumentException("ePackage can not be null");
        }
    }

    /**
     *
     * @param ePackage EPackage for which cleaner should be removed.
     */
    @Override
    public void unregisterEObjectCleaner(final EPackage ePackage) {
        // Removing an unregistered package does nothing; its objects then use the cleaner of a
        // super package or the default.
        checkEPackage(ePackage);

        cleaners.remove(ePackage);
    }

    @Override
    public void registerResolver(final EPackage ePackage, final Resolver resolver) {
        // Throws IllegalArgumentException on a null package or resolver; re-registering a package
        // replaces its resolver.
        checkEPackage(ePackage);
        if (resolver == null) {
            throw new IllegalArgumentException("Resolver can not be null");
        }
        resolvers.put(ePackage, resolver);
    }

    @Override
    public void unregisterResolver(final EPackage ePackage) {
        checkEPackage(ePackage);
        // After removal the package's objects fall back to defaultResolver.
        resolvers.remove(ePackage);
    }

    /**
     * Chooses by the object's own package only; super packages are not searched.
     */
    private Resolver getObjectResolver(final EObject object) {
        return getPackageResolver(object.eClass().getEPackage());
    }

    private Resolver getPackageResolver(final EPackage ep) {
        Resolver resolver = resolvers.get(ep);
        if (resolver == null) {
            resolver = defaultResolver;
        }
        return resolver;
    }

    /**
     * Returns true if replacing of objects of concrete EPackage is enabled. By default replacing of all
     * elements is enabled.
     *
     * @param ePackage EPackage which replacing state should be detected.
     * @return true if replacing of objects of concrete EPackage is enabled.
     */
    @Override
    public boolean isInstanceRestoringEnabled(final EPackage ePackage) {
        // Reads only the exact package's entry. isObjectRestoringEnabled walks super packages
        // instead, so the two can disagree for sub packages.
        final Boolean value = packageRestoringEnabled.get(ePackage);
        if (value != null) {
            return value;
        }
        return true;
    }

    /**
     * Enables or disables replacing for the concrete EPackage.
     *
     * @param ePackage EPackage which replacing state should be changed.
     * @param enable true for enable replacing of the elements of the ePackage and false for disable.
     */
    @Override
    public void setInstanceRestoringEnabled(final EPackage ePackage, final boolean enable) {
        checkEPackage(ePackage);

        // The previous value tells whether this call re-enables a package that was explicitly
        // disabled.
        final Boolean old = packageRestoringEnabled.put(ePackage, enable);

        // Only a change from an explicit false to true forgets the already registered objects of
        // this package and its sub packages, so collectReplacements will not pair them. Their
        // entries in objectReferences stay.
        if (enable && (old != null) && (old == false)) {
            // Matches are gathered first and removed afterwards, so idsByObject is not changed
            // while its key set is being iterated.
            final Set<EObject> elements = new HashSet<EObject>();

            for (final EObject object : idsByObject.keySet()) {
                if (isInPackage(ePackage, object)) {
                    elements.add(object);
                }
            }

            for (final EObject object : elements) {
                final String id = idsByObject.remove(object);
                objectsById.remove(id);
            }
        }
    }

    @Override
    public boolean isInstanceRestoringEnabled(final ComplexOperationEventType type) {
        // Types other than LOAD and UNLOAD always report false, because only those two can trigger
        // restoring.
        if (loadUnloadEvents.contains(type)) {
            return !disabledEvents.contains(type);
        }

        return false;
    }

    @Override
    public void setInstanceRestoringEnabled(final ComplexOperationEventType type, final boolean enable) {
        // Throws IllegalArgumentException for any type other than LOAD or UNLOAD. The set changed
        // is static, so this affects every instance.
        if (!loadUnloadEvents.contains(type)) {
            throw new IllegalArgumentException("Can not add new events");
        }

        if (enable) {
            disabledEvents.remove(type);
        } else {
            disabledEvents.add(type);
        }
    }

    private boolean isInPackage(final EPackage ePackage, final EObject object) {
        final EClass clazz = object.eClass();
        EPackage pckg = clazz.getEPackage();

        // Walks up from the object's package, so this matches when the object's package is
        // ePackage or one of ePackage's sub packages.
        while (pckg != null) {
            if (ePackage == pckg) {
                return true;
            }
            pckg = pckg.getESuperPackage();
        }

        return false;
    }

    /**
     * Enables or disables replacing for the concrete URI.
     *
     * @param uri uri which replacing state should be changed.
     * @param enable true for enable replacing of the given URI and false for disable.
     */
    @Override
    public void setInstanceRestoringEnabled(final URI uri, final boolean enable) {
        // Throws IllegalArgumentException on null. The keys are compared with resource URIs, that
        // is, object URIs with the fragment trimmed.
        if (uri == null) {
            throw new IllegalArgumentException("URI should be not null");
        }

        final Boolean old = uriRestoringEnabled.put(uri, enable);

        // As for packages: only a change from explicit false to true drops the registered objects
        // whose resource URI equals uri from the id index.
        if (enable && (old != null) && (old == false)) {
            final Set<EObject> elements = new HashSet<EObject>();

            for (final EObject object : idsByObject.keySet()) {
                if (EcoreUtil.getURI(object).trimFragment().equals(uri)) {
                    elements.add(object);
                }
            }

            for (final EObject object : elements) {
                final String id = idsByObject.remove(object);
                objectsById.remove(id);
            }
        }
    }

    @Override
    public boolean isInstanceRestoringEnabled(final URI uri) {
        // Exact-URI lookup; a missing entry means enabled.
        final Boolean value = uriRestoringEnabled.get(uri);
        if (value != null) {
            return value;
        }
        return true;
    }

    /**
     * The nearest explicit package entry wins, walking up from the object's package. For example,
     * with a disabled and no entry for its sub package b, an object of b is not restored; if b is
     * explicitly enabled, the walk stops at b and the URI switch decides.
     */
    private boolean isObjectRestoringEnabled(final EObject object) {
        final EClass clazz = object.eClass();
        Boolean value = null;
        EPackage pckg = clazz.getEPackage();

        while ((value == null) && (pckg != null)) {
            value = packageRestoringEnabled.get(pckg);
            pckg = pckg.getESuperPackage();
        }

        if ((value != null) && (value == false)) {
            return value;
        } else {
            // The URI switch can only disable. A true entry, or none, leaves the object enabled.
            final URI uri = EcoreUtil.getURI(object).trimFragment();
            value = uriRestoringEnabled.get(uri);

            if ((value != null) && (value == false)) {
                return value;
            }
        }

        return true;
    }

    /**
     * Turns the recorded URIs into resources without loading anything, so URIs whose resource is
     * no longer in the set are skipped.
     */
    private Set<Resource> getPreparedResources() {
        final Set<Resource> result = new HashSet<Resource>(preparedUris.size());
        for (final URI uri : preparedUris) {
            final Resource res = resourceSet.getResource(uri, false);
            if (res != null) {
                result.add(res);
            }
        }
        return result;
    }

    /**
     * restore instances into specified {@link ResourceSet}.
     */
    private void doRestore(final IProgressMonitor monitor) {
        // Closed service, restoring switched off, or service disabled: the monitor is finished and
        // nothing, not even the prepared state, is touched.
        if (shouldSkipRestore()) {
            monitor.done();
            return;
        }

        // The three phases add up to 1000 units: 300 resolve, 300 collect, 400 replace.
        final int resolveWork = 300;

        final int collectWork = 300;

        /**
         * How much work is required for replacing the instances.
         */
        final int replaceWork = 400;

        final int wholeWork = resolveWork + collectWork + replaceWork;

        Map<EObject, EObject> replacements = null;
        try {
            // Set before any work and cleared in the finally block, so isRestoringInstances
            // reports true only during this method.
            restoring = true;
            monitor.beginTask("Restoring instances...", wholeWork);

            // With nothing registered this returns at once. The finally block still resets the
            // state and finishes the monitor, and no replacement event is fired.
            if (objectsById.isEmpty()) {
                return;
            }

            // If there are objects from already detached projects, it may be
            // detected immediately that their instances should not be replaced.
            for (final Map.Entry<IProject, Map<EObject, Collection<EStructuralFeature.Setting>>> prjEntry : projectReferences
                    .entrySet()) {
                // A referencing project counts as detached if it is an attached project that has
                // lost its primary or attaching project. Its recorded settings are then taken out
                // of objectReferences by identity, so its references are neither resolved nor
                // redirected.
                final IProject project = prjEntry.getKey();
                if (project instanceof IAttachedProject) {
                    final IAttachedProject attached = (IAttachedProject) project;
                    if ((attached.getPrimaryProject() == null)
                            || (AttachedProjectUtil.getAttachingProject(attached) == null)) {
                        final Map<EObject, Collection<EStructuralFeature.Setting>> refsByObject = prjEntry.getValue();
                        for (final Map.Entry<EObject, Collection<EStructuralFeature.Setting>> objEntry : refsByObject.entrySet()) {
                            final Collection<EStructuralFeature.Setting> objectRefs = objectReferences
                                    .get(objEntry.getKey());
                            if (objectRefs != null) {
                                removeIdentical(objectRefs, objEntry.getValue());
                            }
                        }
                    }
                }
            }

            // Resolves the referencing settings and the registered objects' contents. This can
            // load resources, whose URIs then join preparedUris.
            resolveObjectReferences();

            monitor.worked(resolveWork);

            // Runs when the option is set; it checks containment before any replacement.
            validateContainment();

            Collection<EObject> originallyStoredObjects = null;
            options.isPerformStructureDiagnostic();

            // With skipReplace only the resolving and validations run; no replacement happens and
            // no InstancesReplacedEvent is fired.
            if (!options.isSkipReplace()) {
                final Set<Resource> resources = getPreparedResources();

                // Maps each freshly loaded object to the registered original now at its URI; an
                // empty map ends the restore early.
                replacements = collectReplacements(resources, new SubProgressMonitor(monitor, collectWork));
                if (replacements.isEmpty()) {
                    return;
                }

                // Resolves all prepared content, and objects on the other side of bidirectional
                // references, before any state is moved.
                resolveResourceContents(resources);

                // Each original is cleaned and its proxy URI removed, so it is no longer a proxy
                // when InstanceReplacer asserts that.
                for (final EObject replaceWith : replacements.values()) {
                    cleanObject(replaceWith);
                    ((InternalEObject) replaceWith).eSetProxyURI(null);
                }

                validateBidirectionalReferences();

                new InstanceReplacer().replaceAll(new SubProgressMonitor(monitor, replaceWork), replacements,
                                                  resourceSet, resources);

                // Diagnostic mode: any freshly loaded object still reachable in the resource set
                // means a replacement failed, and an Error is thrown.
                if (options.isDiagnosticEnabled()) {
                    final Iterator<?> contents = EcoreHelper.getAllContents(resourceSet, true).iterator();
                    while (contents.hasNext()) {
                        final EObject object = (EObject) contents.next();
                        if (replacements.containsKey(object)) {
                            throw new Error(new StringBuilder().append("This object was not replaced: ")
                                                               .append(object)
                                                               .toString());
                        }
                    }

                    if (options.isPerformStructureDiagnostic() && (originallyStoredObjects != null)) {
                        final EcoreUtil.EqualityHelper equalityHelper = new EcoreUtil.EqualityHelper();
                        if (!equalityHelper.equals(EcoreHelper.getAllRootObjects(resourceSet),
                                                   new ArrayList<EObject>(originallyStoredObjects))) {

                            switch (options.getDiagnosticAction()) {
                                case LOG:
                                    LOG.error("Instance replacement was incorrect.");
                                    break;
                                case LOG_AND_THROW_EXCEPTION:
                                default:
                                    LOG.error("Instance replacement was incorrect.");
                                    throw new Error("Replacement was incorrect");
                            }
                        }
                    }
                }
            }
            // Runs when the option is set; it checks containment and bidirectional references
            // again after the restore.
            validateContainment();
            validateBidirectionalReferences();
        } finally {
            restoring = false;
            // Clears all collected state even after a failure, so ids and settings never carry
            // over to the next restore.
            reset();

            // Fired from the finally block, so it also goes out if replacement fails after
            // collection produced pairs. Listeners get a read-only view mapping loaded copies to
            // the originals that replaced them.
            if ((replacements != null) && !replacements.isEmpty() && !options.isSkipReplace()) {
                fireEvent2(new InstancesReplacedEvent(this, Collections.unmodifiableMap(replacements)));
            }

            monitor.done();
        }
    }

    /**
     * Removes from target the elements which are present (by identity) in source.
     *
     * @param target collection to remove elements from.
     * @param source elements to be removed.
     */
    private void removeIdentical(final Collection<?> target, final Collection<?> source) {
        // Compares by identity, not equals, checking each target element against every source
        // element.
        for (final Iterator<?> i = target.iterator(); i.hasNext();) {
            final Object o1 = i.next();
            for (final Object o2 : source) {
                if (o2 == o1) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Validates bidirectional references of the resource set if enabled.
     */
    private void validateBidirectionalReferences() {
        // Runs the resource-set check only when the option asks for it.
        if (options.isValidateBidirectionalReferences()) {
            EcoreHelper.checkBidirectionalReferences(resourceSet);
        }
    }

    /**
     * Fresh collections are assigned instead of clearing the old ones, so a map already handed to
     * other code is not emptied.
     */
    private void reset() {
        objectsById = new HashMap<String, EObject>();
        idsByObject = new HashMap<EObject, String>();
        preparedUris = new HashSet<URI>();
        objectReferences = new HashMap<EObject, Collection<EStructuralFeature.Setting>>();
        projectReferences = new HashMap<IProject, Map<EObject, Collection<EStructuralFeature.Setting>>>();
    }

    /**
     * Resolves the collected object references and the contents of registered objects.
     */
    private void resolveObjectReferences() {
        // Groups the referencing features by the object that holds them, so each object's resolver
        // runs once with all of its features. Settings of non-reference features still create an
        // entry, with an empty list.
        final long start = System.nanoTime();
        final Map<EObject, Collection<EReference>> referencesByObject = new HashMap<EObject, Collection<EReference>>();
        for (final Collection<EStructuralFeature.Setting> col : objectReferences.values()) {
            for (final EStructuralFeature.Setting setting : col) {
                final EObject object = setting.getEObject();
                Collection<EReference> refs = referencesByObject.get(object);
                if (refs == null) {
                    refs = new ArrayList<EReference>();
                    referencesByObject.put(object, refs);
                }
                final EStructuralFeature feature = setting.getEStructuralFeature();
                if (feature instanceof EReference) {
                    refs.add((EReference) feature);
                }
            }
        }
        // Times only the grouping step; the output is written only with debug logging on.
        if (LOG.isDebugEnabled()) {
            final long end = System.nanoTime();
            final Formatter f = new Formatter(Locale.US);
            LOG.debug(f.format("[InstanceManagerServiceImpl] objectReferences collect time %.2f ms\n",
                               (end - start) / 1e6));
        }
        // Watches the resource set while resolving and records the URI of each resource added to
        // it, such as one loaded on demand, so those resources also join the replacement phase.
        final AdapterImpl adapter = new AdapterImpl() {
            @Override
            public void notifyChanged(final Notification msg) {
                if ((msg.getFeatureID(ResourceSet.class) == ResourceSet.RESOURCE_SET__RESOURCES)
                        && (msg.getEventType() == Notification.ADD)) {
                    final Resource res = (Resource) msg.getNewValue();
                    preparedUris.add(res.getURI());
                }
            }
        };
        // Attached only for this method and removed in the finally block, so later additions to
        // the set are not recorded.
        resourceSet.eAdapters().add(adapter);
        try {
            // Each referencing object resolves its recorded features with the resolver of its own
            // package.
            for (final Map.Entry<EObject, Collection<EReference>> entry : referencesByObject.entrySet()) {
                final EObject object = entry.getKey();
                getObjectResolver(object).resolve(object, entry.getValue());
            }

            // the above iteration may create simple proxy objects.
            // After simple proxy objects may be referenced
            // from already existing ones, so they should be filled too.

            final Map<Resolver, Collection<EObject>> simpleProxies = new HashMap<Resolver, Collection<EObject>>();
            // For each registered object, finds the object at the same URI in the set without
            // loading. Found objects are grouped by their resolver; registered objects with
            // nothing at their URI are left out.
            for (final Map.Entry<String, EObject> entry : objectsById.entrySet()) {
                final URI uri = EcoreUtil.getURI(entry.getValue());
                final EObject current = resourceSet.getEObject(uri, false);
                if (current != null) {
                    final Resolver res = getObjectResolver(current);

                    Collection<EObject> col = simpleProxies.get(res);
                    if (col == null) {
                        col = new HashSet<EObject>();
                        simpleProxies.put(res, col);
                    }

                    col.add(current);
                }
            }

            // Breadth-first walk over each found object and its contents. The set skips objects
            // already resolved, and every descendant uses the resolver of the group's root,
            // whatever its own package.
            for (final Map.Entry<Resolver, Collection<EObject>> entry : simpleProxies.entrySet()) {
                final Resolver res = entry.getKey();
                final Queue<EObject> objects = new ArrayDeque<EObject>(entry.getValue());
                final Set<EObject> toResolve = new HashSet<EObject>();
                while (!objects.isEmpty()) {
                    final EObject o = objects.poll();
                    if (!toResolve.add(o)) {
                        continue;
                    }
                    res.resolve(Collections.singleton(o));
                    // after resolve contents may be not proxies and
                    // resolver will not have chance to collect them automatically
                    objects.addAll(o.eContents());
                }
            }
        } finally {
            resourceSet.eAdapters().remove(adapter);
        }
    }

    /**
     * Groups all proper contents of the prepared resources by package, resolving proxies while
     * walking, then lets each package's resolver handle its group in one call.
     */
    private void resolveResourceContents(final Set<Resource> resources) {
        final Map<EPackage, Collection<EObject>> objectsByEPackage = new HashMap<EPackage, Collection<EObject>>();
        final TreeIterator<EObject> tree = EcoreUtil.getAllProperContents(resources, true);
        while (tree.hasNext()) {
            collectObject(tree.next(), objectsByEPackage, resources);
        }

        for (final Map.Entry<EPackage, Collection<EObject>> entry : objectsByEPackage.entrySet()) {
            getPackageResolver(entry.getKey()).resolve(entry.getValue());
        }
    }

    /**
     * Values that are not EObjects are ignored; prepared-resource objects are collected together
     * with their bidirectional partners.
     */
    private void collectObject(final Object object, final Map<EPackage, Collection<EObject>> objectsByEPackage,
            final Set<Resource> resources) {
        if (object instanceof EObject) {
            collectWithReferences((EObject) object, objectsByEPackage, resources, true);
        }
    }

    /**
     * Collects only objects outside the prepared resources. An object with no resource also passes
     * this test. They are added without following their own references, so collection goes just
     * one step out.
     */
    private void collectForeignObject(final Object object, final Map<EPackage, Collection<EObject>> objectsByEPackage,
            final Set<Resource> resources) {
        if (object instanceof EObject && !resources.contains(((EObject) object).eResource())) {
            collectWithReferences((EObject) object, objectsByEPackage, resources, false);
        }
    }

    /**
     * Adds the object to its package group, so an object reached twice is counted once.
     */
    private void collectWithReferences(final EObject value, final Map<EPackage, Collection<EObject>> objectsByEPackage,
            final Set<Resource> resources, final boolean collectAllReferences) {
        final EPackage ePackage = value.eClass().getEPackage();
        Collection<EObject> objects = objectsByEPackage.get(ePackage);
        if (objects == null) {
            objects = new HashSet<EObject>();
            objectsByEPackage.put(ePackage, objects);
        }
        objects.add(value);

        if (!collectAllReferences) {
            return;
        }

        // Only references with an opposite are followed, because replaceObject moves those values
        // and has to read the partner's opposite list.
        for (final EReference ref : value.eClass().getEAllReferences()) {
            if (ref.getEOpposite() == null) {
                continue;
            }

            // For a many-valued reference this returns a list. The call below ignores the list
            // itself, because it is not an EObject, and the loop then checks each element.
            final Object referenced = value.eGet(ref);
            collectForeignObject(referenced, objectsByEPackage, resources);

            if (referenced instanceof Collection<?>) {
                final Collection<?> c = (Collection<?>) referenced;
                for (final Object o : c) {
                    collectForeignObject(o, objectsByEPackage, resources);
                }
            }
        }
    }

    /**
     * Every event goes through the primary project's event support, which needs the project to be
     * an AbstractPrimaryProject.
     */
    private void fireEvent2(final InstanceManagerServiceEvent event) {
        ((AbstractPrimaryProject) primaryProject).getEventSupport().fireEvent(event);
    }

    /**
     * Validates containment of the resource set if enabled.
     */
    private void validateContainment() {
        // Runs the resource-set check only when the option asks for it.
        if (options.isValidateContainment()) {
            EcoreHelper.checkContainment(resourceSet);
        }
    }

    /**
     * Collects map of object replacements.
     *
     * @param replacedResources
     *        resources which have elements which should be replaced.
     *
     * @return map of proxy objects to the objects with instances.
     */
    private Map<EObject, EObject> collectReplacements(final Collection<Resource> replacedResources, final IProgressMonitor pg) {
        // With nothing registered the monitor is finished and an empty map is returned without a
        // task being started.
        if (objectsById.isEmpty()) {
            pg.done();
            return Collections.emptyMap();
        }

        // One unit of work per registered object.
        final int totalWork = objectsById.size();
        try {
            pg.beginTask("Collecting replace data...", totalWork);

            // Keyed by identity, so objects that override equals still get separate entries.
            final Map<EObject, EObject> collected = new IdentityHashMap<EObject, EObject>();

            for (final Map.Entry<String, EObject> idToObject : objectsById.entrySet()) {
                final EObject replaceWith = idToObject.getValue();

                // Only registered originals that have become proxies, and whose package and URI
                // switches allow restoring, are considered.
                if (replaceWith.eIsProxy() && isObjectRestoringEnabled(replaceWith)) {
                    final URI objectURI = EcoreUtil.getURI(replaceWith);

                    // The object now at the original's URI, looked up without loading. For
                    // example, an original with id "x" in r.xmi becomes a proxy for r.xmi#x; after
                    // the reload, the new object at r.xmi#x maps to that original.
                    final EObject replaceThis = resourceSet.getEObject(objectURI, false);
                    // No object at the URI, or resolution back to the original itself, gives no
                    // pair.
                    if ((replaceThis != null) && (replaceThis != replaceWith)) {
                        collected.put(replaceThis, replaceWith);
                    }
                }

                pg.worked(1);
            }

            return collected;
        } finally {
            pg.done();
        }
    }

    /**
     * Cleans the object with the cleaner registered for its EPackage.
     *
     * @param replaceWith
     *        object to be cleaned.
     */
    private void cleanObject(final EObject replaceWith) {
        // A failed clean is only logged; replacement still goes ahead with the object as it is.
        final EObjectCleaner cleaner = getCleaner(replaceWith);

        if (!cleaner.clean(replaceWith)) {
            final String message = new StringBuilder().append("Object '")
                                                      .append(replaceWith)
                                                      .append("' was not cleaned. It may cause ")
                                                      .append("incorrect restoring of object instances.")
                                                      .toString();
            LOG.error(message);
        }
    }

    @Override
    public boolean isRestoringInstances() {
        return restoring;
    }

    @Override
    public void close() {
        // Final: nothing reopens the service once closed.
        closed = true;
    }

    /**
     * Fires PRE_PREPARE, then POST_PREPARE on success or FAILED_PREPARE from the finally block if
     * recording throws.
     */
    private void prepareProject(final ProjectEvent event, final IProgressMonitor pm) {
        Type eventType = Type.FAILED_PREPARE;
        try {
            fireEvent2(new InstanceManagerServiceLifecycleEvent(this, Type.PRE_PREPARE));

            final IProject p = event.getProject();
            final Collection<Resource> projectResources = p.getManagedResources();
            // The project is expected to be an AbstractProject, for its service resources.
            final Collection<Resource> serviceResources = ((AbstractProject) p).getServiceResources();

            // URIs are recorded even when the service is disabled, because only recordDependencies
            // checks isDisabled.
            recordResourceUris(projectResources);
            recordResourceUris(serviceResources);

            recordDependencies(pm, projectResources, serviceResources);

            eventType = Type.POST_PREPARE;
        } finally {
            fireEvent2(new InstanceManagerServiceLifecycleEvent(this, eventType));
        }
    }

    private void recordResourceUris(final Collection<Resource> resources) {
        for (final Resource resource : resources) {
            preparedUris.add(resource.getURI());
        }
    }

    private void recordDependencies(final IProgressMonitor pm,
            final Collection<Resource> projectResources,
            final Collection<Resource> serviceResources) {
        // A disabled or closed service registers no objects.
        if (isDisabled()) {
            return;
        }

        // Copies, so filtering by URI switch does not change the project's own collections.
        final Set<Resource> managedResources = new HashSet<Resource>(projectResources);

        final Set<Resource> srcServiceResources = new HashSet<Resource>(serviceResources);

        removeDisabledResources((Collection<Resource>) managedResources);
        removeDisabledResources((Collection<Resource>) srcServiceResources);

        // Everything in the resource set that is neither managed nor a service resource counts as
        // external. External resources are split by whether ProjectUtil finds a handler for them.
        final Set<Resource> extResources = new HashSet<Resource>(resourceSet.getResources());
        extResources.removeAll(managedResources);
        extResources.removeAll(srcServiceResources);

        final Set<Resource> withHandler = new HashSet<Resource>();
        final Set<Resource> withoutHandler = new HashSet<Resource>();

        for (final Resource res : extResources) {
            if (ProjectUtil.getHandler(res) != null) {
                withHandler.add(res);
            } else {
                withoutHandler.add(res);
            }
        }

        // Dependency finding needs both internal resources and external resources with handlers;
        // if either set is empty, only the usage scan below runs.
        if (managedResources.isEmpty() || withHandler.isEmpty()) {
            // skip dependency resolving
        } else {
            // Dependencies from handled external resources into the managed resources.
            final Set<DependencyInfo<?>> incomingDependencies =
                DependencyFinderUtil.findIncomingDependencies(pm, managedResources,
                                                              withHandler, false);

            final ResourceProjectResolver projectResolver = new ResourceProjectResolver();
            for (final DependencyInfo info : incomingDependencies) {
                // Each target is registered even when the dependency has no source; a setting is
                // recorded only when the dependency kind is a structural feature.
                final EObject object = info.getTarget();
                if (object == null) {
                    continue;
                }

                registerObject(object);

                final EObject referencedBy = info.getSource();
                if (referencedBy == null) {
                    continue;
                }

                final Object feature = info.getDependencyKind();
                if (feature instanceof EStructuralFeature) {
                    final EStructuralFeature structuralFeature = (EStructuralFeature) feature;
                    // The live setting of the source object's feature, so a later write through it
                    // changes the referencing object directly.
                    final EStructuralFeature.Setting setting =
                        ((InternalEObject) referencedBy).eSetting(structuralFeature);
                    addSetting(objectReferences, object, setting);

                    final Resource resource = referencedBy.eResource();
                    if (resource != null) {
                        // Settings are also grouped by the referencing object's project, which
                        // lets doRestore drop those of detached attached projects.
                        final IProject project = projectResolver.getProject(resource);
                        if (project != null) {
                            Map<EObject, Collection<EStructuralFeature.Setting>> refsByObject =
                                projectReferences.get(project);
                            if (refsByObject == null) {
                                projectReferences.put(project, refsByObject =
                                                          new HashMap<EObject, Collection<EStructuralFeature.Setting>>());
                            }
                            addSetting(refsByObject, object, setting);
                        }
                    }
                }
            }
        }

        // Managed and service resources are the targets of the usage scan below.
        final Collection<Resource> internalResources =
            // this collection is not modified during res finding.
            new ArrayList<Resource>(managedResources.size() + srcServiceResources.size());
        internalResources.addAll(managedResources);
        internalResources.addAll(srcServiceResources);

        // Finds internal objects used from resources without a handler. These usages register
        // the objects and their settings are merged into objectReferences.
        final Map<EObject, Collection<EStructuralFeature.Setting>> foundUsages =
            ObjectUsageCollector.findUsages(internalResources, withoutHandler);

        // Each found object is registered. Its settings are merged into objectReferences: the
        // found collection is stored as is when the object has no entry yet, otherwise appended
        // without removing duplicates.
        for (final Map.Entry<EObject, Collection<EStructuralFeature.Setting>> entry : foundUsages.entrySet()) {
            registerObject(entry.getKey());
            final Collection<EStructuralFeature.Setting> settings = objectReferences.get(entry.getKey());
            if (settings == null) {
                objectReferences.put(entry.getKey(), entry.getValue());
            } else {
                settings.addAll(entry.getValue());
            }
        }
    }

    /**
     * Creates the object's list on first use; the same setting can be added more than once.
     */
    private void addSetting(final Map<EObject, Collection<EStructuralFeature.Setting>> refs,
            final EObject object, final EStructuralFeature.Setting setting) {
        Collection<EStructuralFeature.Setting> refObjects = refs.get(object);
        if (refObjects == null) {
            refObjects = new ArrayList<EStructuralFeature.Setting>();
            refs.put(object, refObjects);
        }

        refObjects.add(setting);
    }

    private void registerObject(final EObject obj) {
        // The id can be null. HashMap accepts a null key, so only the first object without an id
        // gets registered.
        final String id = getObjectId(obj);

        if ((id == null) && LOG.isDebugEnabled()) {
            LOG.debug(new StringBuilder().append("Object without id: ").append(obj).toString());
        }

        // The first object registered under an id wins. A later object with the same id is not
        // entered in either map, even though its settings may still be recorded.
        if (!objectsById.containsKey(id)) {
            objectsById.put(id, obj);
            idsByObject.put(obj, id);
        }
    }

    /**
     * Reacts only to pre-load and pre-unload, which prepare the project; every other callback is
     * empty.
     */
    private class ProjectEventAdapter implements ProjectEventHandler {
        @Override
        public void preOpen(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void postOpen(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void failedToOpen(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void preLoad(final ProjectEvent event) {
            // Checks the shared static switch, so a disabled LOAD stops preparation for every
            // instance.
            if (disabledEvents.contains(ComplexOperationEventType.LOAD)) {
                return;
            }

            // Loads are prepared only when the project's decomposition model service reports it is
            // available; that service is expected to exist.
            if (!event.getProject().getService(IDecompositionModel.class).isAvailable()) {
                return;
            }

            prepareProject(event, event.getProgressMonitor());
        }

        @Override
        public void postLoad(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void failedLoad(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void preUpdate(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void postUpdate(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void failedUpdate(final ProjectEvent event) {
            // not handled
        }

        @Override
        public void preRollback(final ProjectEvent event) {

        }

        @Override
        public void postRollback(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void failedRollback(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void preUnload(final ProjectEvent event) {
            // Unloads are prepared regardless of the decomposition model.
            if (disabledEvents.contains(ComplexOperationEventType.UNLOAD)) {
                return;
            }

            prepareProject(event, event.getProgressMonitor());
        }

        @Override
        public void postUnload(final ProjectEvent event) {
            // not handled
        }

        @Override
        public void failedUnload(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void preSave(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void postSave(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void failedSave(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void preRemoveProject(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void postRemoveProject(final ProjectEvent event) {
            // not handled

        }

        @Override
        public void failedRemoveProject(final ProjectEvent event) {
            // not handled
        }
    }

    /**
     * Replaces proxies of project by project elements.
     *
     */
    public class InstanceReplacer {

        /**
         * Linear search comparing with equals; returns the first key whose value matches, or null.
         * Used to map a registered original back to the loaded copy it replaces.
         */
        private <K, V> K findKeyByValue(final Map<K, V> map, final V value) {
            for (final Map.Entry<K, V> entry : map.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey();
                }
            }
            return null;
        }

        /**
         * Replaces references to the keys in the values. Then delete
         * references to the proxies and set actual value.
         *
         * @param pm
         *        progress monitor.
         * @param replacements
         *        map of proxies to actual objects.
         * @param resourceSet
         *        set of resources.
         */
        public void replaceAll(final IProgressMonitor pm, final Map<EObject, EObject> replacements,
                final ResourceSet resourceSet, final Collection<Resource> resources) {
            // Nothing to replace: the monitor is finished without a task being started.
            if (replacements.isEmpty()) {
                pm.done();
                return;
            }

            final int findProxyUsageWork = 400;

            final int cleanObjectWork = 200;
            // Integer share per pair. For example, with 3 pairs 200 / 3 gives 66 each, so 198
            // units are reported.
            final int cleanObjectEachWork = replacements.size() == 0 ? 0 : cleanObjectWork / replacements.size();

            final int beforeReplaceWork = 100;

            final int replaceWork = 200;

            final int afterReplaceWork = 100;

            // The five budgets add up to 1000 units.
            final int wholeWork = findProxyUsageWork
                                  + cleanObjectWork
                                  + beforeReplaceWork
                                  + replaceWork
                                  + afterReplaceWork;
            try {
                pm.beginTask("Replacing instances...", wholeWork);

                int afterReplaceEachWork;

                // The keys are the freshly loaded copies; their usages inside the prepared
                // resources are what must be redirected.
                final Set<EObject> proxies = replacements.keySet();
                final ReplaceUsageFinder usageFinder = new ReplaceUsageFinder(resources);

                // Only changeable, non-derived references found inside the prepared resources are
                // included.
                final Map<EObject, Collection<EStructuralFeature.Setting>> settingsMap = usageFinder.findAllUsage(proxies);
                for (final Map.Entry<EObject, Collection<EStructuralFeature.Setting>> entry : objectReferences
                        .entrySet()) {
                    // Recorded settings are keyed by the original, so each is filed under the
                    // loaded copy that maps to it. Settings of an original with no pair end up
                    // under a null key, which replaceObject never removes.
                    final EObject key = findKeyByValue(replacements, entry.getKey());
                    Collection<EStructuralFeature.Setting> foundSettings = settingsMap.get(key);

                    if (foundSettings == null) {
                        // The recorded collection is stored as is, so later changes to this map's
                        // lists also change objectReferences.
                        settingsMap.put(key, entry.getValue());
                    } else {
                        foundSettings.addAll(entry.getValue());
                    }
                }
                pm.worked(findProxyUsageWork);

                // Adapters, if any, will be restored after replacement.
                final Map<EObject, List<Adapter>> savedAdapters = new HashMap<EObject, List<Adapter>>();

                // Before each pair is replaced, the loaded copy's adapters are saved and removed
                // and its notifications are turned off, so its observers miss the intermediate
                // changes.
                for (final Map.Entry<EObject, EObject> entry : replacements.entrySet()) {
                    final EObject replaceThis = entry.getKey();
                    // This holds because collectReplacements only took objects resolved from the
                    // set, and doRestore removed the originals' proxy URIs.
                    assert (!replaceThis.eIsProxy()) : "replaceThis is proxy";

                    final EObject replaceWith = entry.getValue();
                    assert (!replaceWith.eIsProxy()) : "replaceWith is proxy";

                    final EList<Adapter> adapters = replaceThis.eAdapters();
                    if (!adapters.isEmpty()) {
                        replaceThis.eSetDeliver(false);
                        savedAdapters.put(replaceThis, new ArrayList<Adapter>(adapters));
                        adapters.clear();
                    }

                    replaceAndNotify(replaceThis, replaceWith, settingsMap);
                    pm.worked(cleanObjectEachWork);
                }
                // Same integer division as for the first loop: 100 / 3 gives 33 per pair.
                afterReplaceEachWork =
                    replacements.size() == 0 ? 0 : afterReplaceWork / replacements.size();
                for (final Map.Entry<EObject, EObject> entry : replacements.entrySet()) {
                    final EObject replaceThis = entry.getKey();
                    final EObject replaceWith = entry.getValue();
                    // The id recorded at preparation is written back when replaceWith's resource
                    // now reports another one. This is done only when replaceWith lives in an
                    // XMIResource.
                    final String id = idsByObject.get(replaceWith);
                    if ((id != null) && (replaceWith.eResource() instanceof XMIResource)) {
                        final XMIResource xmiResource = (XMIResource) replaceWith.eResource();
                        if (!id.equals(xmiResource.getID(replaceWith))) {
                            xmiResource.setID(replaceWith, id);
                        }
                    }

                    // The adapters taken from the loaded copy now observe the original.
                    final List<Adapter> adapters = savedAdapters.get(replaceThis);
                    if (adapters != null) {
                        replaceWith.eAdapters().addAll(adapters);
                    }

                    // The loaded copy becomes a proxy for the original's URI, so any reference
                    // still pointing at it resolves to the restored original.
                    final URI oldProxyURI = EcoreUtil.getURI(replaceWith);
                    ((InternalEObject) replaceThis).eSetProxyURI(oldProxyURI);

                    pm.worked(afterReplaceEachWork);
                }
            } finally {
                pm.done();
            }
        }

        /**
         * Replace proxy latter with EObject. After replace notification is created
         * and replacements are passed to listener.
         *
         * @param replaceThis
         * @param replaceWith
         * @param settings
         */
        protected void replaceAndNotify(final EObject replaceThis, final EObject replaceWith,
                final Map<EObject, Collection<EStructuralFeature.Setting>> settings) {
            // Fires one InstanceReplacedEvent per pair, after that pair is fully moved; listeners
            // may see pairs replaced earlier but not later ones.
            replaceObject(replaceThis,
                          replaceWith,
                          settings);

            fireEvent2(new InstanceReplacedEvent(InstanceManagerServiceImpl.this,
                                                 replaceThis,
                                                 replaceWith));
        }

        /**
         * Replaces proxy by EObject. This method do not check whether objects
         * are cleaned, so it should not be called on its own.
         * Use replaceAll instead.
         *
         * @param replaceThis
         *        object to be replaced.
         * @param replaceWith
         *        object to replace with.
         * @param settings
         *        settings referencing the objects to be replaced.
         */
        protected void replaceObject(final EObject replaceThis, final EObject replaceWith,
                final Map<EObject, Collection<EStructuralFeature.Setting>> settings) {
            // Replacing an object with itself is a no-op.
            if (replaceThis == replaceWith) {
                return;
            }

            // Throws IllegalArgumentException unless both objects have the same class; subclasses
            // are rejected too.
            if (!replaceThis.eClass().equals(replaceWith.eClass())) {
                throw new IllegalArgumentException("Object can be replaced only with an object of the same type.");
            }

            // The registry is updated first; the original then takes the loaded copy's place in
            // its container.
            proxyRegistry.replace(replaceThis, replaceWith);
            EcoreHelper.replaceInContainer(replaceThis, replaceWith);

            final EClass eClass = replaceThis.eClass();
            // Features come in the order given by the replace helper of the class's EPackage
            // service, so values are moved in that order.
            final List<EStructuralFeature> features = (List<EStructuralFeature>) (List)
                primaryProject.getService(EPackageEObjectService.class)
                                                       .getEObjectService(eClass.getEPackage())
                                                       .getReplaceHelper()
                                                       .getSortedFeatures(eClass);

            for (final EStructuralFeature feature : features) {
                // Only changeable, non-derived features that are set on the loaded copy are moved.
                if (!feature.isChangeable() || feature.isDerived() || (!replaceThis.eIsSet(feature))) {
                    continue;
                }

                if (feature instanceof EReference) {
                    final EReference oldReference = (EReference) feature;
                    // The container reference is skipped; replaceInContainer already moved the
                    // containment.
                    if (oldReference.isContainer()) {
                        continue;
                    }
                    final Object oldValue = replaceThis.eGet(feature);
                    final EReference opposite = oldReference.getEOpposite();
                    if (oldReference.isMany()) {
                        // move elements from though real object.
                        final List<EObject> oldList = (List<EObject>) oldValue;
                        int[] indices = null;
                        // With a many-valued opposite, the loaded copy's position in each
                        // partner's opposite list is recorded first so the original can take that
                        // position.
                        if ((opposite != null) && opposite.isMany()) {
                            indices = new int[oldList.size()];
                            for (int i = 0; i < oldList.size(); i++) {
                                @SuppressWarnings("unchecked")
                                final EList<EObject> collection =
                                    (EList<EObject>) oldList.get(i).eGet(opposite);
                                indices[i] = collection.indexOf(replaceThis);
                            }
                        }
                        // Partner notifications are off while the values move, and on again after.
                        for (final EObject obj : oldList) {
                            obj.eSetDeliver(false);
                        }

                        final EList<EObject> list = (EList<EObject>) replaceWith.eGet(feature);
                        // Adding to the original appends it to each partner's opposite list, and
                        // clearing removes the copy. For example, partner list [a, copy, b]
                        // becomes [a, copy, b, original], then [a, b, original], and the move
                        // below puts the original back at 1: [a, original, b].
                        list.addAll(oldList);
                        oldList.clear();

                        if ((opposite != null) && opposite.isMany()) {
                            for (int i = 0; i < list.size(); i++) {
                                @SuppressWarnings("unchecked")
                                final EList<EObject> collection =
                                    (EList<EObject>) list.get(i).eGet(opposite);
                                collection.move(indices[i], replaceWith);
                            }
                        }
                        for (final Iterator<EObject> i = list.iterator(); i.hasNext();) {
                            final EObject obj = i.next();
                            obj.eSetDeliver(true);
                        }
                    } else {
                        // Same as the many-valued case for a single partner: its opposite index is
                        // taken before the copy is unset, and the original is moved back there
                        // after it is set.
                        int oldIndex = -1;
                        if ((opposite != null) && opposite.isMany()) {
                            final EList<EObject> collection =
                                (EList<EObject>) ((EObject) oldValue).eGet(opposite);
                            oldIndex = collection.indexOf(replaceThis);
                        }

                        ((EObject) oldValue).eSetDeliver(false);
                        replaceThis.eUnset(oldReference);

                        replaceWith.eSet(oldReference, oldValue);
                        if ((opposite != null) && opposite.isMany()) {
                            @SuppressWarnings("unchecked")
                            final EList<EObject> collection =
                                (EList<EObject>) ((EObject) oldValue).eGet(opposite);
                            collection.move(oldIndex, replaceWith);
                        }
                        ((EObject) oldValue).eSetDeliver(true);
                    }
                } else if (feature instanceof EAttribute) {
                    final EAttribute att = (EAttribute) feature;
                    // many-valued attributes are merged
                    final Object oldValue = replaceThis.eGet(feature);
                    // Many-valued attributes are appended to the original's list; single-valued
                    // ones overwrite the original's value.
                    if (att.isMany()) {
                        final EList<Object> list = (EList) replaceWith.eGet(att);
                        final EList<Object> oldList = (EList) oldValue;
                        list.addAll(oldList);
                    } else {
                        replaceWith.eSet(att, oldValue);
                    }
                    continue;
                } else {
                    // Features that are neither references nor attributes are logged and left
                    // alone.
                    final String message
                        = new StringBuilder()
                              .append("Unexpected structural feature: ")
                              .append(feature)
                              .toString();
                    LOG.error(message);
                }
            }

            // Removing the entry means each setting that points at the loaded copy is redirected
            // once. Settings whose owner is a proxy, or whose feature is derived or not
            // changeable, are skipped.
            final Collection<EStructuralFeature.Setting> settingsAll = settings.remove(replaceThis);
            if (settingsAll != null) {
                for (final EStructuralFeature.Setting setting : settingsAll) {
                    final EObject current = setting.getEObject();
                    final EStructuralFeature feature = setting.getEStructuralFeature();
                    if (!feature.isChangeable() || feature.isDerived() || current.eIsProxy()) {
                        continue;
                    }

                    // Notifications are turned off during the write and restored to their previous
                    // state, not simply turned on.
                    final boolean oldDeliver = current.eDeliver();
                    current.eSetDeliver(false);

                    // A many-valued setting is also the live list. If the original is already in
                    // it, the copy's entry is removed to avoid a duplicate: [x, copy, original]
                    // becomes [x, original]. Otherwise the copy's slot is overwritten, keeping its
                    // position.
                    if (feature.isMany()) {
                        @SuppressWarnings("unchecked")
                        final List<Object> list = (List) setting;
                        final int oldIndex = list.indexOf(replaceThis);
                        final int newIndex = list.indexOf(replaceWith);
                        if (oldIndex != -1) {
                            if (newIndex == -1) {
                                list.set(oldIndex, replaceWith);
                            } else {
                                // delete reference to replaced instance as it is
                                // already in collection.
                                list.remove(oldIndex);
                            }
                        }
                    } else {
                        setting.set(replaceWith);
                    }
                    current.eSetDeliver(oldDeliver);
                }
            }
            // settings owned by the replaced object are moved to the replacing one
            final Collection<Collection<EStructuralFeature.Setting>> allSettings = settings.values();
            // Settings owned by the copy are replaced by the original's setting for the same
            // feature, so later pairs in this replaceAll write into the original. New settings are
            // collected in toAdd and added after the loop, because adding during iteration would
            // break the iterator.
            for (final Collection<EStructuralFeature.Setting> objects : allSettings) {
                final Iterator<EStructuralFeature.Setting> i = objects.iterator();
                final List<EStructuralFeature.Setting> toAdd =
                    new ArrayList<EStructuralFeature.Setting>();
                while (i.hasNext()) {
                    final EStructuralFeature.Setting setting = i.next();
                    final EObject current = setting.getEObject();
                    if (current == replaceThis) {
                        i.remove();
                        final EStructuralFeature feature = setting.getEStructuralFeature();
                        final InternalEObject internalReplaceWith = (InternalEObject) replaceWith;
                        final EStructuralFeature.Setting newSettings
                            = internalReplaceWith.eSetting(feature);
                        toAdd.add(newSettings);
                    }
                }
                objects.addAll(toAdd);
            }

            // Diagnostic mode walks the whole resource set once per pair and throws an Error if
            // the copy is still contained anywhere.
            if (options.isDiagnosticEnabled()) {
                final TreeIterator<Notifier> treeIterator
                    = EcoreUtil.getAllContents(resourceSet, true);
                while (treeIterator.hasNext()) {
                    final Notifier object = treeIterator.next();
                    if (object == replaceThis) {
                        throw new Error(new StringBuilder().append("This object was not replaced: ")
                                                           .append(object)
                                                           .toString());
                    }
                }
            }
        }

        /**
         * A usage finder over the prepared resources that reports only changeable references not
         * rejected by SKIP_DERIVED.
         */
        private class ReplaceUsageFinder extends EcoreUtil.UsageCrossReferencer {
            public ReplaceUsageFinder(final Collection<Resource> resources) {
                super(resources);
            }

            @Override
            protected EContentsEList.FeatureIterator<EObject> getCrossReferences(final EObject eObject) {
                return EcoreHelper.getCrossReferences(eObject, new EcoreHelper.FeatureFilter() {
                    @Override
                    public boolean accept(final EStructuralFeature feature) {
                        if (!EcoreHelper.SKIP_DERIVED.accept(feature)
                                || !feature.isChangeable()) {
                            return false;
                        }
                        return true;
                    }
                });
            }

            /**
             * @see org.eclipse.emf.ecore.util.EcoreUtil.UsageCrossReferencer#
             *findAllUsage(java.util.Collection)
             */
            @Override
            protected Map<EObject, Collection<EStructuralFeature.Setting>> findAllUsage(final Collection<?> eObjects) {
                // Redeclared here so that InstanceReplacer, in this package, can call the
                // protected method.
                return super.findAllUsage(eObjects);
            }
        }
    }

    /**
     * Scans the given resources for references into a second set of resources and returns the
     * referenced objects with the settings that point at them.
     */
    public static class ObjectUsageCollector extends EcoreUtil.UsageCrossReferencer {
        private static final long serialVersionUID = 1L;

        /**
         * scannedResources are searched; checkedResources are the targets. The result is keyed by
         * each referenced object in a checked resource.
         */
        public static Map<EObject, Collection<EStructuralFeature.Setting>> findUsages(
                final Collection<Resource> checkedResources,
                final Collection<Resource> scannedResources) {
            final ObjectUsageCollector finder
                = new ObjectUsageCollector(scannedResources);
            return finder.findAllUsage(checkedResources);
        }

        public ObjectUsageCollector(final Collection<Resource> resources) {
            super(resources);
        }

        @Override
        protected boolean crossReference(final EObject eObject,
                                         final EReference eReference,
                                         final EObject crossReferencedEObject) {
            // eObjectsOfInterest holds the checked resources here, so any reference whose target
            // lives in one of them counts.
            return eObjectsOfInterest.contains(crossReferencedEObject.eResource());
        }

        /**
         * @see org.eclipse.emf.ecore.util.EcoreUtil.UsageCrossReferencer#
         *newContentsIterator()
         */
        @Override
        protected TreeIterator<Notifier> newContentsIterator() {
            // Walks only the proper contents of the scanned resources and resolves proxies along
            // the way, so objects contained across resource boundaries are not visited twice.
            return EcoreUtil.getAllProperContents(emfObjects, true);
        }
    }
}
