package com.quadalin.ci.persistence.migration;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DataCopier implements IDataTransferer {
    
    /**
     * Copier with proxy resolution turned on. The same copier is kept across all transfer calls so
     * that finish() can resolve references between objects copied in different batches.
     */
    private final EcoreUtil.Copier copier = new EcoreUtil.Copier(true) {
        @Override
        public EObject copy(EObject eObject) {
            // A selected-only transfer copies no contained object that was not selected.
            return selectedObjects == null || selectedObjects.contains(eObject) ? super.copy(eObject) : null;
        }
    };
    
    /**
     * The objects of the running transferSelected call, or null when whole contents are copied.
     */
    private Collection<EObject> selectedObjects;
    
    private final CopiedData data = new CopiedData();

    @Override
    public String getJobTitle() {
        return "Copying";
    }
    
    @Override
    public void transfer(Collection<EObject> objects, Resource targetResource) {
        transfer(objects, targetResource, true);
    }
    
    @Override
    public void transferSelected(Collection<EObject> objects, Resource targetResource) {
        transfer(objects, targetResource, false);
    }
    
    /**
     * Copies each root not yet copied and adds the copy to targetResource. When includingContents
     * is true, the root's proper contents are also recorded in the copier map, but they are never
     * added to targetResource here. When it is false, a copy holds only contents that are selected
     * too, and a selected object under an unselected one gets its own copy in targetResource.
     */
    private void transfer(Collection<EObject> objects, Resource targetResource, boolean includingContents) {
        selectedObjects = includingContents ? null : objects;
        for (EObject sourceObject : objects) {
            // An object already copied, whether passed earlier or contained in an earlier root, is
            // skipped so it is never copied twice.
            if (!copier.containsKey(sourceObject)) {
                EObject newRoot = copier.copy(sourceObject);
                targetResource.getContents().add(newRoot);
                if (includingContents) {
                    for (Iterator<EObject> i = EcoreUtil.getAllProperContents(sourceObject, true); i.hasNext(); ) {
                        EObject innerObject = i.next();
                        if (!copier.containsKey(innerObject)) {
                            copier.copy(innerObject);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the copier itself, not a snapshot, so later transfers keep changing it.
     */
    public Map<EObject, EObject> getCopies() {
        return copier;
    }
    
    @Override
    public void finish() {
        // Must run after every transfer call, because references are only redirected to copies
        // that exist at this point.
        copier.copyReferences();
    }

    @Override
    public ITransferedData getTransferedData() {
        return data;
    }

    private class CopiedData implements ITransferedData {

        @Override
        public EObject getTransfered(EObject originalObject) {
            return copier.get(originalObject);
        }
        
    }
}
