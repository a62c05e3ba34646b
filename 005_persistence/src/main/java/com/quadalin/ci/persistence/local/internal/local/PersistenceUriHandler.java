/*
 * Connects EMF's URI handler operations to the project's resource persistence. Each operation maps
 * the URI to a ResourceInfo through the inherited getResourceInfo and asks the provider for the
 * persistence that owns that info. The provider's encoder for that persistence then turns the info
 * into a stream id, which the persistence tests, reads, writes or deletes. A missing link at any
 * step means the resource is reported absent, the delete does nothing, or stream creation fails
 * with IllegalArgumentException.
 */
package com.quadalin.ci.persistence.local.internal.local;

import com.quadalin.ci.persistence.spi.AbstractProjectURIHandler;
import com.quadalin.ci.persistence.spi.IResourceUriMapper;
import com.quadalin.ci.persistence.spi.IResourcePersistence;
import com.quadalin.ci.persistence.spi.local.IResourcePersistenceProvider;
import com.quadalin.ci.persistence.spi.ResourceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public class PersistenceUriHandler extends AbstractProjectURIHandler
{
  private static final Logger log = Logger.getLogger(PersistenceUriHandler.class);
  /**
   * Set once in the constructor. It supplies both the persistence for each ResourceInfo and the
   * encoder for each persistence.
   */
  private IResourcePersistenceProvider persistenceProvider;

  public PersistenceUriHandler(IResourceUriMapper resourceUriMapper, IResourcePersistenceProvider persistenceProvider)
  {
    super(resourceUriMapper);
    this.persistenceProvider = persistenceProvider;
  }

  @Override
  public boolean exists(URI uri, Map<?, ?> options)
  {
    // A null ResourceInfo means the mapper does not know the URI, so the resource counts as
    // absent.
    ResourceInfo ri = getResourceInfo(uri);
    if (ri != null)
    {
      IResourcePersistence persistence = persistenceProvider.getPersistence(ri);
      if (persistence != null)
      {
        // The stream id comes from the encoder that matches this persistence, so the same info can
        // give different ids under different persistences.
        return persistence.isResourcePresent(persistenceProvider.getResourceInfoEncoder(persistence).getStreamId(ri));
      }
    }
    return false;
  }

  @Override
  public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException
  {
    InputStream is = openResourceStream(uri);
    if (is == null)
    {
      // retry once with DEBUG logging enabled on the root logger, unless it is already enabled
      Logger rootLogger = Logger.getRootLogger();
      Level savedLogLevel = rootLogger.getLevel();
      // DEBUG.isGreaterOrEqual(saved) is true when the saved level is DEBUG or lower, so the retry
      // runs only when the root level is null or above DEBUG, for example INFO. The retry's
      // purpose is to make the debug lines in openResourceStream appear for the failing lookup.
      if (savedLogLevel == null || !Level.DEBUG.isGreaterOrEqual(savedLogLevel))
      {
        rootLogger.setLevel(Level.DEBUG);
        log.debug("Input steam not found for resource resource " + uri + " retrying with DEBUG turned on");
        try
        {
          is = openResourceStream(uri);
        }
        finally
        {
          // The finally block restores the saved level, even a null one, if the retry throws.
          rootLogger.setLevel(savedLogLevel);
        }
      }
    }
    if (is == null)
    {
      // A missing stream is reported as an unchecked IllegalArgumentException, not as a null
      // return or an IOException.
      throw new IllegalArgumentException("Input stream is not available for " + uri);
    }
    return is;
  }

  /**
   * Returns a resource stream for the given URI or <code>null</code>.
   *
   * @param uri
   *          URI object identifying the resource
   * @return {@link InputStream} or <code>null</code> if not available
   */
  private InputStream openResourceStream(URI uri)
  {
    // Runs the same mapping, persistence and stream-id chain as exists, logging each intermediate
    // value at debug level. It returns null as soon as any link is missing.
    ResourceInfo ri = getResourceInfo(uri);
    log.debug("ResourceInfo: " + String.valueOf(ri) + " for resourceURI: " + String.valueOf(uri));
    if (ri != null)
    {

      IResourcePersistence persistence = persistenceProvider.getPersistence(ri);
      if (persistence != null)
      {
        String resourceStreamID = persistenceProvider.getResourceInfoEncoder(persistence).getStreamId(ri);
        log.debug("ResourceStreamID: " + String.valueOf(resourceStreamID) + " for resourceInfo: "
                + String.valueOf(ri));
        InputStream resourceAsInputStream = persistence.getResourceAsInputStream(resourceStreamID);
        log.debug("InputStream: " + String.valueOf(resourceAsInputStream) + " for resourceStreamID: "
                + String.valueOf(resourceStreamID));
        if (resourceAsInputStream != null)
        {
          return resourceAsInputStream;
        }
      }
    }
    return null;
  }

  @Override
  public OutputStream createOutputStream(URI uri, Map<?, ?> options) throws IOException
  {
    ResourceInfo ri = getResourceInfo(uri);
    if (ri != null)
    {
      IResourcePersistence persistence = persistenceProvider.getPersistence(ri);
      if (persistence != null)
      {
        // Uses the same chain as exists: the encoder of the chosen persistence gives the id of the
        // stream to write.
        OutputStream os = persistence.getResourceAsOutputStream(persistenceProvider.getResourceInfoEncoder(persistence).getStreamId(ri));
        if (os != null)
        {
          return os;
        }
      }
    }
    // Reached if the URI is unmapped, no persistence owns it, or the persistence returns no
    // stream.
    throw new IllegalArgumentException("Output stream is not available for " + uri);
  }

  @Override
  public void delete(URI uri, Map<?, ?> options) throws IOException
  {
    ResourceInfo ri = getResourceInfo(uri);
    if (ri != null)
    {
      IResourcePersistence persistence = persistenceProvider.getPersistence(ri);
      if (persistence != null)
      {
        // Unmapped URIs, or ones with no persistence, leave the method without deleting anything
        // and without an error.
        persistence.deleteResource(persistenceProvider.getResourceInfoEncoder(persistence).getStreamId(ri));
      }
    }
  }

}
