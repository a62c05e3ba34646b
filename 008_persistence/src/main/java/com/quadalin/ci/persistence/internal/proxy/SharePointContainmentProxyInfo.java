/*
 * Rebuilds, for each snapshot it preprocesses, the share-point data of the original's snapshot
 * descriptor. preprocess takes the descriptor service from its own project, but the decomposition
 * model from the project owning the original, so the two projects may differ. It clears both
 * descriptor lists, then walks every share point of every data section of every feature and passes
 * each one with a non-null object to record. record keeps only objects that lie in the original
 * and groups their share points by the fragment of their containing object.
 */
package com.quadalin.ci.persistence.internal.proxy;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.metamodel.project.Project;
import com.quadalin.ci.metamodel.project.ProjectFeature;
import com.quadalin.ci.metamodel.project.ProjectPackage;
import com.quadalin.ci.metamodel.project.SharePoint;
import com.quadalin.ci.metamodel.snapshot.SnapshotDescriptor;
import com.quadalin.ci.metamodel.snapshot.SnapshotFactory;
import com.quadalin.ci.metamodel.snapshot.SnapshotSharePointContainer;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.instancemanager.DecompositionResourceService;
import com.quadalin.ci.persistence.internal.sharing.SharePointContainmentService;
import com.quadalin.ci.persistence.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDecompositionModel;
import com.quadalin.ci.persistence.util.ProjectUtil;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Records in the snapshot descriptors of its project which objects of a snapshot are shared
 * through share points of the original's project, and which objects of the original contain them.
 * It runs as a snapshot preprocessor of its project.
 */
public class SharePointContainmentProxyInfo implements SharePointContainmentService {

    private final AbstractProject project;

    public SharePointContainmentProxyInfo(AbstractProject project) {
        this.project = project;
    }

    @Override
    public IProject getProject() {
        return project;
    }

    @Override
    public void preprocess(SnapshotXMIResource resource) {
        DecompositionResourceService descriptors = project.getService(DecompositionResourceService.class);
        XMIResource original = resource.getOriginal();
        IProject owner = ProjectUtil.getProject(original);
        // Without a descriptor service or an owning project, the method returns before any
        // descriptor is touched.
        if (descriptors == null || owner == null) {
            return;
        }
        IDecompositionModel decompositionModel = owner.getService(IDecompositionModel.class);
        // If the model is absent or unavailable, the descriptor keeps its previous entries,
        // because clearing happens only after this check.
        if (decompositionModel == null || !decompositionModel.isAvailable()) {
            return;
        }
        Project decompositionProject = decompositionModel.getDecompositionProject();
        SnapshotDescriptor descriptor = descriptors.getOrCreateDescriptor(original.getURI());
        // Both lists are cleared so that each run leaves exactly the current share points; without
        // this, entries from earlier snapshots would pile up or duplicate.
        descriptor.getSharePointObjects().clear();
        descriptor.getSharePointContainers().clear();
        for (ProjectFeature feature : decompositionProject.getFeatures()) {
            for (DataSection section : feature.getSections()) {
                for (SharePoint sharePoint : section.getSharePoints()) {
                    // Read without resolving; only the URI of the shared object is needed.
                    EObject shared = (EObject) sharePoint.eGet(ProjectPackage.Literals.SHARE_POINT__OBJECT, false);
                    if (shared != null) {
                        record(descriptor, original, sharePoint, shared);
                    }
                }
            }
        }
    }

    private void record(SnapshotDescriptor descriptor, XMIResource original, SharePoint sharePoint, EObject shared) {
        URI sharedUri = EcoreUtil.getURI(shared);
        // The shared object must lie in the original resource: for a shared URI "a.xmi#_x",
        // trimFragment gives "a.xmi", which must equal the original's URI, or the share point is
        // skipped.
        if (!original.getURI().equals(sharedUri.trimFragment())) {
            return;
        }
        // The fragment is recorded even when no container entry follows below.
        descriptor.getSharePointObjects().add(sharedUri.fragment());
        // A proxy has no loaded container, so an unresolved shared object is recorded only as a
        // share-point object.
        EObject container = shared.eIsProxy() ? null : shared.eContainer();
        // A container in another resource is skipped, since its fragment would not be relative to
        // the original.
        if (container == null || container.eResource() != original) {
            return;
        }
        String containerFragment = original.getURIFragment(container);
        SnapshotSharePointContainer sharePointContainer = null;
        // The linear search reuses an existing entry: two share points whose objects have the same
        // container give one entry holding both URIs.
        for (SnapshotSharePointContainer candidate : descriptor.getSharePointContainers()) {
            if (containerFragment.equals(candidate.getFragment())) {
                sharePointContainer = candidate;
                break;
            }
        }
        if (sharePointContainer == null) {
            sharePointContainer = SnapshotFactory.eINSTANCE.createSnapshotSharePointContainer();
            sharePointContainer.setFragment(containerFragment);
            descriptor.getSharePointContainers().add(sharePointContainer);
        }
        // The share point's own URI is stored here, not the shared object's.
        sharePointContainer.getContainedSharePoints().add(EcoreUtil.getURI(sharePoint));
    }
}
