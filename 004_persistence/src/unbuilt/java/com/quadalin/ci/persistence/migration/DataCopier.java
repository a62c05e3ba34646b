package com.quadalin.ci.persistence.migration;

import java.util.Collection;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The main idea is to call transfer or transferSelected methods as often as you want to
 * select objects to copy, then call finish, to finalize process, and collect data copier now owns with
 * {@link #getTransferedData()}.<br>
 * If we deal with copy operation, transferedData will give you a mapping between originally
 * selected elements and new, copied ones. However, in case of move, if we deal with {@link DataMover}, objects will not
 * be copied, but moved to another {@link Resource}.
 */
public class DataCopier implements IDataTransferer {
    /**
     * One copier serves every transfer call, so an original is copied at most once and finish can
     * redirect references between objects copied in different calls.
     */
    private final EcoreUtil.Copier copier;
    
    private final CopiedData data = new CopiedData();
    
    /**
     * The objects of the running transferSelected call, or null when whole contents are copied.
     */
    private Collection<EObject> selectedObjects;
    
    public DataCopier() {
        copier = createCopier();
    }
    
    @Override
    public String getJobTitle() {
        return "Copying";
    }
    
    @Override
    public void transfer(Collection<EObject> objects, Resource target) {
        transfer(objects, target, true);
    }
    
    @Override
    public void transferSelected(Collection<EObject> objects, Resource target) {
        transfer(objects, target, false);
    }
    
    private void transfer(Collection<EObject> objects, Resource target, boolean copyContents) {
        selectedObjects = copyContents ? null : objects;
        for (EObject object : objects) {
            // Skips objects already mapped in this or an earlier call, keeping exactly one copy
            // per original.
            if (!copier.containsKey(object)) {
                EObject copy = copier.copy(object);
                // Only the top-level copy is added to the target resource.
                target.getContents().add(copy);
                
                if (copyContents) {
                    // Walks contents proper to the object, resolving proxies. Any element not yet
                    // mapped gets its own copy, which this loop does not add to the target.
                    TreeIterator<EObject> iterator = EcoreUtil.getAllProperContents(object, true);
                    while (iterator.hasNext()) {
                        EObject subObject = iterator.next();
                        if (!copier.containsKey(subObject)) {
                            copier.copy(subObject);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * @return mapping from original objects to their copies
     */
    public Map<EObject, EObject> getCopies() {
        // Returns the live copier map, so later transfers and finish change what callers see.
        return copier;
    }
    
    /**
     * Copies the references of the copied objects.
     */
    @Override
    public void finish() {
        // Call only after the last transfer: references are redirected only to objects mapped by
        // then, and others keep pointing at the originals.
        copier.copyReferences();
    }
    
    @Override
    public ITransferedData getTransferedData() {
        return data;
    }
    
    protected EcoreUtil.Copier createCopier() {
        // Copier that resolves proxies while copying and, in a selected-only transfer, copies no
        // contained object that was not selected. Subclasses override this to change how copying
        // is done.
        return new EcoreUtil.Copier(true) {
            @Override
            public EObject copy(EObject eObject) {
                return selectedObjects == null || selectedObjects.contains(eObject) ? super.copy(eObject) : null;
            }
        };
    }
    
    private class CopiedData implements ITransferedData {
        @Override
        public EObject getTransfered(EObject origin) {
            // Null when origin was never copied.
            return (EObject) copier.get(origin);
        }
    }
    
}
