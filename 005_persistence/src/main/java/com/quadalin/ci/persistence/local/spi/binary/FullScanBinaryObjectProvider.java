/*
 * Collects every BinaryObject contained anywhere in an EMF resource by walking its whole
 * containment tree. BinaryObjectProviderUtil uses it as the fallback when no data-section feature
 * handler supplies binary objects.
 */
package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Default implementation, performs full scan on the provided resource for binary objects.
 *
 */
public class FullScanBinaryObjectProvider implements IBinaryObjectProvider {

    @Override
    public Collection<BinaryObject> getBinaryObjects(Resource resource) {
        Collection<BinaryObject> result = new ArrayList<BinaryObject>();
        // Proper contents stay within this resource, and false leaves containment proxies
        // unresolved, so the scan loads no other resource.
        TreeIterator<EObject> iter = EcoreUtil.getAllProperContents(resource, false);
        while (iter.hasNext()) {
            EObject element = iter.next();
            if (element instanceof BinaryObject) {
                BinaryObject bo = (BinaryObject) element;
                result.add(bo);
            }
        }
        return result;
    }
}
