/*
 * A repository-backed object whose only own model attribute, the stream content ID, is read and
 * written through the reflective eGet and eSet. Its three stream methods delegate to a runtime
 * that a service-discovered IBinaryObjectRuntimeProvider supplies for this object. That runtime is
 * cached per instance.
 */
package com.quadalin.ci.metamodel.binary.impl;

import com.quadalin.ci.metamodel.binary.BinaryPackage;
import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntime;
import com.quadalin.ci.metamodel.binary.IBinaryObjectRuntimeProvider;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.services.SingletonServiceDiscovery;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.internal.cdo.CDOObjectImpl;

public class StreamIdentityBinaryObjectImpl extends CDOObjectImpl implements StreamIdentityBinaryObject
{
   public static final String copyright = " Copyright (c) 2010 Acme Modeling Ltd. All Rights Reserved.";

   /**
    * Plain Java cache, not a model feature, so it is not stored with the object; clone resets it.
    */
   private IBinaryObjectRuntime runtime;

   protected StreamIdentityBinaryObjectImpl()
   {
      super();
   }

   @Override
   protected EClass eStaticClass()
   {
      return BinaryPackage.Literals.STREAM_IDENTITY_BINARY_OBJECT;
   }

   @Override
   protected int eStaticFeatureCount()
   {
      // Zero tells EMF that no feature is kept in a Java field, so every feature, inherited ones
      // included, goes through the reflective store.
      return 0;
   }

   @Override
   public String getStreamContentID()
   {
      return (String)eGet(BinaryPackage.Literals.STREAM_IDENTITY_BINARY_OBJECT__STREAM_CONTENT_ID, true);
   }

   @Override
   public void setStreamContentID(String streamContentID)
   {
      eSet(BinaryPackage.Literals.STREAM_IDENTITY_BINARY_OBJECT__STREAM_CONTENT_ID, streamContentID);

   }

   @Override
   public OutputStream getOutputStream() throws IOException
   {
      // If no provider is registered, or it returns no runtime, the caller gets
      // UnsupportedOperationException rather than IOException.
      IBinaryObjectRuntime r = getRuntime();
      if (r != null)
      {
         return r.getOutputStream();
      }
      throw new UnsupportedOperationException();
   }

   @Override
   public InputStream getInputStream() throws IOException
   {
      IBinaryObjectRuntime r = getRuntime();
      if (r != null)
      {
         return r.getInputStream();
      }
      throw new UnsupportedOperationException();
   }

   @Override
   public boolean isInputStreamAvailable()
   {
      IBinaryObjectRuntime r = getRuntime();
      if (r != null)
      {
         return r.isInputStreamAvailable();
      }
      throw new UnsupportedOperationException();
   }

   private IBinaryObjectRuntime getRuntime()
   {
      // While no runtime is cached, discovery repeats on every call, so a provider registered
      // later is still found; once set, the runtime is never looked up again.
      if (runtime == null)
      {
         IBinaryObjectRuntimeProvider provider =
            SingletonServiceDiscovery.INSTANCE.getService(IBinaryObjectRuntimeProvider.class);
         if (provider != null)
         {
            runtime = provider.getRuntime(this);
         }
      }
      return runtime;
   }

   @Override
   protected Object clone() throws CloneNotSupportedException
   {
      StreamIdentityBinaryObjectImpl clone = (StreamIdentityBinaryObjectImpl)super.clone();
      // The copy must not share the original's runtime, because the provider builds one for a
      // given object; the copy fetches its own on first use.
      clone.runtime = null;
      return clone;
   }
}
