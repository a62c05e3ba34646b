/*
 * Supplies the binary objects of one resource; each implementation decides how to locate them.
 */
package com.quadalin.ci.persistence.local.spi.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;

import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;

public interface IBinaryObjectProvider {
    Collection<BinaryObject> getBinaryObjects(Resource memberRes);
}
