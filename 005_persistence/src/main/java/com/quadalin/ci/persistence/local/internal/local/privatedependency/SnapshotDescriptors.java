/*
 * Static helpers that find and add SnapshotDescriptor entries, keyed by original resource URI, in
 * the container supplied by the project's SnapshotInfoService. Each call fetches that container
 * again. createDescriptor refuses a second descriptor for the same URI, and getOrCreateDescriptor
 * checks first and only creates when none exists.
 */
package com.quadalin.ci.persistence.local.internal.local.privatedependency;

import com.quadalin.ci.metamodel.local.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.local.snapshot.SnapshotInfoContainer;
import com.quadalin.ci.persistence.IProject;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;

public class SnapshotDescriptors {

	private static SnapshotInfoContainer getContainer(IProject project) {
		SnapshotInfoService infoService = project.getService(SnapshotInfoService.class);
		return infoService.getSnapshotInfo();
	}

	public static SnapshotDescriptor findDescriptor(IProject project, URI resourceUri) {
		SnapshotInfoContainer container = getContainer(project);
		// Linear scan that returns the first descriptor whose original URI equals the given one,
		// or null if none matches.
		for (SnapshotDescriptor descr : container.getSnaphotDescriptors()) {
			if (descr.getOriginalResourceURI().equals(resourceUri)) {
				return descr;
			}
		}
		return null;
	}

	public static SnapshotDescriptor createDescriptor(IProject project, URI resourceUri) {
		SnapshotDescriptor existing = findDescriptor(project, resourceUri);
		if (existing != null) {
			// Throws an IllegalArgumentException so that no URI gets two descriptors.
			throw new IllegalArgumentException("Project " + project + " already has a snapshot descriptor for resource with URI: " + resourceUri);
		}
		SnapshotInfoContainer container = getContainer(project);
		SnapshotDescriptor descriptor = SnapshotFactory.eINSTANCE.createSnapshotDescriptor();
		descriptor.setOriginalResourceURI(resourceUri);
		EList<SnapshotDescriptor> existingDescriptors = container.getSnaphotDescriptors();
		existingDescriptors.add(descriptor);
		return descriptor;
	}

	public static SnapshotDescriptor getOrCreateDescriptor(IProject project, URI resourceUri) {
		SnapshotDescriptor existing = findDescriptor(project, resourceUri);
		if (existing != null) {
			return existing;
		}
		return createDescriptor(project, resourceUri);
	}
}
