/*
 * Gives a binary model object access to its stream data through its owning project. Each call
 * takes the EMF resource that contains the object and resolves the project that manages it. From
 * that project it reaches the primary project, then hands the work to the
 * IBinaryObjectRuntimeService registered there. The service receives the owning project, not the
 * primary one, along with the binary object. The three entry points react differently when that
 * chain breaks: writing fails with an exception, reading logs and returns null, and the
 * availability check returns false.
 */
package com.quadalin.ci.persistence.spi.binary;

import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntime;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class BinaryObjectRuntime implements IBinaryObjectRuntime {
	private static final Logger LOGGER = Logger.getLogger("BinaryObjectRuntime");

	private final StreamIdentityBinaryObject binaryObject;
	
	public BinaryObjectRuntime(StreamIdentityBinaryObject binaryObject) {
		this.binaryObject = binaryObject;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// Writing has no fallback. A detached object or one without a primary project stops here
		// with an IOException rather than returning null.
		IProject project = ProjectUtil.getProject(binaryObject.eResource());
		if (project == null) {
			throw new IOException("Binary object is not contained by a resource that is managed by a project.");
		}
		IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
		if (primaryProject == null) {
			throw new IOException("Binary object is contained by a project that is not attached to a primary project");
		}
		// getRuntimeService throws IllegalStateException if the primary project lacks the service.
		return getRuntimeService(primaryProject).getOutputStream(project, binaryObject);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		IProject project = ProjectUtil.getProject(binaryObject.eResource());
		if (project != null) {
			IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
			if (primaryProject != null) {
				return getRuntimeService(primaryProject).getInputStream(project, binaryObject);
			}
		}
		// The new Exception is only logged, not thrown, so the warning carries the caller's stack
		// trace. Callers must handle the null return.
		LOGGER.warn("Binary without project.", new Exception());
		return null;
	}

	@Override
	public boolean isInputStreamAvailable() {
		IProject project = ProjectUtil.getProject(binaryObject.eResource());
		if (project != null) {
			IPrimaryProject primaryProject = ProjectUtil.getPrimaryProject(project);
			if (primaryProject != null) {
				return getRuntimeService(primaryProject).isInputStreamAvailable(project, binaryObject);
			}
		}
		// A missing project or primary project counts as "not available" instead of failing. This
		// keeps the check usable on objects outside any project.
		return false;
	}

	/**
	 * Never returns null; a missing service throws IllegalStateException naming the service and
	 * the project.
	 */
	private static IBinaryObjectRuntimeService getRuntimeService(IPrimaryProject primaryProject) {
		IBinaryObjectRuntimeService service = primaryProject.getService(IBinaryObjectRuntimeService.class);
		if (service == null) {
			throw new IllegalStateException(String.format("Service %s not found in project %s", IBinaryObjectRuntimeService.class, primaryProject));
		}
		return service;
	}
}
