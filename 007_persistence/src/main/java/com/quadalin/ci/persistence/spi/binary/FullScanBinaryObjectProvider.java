/*
 * Finds binary objects by visiting every object contained in a resource, in tree order, and
 * keeping those that are BinaryObject instances; the cost grows with the size of the resource.
 */
package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * This IBinaryObjectProvider implementation performs full scan of
 * resource contents and collects all binary objects found.
 */
public class FullScanBinaryObjectProvider implements IBinaryObjectProvider
{
    @Override
    public Collection<BinaryObject> getBinaryObjects(Resource res)
    {
        Collection<BinaryObject> result = new ArrayList<>();
        // Proper contents leave out children stored in other resources, and false keeps proxies
        // unresolved, so the scan loads no other resource.
        TreeIterator<EObject> iterator = EcoreUtil.getAllProperContents(res, false);
        while (iterator.hasNext())
        {
            EObject object = iterator.next();
            if (object instanceof BinaryObject)
            {
                result.add((BinaryObject) object);
            }
        }
        return result;
    }
}
