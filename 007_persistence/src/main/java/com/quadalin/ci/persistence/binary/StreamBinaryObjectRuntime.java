/*
 * Gives a binary object access to its stored bytes. It follows a lookup chain from the object's
 * EMF resource to the owning project, then to that project's primary project, and asks the primary
 * project's BinaryStreamService for a stream or an availability flag. All three methods walk the
 * same chain. If a link is missing, writing throws IOException, reading returns null and the
 * availability check returns false.
 */
package com.quadalin.ci.persistence.binary;

import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntime;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.IPrimaryProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.util.ProjectUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.emf.ecore.resource.Resource;

public class StreamBinaryObjectRuntime implements IBinaryObjectRuntime
{
   /**
    * The object's containing resource decides which project and service handle its data; the field
    * is set only in the constructor.
    */
   private StreamIdentityBinaryObject binaryObject;

   @SuppressWarnings("javadoc")
   public StreamBinaryObjectRuntime(StreamIdentityBinaryObject binaryObject)
   {
      this.binaryObject = binaryObject;
   }

   /**
    * {@inheritDoc}
    */
   public OutputStream getOutputStream() throws IOException
   {
      Resource resource = binaryObject.eResource();
      if (resource == null)
         throw new IOException("Binary object is not contained by a resource.");
      IProject project = ProjectUtil.getProject(resource);
      if (project == null) {
         throw new IOException("Binary object is not contained by a resource that is managed by a project.");
      }
      IPrimaryProject primary = ProjectUtil.getPrimaryProject(project);
      if (primary == null) {
         throw new IOException("Binary object is contained by a project that is not attached to a primary project");
      }
      // The service is taken from the primary project, but the owning project is passed as the
      // context argument, so the service works against the project that actually contains the
      // resource.
      final BinaryStreamService binaryStreamService = primary.getService(BinaryStreamService.class);
      return binaryStreamService.getOutputStream(project, binaryObject);
   }

   /**
    * {@inheritDoc}
    */
   public InputStream getInputStream() throws IOException
   {
      Resource resource = binaryObject.eResource();
      if (resource == null)
         return null;
      IProject project = ProjectUtil.getProject(resource);
      if (project == null) {
         return null;
      }
      IPrimaryProject primary = ProjectUtil.getPrimaryProject(project);
      if (primary == null) {
         return null;
      }
      final BinaryStreamService binaryStreamService = primary.getService(BinaryStreamService.class);
      // Exceptions from the service propagate; null is returned only when the lookup chain is
      // broken.
      return binaryStreamService.getInputStream(project, binaryObject);
   }

   /**
    * {@inheritDoc}
    */
   public boolean isInputStreamAvailable()
   {
      Resource resource = binaryObject.eResource();
      if (resource == null)
         return false;
      IProject project = ProjectUtil.getProject(resource);
      if (project == null) {
         return false;
      }
      IPrimaryProject primary = ProjectUtil.getPrimaryProject(project);
      if (primary == null) {
         return false;
      }
      final BinaryStreamService binaryStreamService = primary.getService(BinaryStreamService.class);
      // Returns false only for a broken chain or when the service reports false.
      return binaryStreamService.isInputStreamAvailable(project, binaryObject);
   }

}
