package com.quadalin.ci.persistence.binary;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.persistence.services.IProjectService;

import java.io.IOException;

/**
 * Can be used to create and consume {@link BinaryObject}s for a given
 * {@link IProject}. If a different project is used, exceptions will be thrown.
 */
public interface IBinaryObjectService extends IProjectService
{

	/**
	 * Creates a new, detached binary object.
	 * 
	 * @return a new and empty binary object
	 */
	public BinaryObject createBinaryObject();

	/**
	 * Creates a new, detached binary object which has the same repository type
	 * as the supplied one.
	 * 
	 * @param other
	 *            other binary object instance, must not be null
	 * @return a new and empty binary object, compatible to the supplied one
	 * @throws IOException
	 *             if the inner creation fails
	 */
	public BinaryObject createCompatibleBinaryObject(BinaryObject other) throws IOException;

}
