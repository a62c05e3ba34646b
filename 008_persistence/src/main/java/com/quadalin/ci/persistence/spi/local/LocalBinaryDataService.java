package com.quadalin.ci.persistence.spi.local;

import com.quadalin.ci.metamodel.binary.BinaryFactory;
import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.IResourceDescriptor;
import com.quadalin.ci.persistence.binary.IBinaryObjectService;
import com.quadalin.ci.persistence.services.AbstractProjectService;
import com.quadalin.ci.persistence.spi.ResourceInfo;
import com.quadalin.ci.persistence.spi.binary.IBinaryStreamContainer;
import com.quadalin.ci.persistence.spi.binary.IBinaryStreamStorage;
import com.quadalin.ci.persistence.spi.binary.StreamIdentityFactory;
import com.quadalin.ci.persistence.util.FileUtil;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.emf.ecore.resource.Resource;

public class LocalBinaryDataService extends AbstractProjectService implements IBinaryObjectService {
	
	/**
	 * Creates a BinaryDataService.
	 * 
	 */
	public LocalBinaryDataService(IProject project) {
		super(project);
	}

	/**
	 * Creates an empty StreamIdentityBinaryObject.
	 * 
	 * @return the StreamIdentityBinaryObject.
	 */
	public BinaryObject createBinaryObject() {
		return BinaryFactory.eINSTANCE.createStreamIdentityBinaryObject();
	}

	/**
	 * Creates a StreamIdentityBinaryObject based on an existing BinaryObject. If the binary object belongs to the same
	 * resource set, the operation returns it as is, otherwise it will create a copy of it.
	 * 
	 * @param source
	 *            the BinaryObject to be copied
	 * 
	 * @return the new compatible BinaryObject
	 * @throws IOException
	 */
	public BinaryObject createCompatibleBinaryObject(BinaryObject source) throws IOException {
		// The source must be non-null and attached to a resource; otherwise
		// IllegalArgumentException is thrown.
		if (source == null)
		{
			throw new IllegalArgumentException();
		}
		Resource res = source.eResource();
		
		if (res == null)
		{
			throw new IllegalArgumentException();
		}
		
		if (source instanceof StreamIdentityBinaryObject)
		{
			StreamIdentityBinaryObject sibo = (StreamIdentityBinaryObject) source;
			// Resource sets are compared by identity. Only a StreamIdentityBinaryObject already in
			// this project's set is returned as is; everything else is copied.
			if (getProject().getResourceSet() == source.eResource().getResourceSet())
			{
				return sibo;
			}
		}

		// The container is looked up in this project's storage using the user, namespace and name
		// of the source's resource.
		ResourceInfo resourceInfo = getResourceInfo(res);

        IBinaryStreamStorage storage = getProject().getService(IBinaryStreamStorage.class);
		IBinaryStreamContainer isc = storage.getContainerFor(resourceInfo);
		
		StreamIdentityBinaryObject copy = BinaryFactory.eINSTANCE.createStreamIdentityBinaryObject();
		// A new content ID is generated for every copy, so the copy does not point at the source's
		// stream.
		String id = StreamIdentityFactory.generateStreamContentID();
		copy.setStreamContentID(id);

		InputStream in = source.getInputStream();
		
		// With no source stream, the copy is returned with an ID but no stored content.
		if (in != null)
		{
			try
			{
				OutputStream out = isc.getOutputStream(id);
				try
				{
					FileUtil.copy(in, out);
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
		}

		return copy;
	}

	/**
	 * Get the resource info.
	 * @param res the resource to evaluate
	 * @return the ResourceInfo
	 */
	private ResourceInfo getResourceInfo(Resource res)	{
		// Throws IllegalArgumentException when the resource belongs to no project.
		IProject prj = ProjectUtil.getProject(res);
		if (prj == null) {
			throw new IllegalArgumentException();
		}
		IResourceDescriptor rDesc = prj.getResourceDescriptor(res);
		String user = rDesc.isPersonal() ? ILocalProjectInternal.LOCAL_USER : null;
		String namespace = rDesc.getResourceFeatureDescriptor().getNamespace();
		String resName = rDesc.getResourceName();
		return new ResourceInfo(user, namespace, resName);
	
	}
}
