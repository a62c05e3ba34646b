/*
 * A factory for the five snapshot model classes. The static eINSTANCE is built by
 * SnapshotFactoryImpl.init() when the interface is first initialized, and getSnapshotPackage
 * returns the package that describes those classes.
 */
package com.quadalin.ci.metamodel.snapshot;

import com.quadalin.ci.metamodel.snapshot.impl.SnapshotFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface SnapshotFactory extends EFactory {
    public static final SnapshotFactory eINSTANCE = SnapshotFactoryImpl.init();

    public SnapshotDescriptor createSnapshotDescriptor();

    public SnapshotSharePointContainer createSnapshotSharePointContainer();

    public SnapshotInfoContainer createSnapshotInfoContainer();

    public PrivateDependenciesContainer createPrivateDependenciesContainer();

    public ResourcePrivateDependencies createResourcePrivateDependencies();

    public SnapshotPackage getSnapshotPackage();

}
