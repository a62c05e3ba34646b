/*
 * Wraps feature install and uninstall with a decomposition lock check, then passes to the
 * superclass only the feature IDs whose state would actually change. The locker is built once, in
 * the constructor, through an overridable factory, so subclasses can supply another locker or
 * failure handler.
 */
package com.quadalin.ci.persistence.spi.lock;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.features.AbstractFeatureException;
import com.quadalin.ci.persistence.spi.features.AbstractFeatureInitializer;
import com.quadalin.ci.persistence.spi.features.IProjectFeatureRegistry;

import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class FeatureInitializerWithLockingSupport extends AbstractFeatureInitializer {

    protected FeatureChangeDecompositionLocker decompositionLocker;

    public FeatureInitializerWithLockingSupport(IProject project, IProjectFeatureRegistry featureRegistry) {
        super(project, featureRegistry);
        // This runs inside the constructor, so an override of the factory executes before the
        // subclass's own field initializers.
        decompositionLocker = createFeatureChangeDecompositionLocker(project);
    }

    protected FeatureChangeDecompositionLocker createFeatureChangeDecompositionLocker(IProject project) {
        return new FeatureChangeDecompositionLocker(project, ILockFailureHandler.INSTANCE);
    }

    @Override
    public void install(Set<String> featureIds, IProgressMonitor monitor) throws AbstractFeatureException {
        // A lock failure that no handler accepts is thrown here, before any feature is touched.
        decompositionLocker.checkAndHandle(featureIds, true);
        // IDs that are already installed are dropped. For example, {a, b} with b installed becomes
        // {a}. If nothing remains, super.install is not called.
        Set<String> toInstall = featureIds.stream()
                .filter(featureId -> {
                    try {
                        return !isFeatureInstalled(featureId);
                    } catch (AbstractFeatureException ex) {
                        throw ex;
                    }
                })
                .collect(Collectors.toSet());
        if (!toInstall.isEmpty()) {
            super.install(toInstall, monitor);
        }
    }

    @Override
    public void uninstall(Set<String> featureIds, IProgressMonitor monitor) throws AbstractFeatureException {
        decompositionLocker.checkAndHandle(featureIds, false);
        // Mirrors install: only IDs that are currently installed reach super.uninstall, and an
        // empty result skips that call.
        Set<String> toUninstall = featureIds.stream()
                .filter(featureId -> {
                    try {
                        return isFeatureInstalled(featureId);
                    } catch (AbstractFeatureException ex) {
                        throw ex;
                    }
                })
                .collect(Collectors.toSet());
        if (!toUninstall.isEmpty()) {
            super.uninstall(toUninstall, monitor);
        }
    }

}
