/*
 * Strategy for listing the BinaryObject instances held in one EMF resource.
 */
package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;

import java.util.Collection;

import org.eclipse.emf.ecore.resource.Resource;

public interface IBinaryObjectProvider
{
    Collection<BinaryObject> getBinaryObjects(Resource res);
}
