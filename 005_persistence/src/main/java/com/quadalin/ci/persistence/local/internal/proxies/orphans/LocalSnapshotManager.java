/*
 * Decides which resources and URIs need snapshots, builds snapshot resources around XMI resources,
 * and works out where each snapshot lives. Snapshot locations are resolved in a fixed order:
 * custom mappings first, then the project's URI mapper, then a configured root URI, and otherwise
 * the original URI with the snapshot extension appended. The value filters, handlers, load and
 * save options and custom mappings are mutable state kept on each instance. Options are copied
 * when set and handed out read-only.
 */
package com.quadalin.ci.persistence.local.internal.proxies.orphans;

import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.local.proxy.LocalProxyService;
import com.quadalin.ci.persistence.local.proxy.SnapshotHandler;
import com.quadalin.ci.persistence.local.proxy.SnapshotManager;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;
import com.quadalin.ci.persistence.local.proxy.resource.ProxySupporterResource;
import com.quadalin.ci.persistence.local.proxy.resource.impl.SnapshotXMIResourceImpl;
import com.quadalin.ci.persistence.local.spi.AbstractProject;
import com.quadalin.ci.persistence.local.spi.proxy.InternalLocalProxyService;
import com.quadalin.ci.persistence.local.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.xmi.XMIResource;

/**
 * Default SnapshotManager implementation.
 *
 */
public class LocalSnapshotManager implements SnapshotManager
{
  private static final String DEFAULT_SNAPSHOT_EXTENSION = "snapshot"; //$NON-NLS-1$

  private String snapshotExtension = DEFAULT_SNAPSHOT_EXTENSION;

  private URI snapshotRootUri = null;

  private Map<?, ?> loadOptions = null;

  private Map<?, ?> saveOptions = null;

  /**
   * One composite is passed to every snapshot this manager creates, so filters added or removed
   * later still affect those snapshots; with no sub filters it accepts every value.
   */
  private CompositeValueFilter valueFilter = new CompositeValueFilter();
 
  private List<SnapshotHandler> handlers = new ArrayList<SnapshotHandler>();

  private Map<URI, URI> customMappings = new HashMap<URI, URI>();

  private IProject project;

  public LocalSnapshotManager(IProject project)
  {
    this.project = project;
  }

  @Override
  public boolean isSnapshotRequired(Resource resource)
  {
    // createSnapshot relies on this check, so only ProxySupporterResource instances ever get a
    // snapshot.
    return resource instanceof ProxySupporterResource;
  }

  @Override
  public boolean isSnapshotRequired(URI uri)
  {
    // A null URI gives false; a URI with the "local" scheme, or one that EMF's URI.isFile reports
    // as a file, gives true.
    return (uri == null) ? false
                         : ("local".equals(uri.scheme()) || uri.isFile()); //$NON-NLS-1$
  }

  @Override
  public Resource createSnapshot(Resource resource, URI snapshotUri)
  {
    if (isSnapshotRequired(resource))
    {
      InternalLocalProxyService proxyService = null;
      // Without a project the snapshot is built with a null proxy service.
      if (project != null) 
      {
        proxyService = (InternalLocalProxyService) project.getService(LocalProxyService.class);
      }
      // The cast means a ProxySupporterResource that is not also an XMIResource fails here with
      // ClassCastException.
      return new SnapshotXMIResourceImpl((XMIResource) resource, snapshotUri, valueFilter, proxyService);
    }
    // Null tells the caller that no snapshot applies to this resource.
    return null;
  }

  @Override
  public URI getSnapshotRootURI()
  {
    return snapshotRootUri;
  }

  @Override
  public void setSnapshotRootURI(URI uri)
  {
    this.snapshotRootUri = uri;
  }

  @Override
  public String getSnapshotExtension()
  {
    return snapshotExtension;
  }

  @Override
  public void setSnapshotExtension(String snapshotExtension)
  {
    this.snapshotExtension = snapshotExtension;
  }

  @Override
  public URI getSnapshotURI(Resource resource)
  {
    return resource == null ? null : getSnapshotURI(resource.getURI());
  }

  @Override
  public URI getSnapshotURI(URI uri)
  {
    // containsKey is used rather than a null check, so a custom mapping wins over every other
    // rule, even when it maps to null.
    if (customMappings.containsKey(uri))
    {
      return customMappings.get(uri);
    }
    else if (project != null)
    {
      // These casts require the project to be an AbstractProject and its LocalProxyService to be
      // an InternalLocalProxyService, or a ClassCastException is thrown.
      AbstractProject localProject = (AbstractProject) project;
      return localProject.getUriMapper().getResourceURI(((InternalLocalProxyService)localProject.getService(LocalProxyService.class)).getProjectServiceDescriptor().getNamespace(),
          snapshotFileName(uri));
    }
    else if (snapshotRootUri != null)
    {
      // Only the last segment of the original URI is kept, so root file:/snap and uri
      // file:/a/b/model.xmi give file:/snap/model.xmi.snapshot; a URI with no segments throws
      // ArrayIndexOutOfBoundsException.
      URI newUri = URI.createURI(snapshotRootUri.toString()).appendSegment(uri.segments()[uri.segmentCount() - 1]);
      newUri = newUri.appendFileExtension(getSnapshotExtension());
      return newUri;
    }
    // Fallback when nothing else applies, for example file:/a/model.xmi becomes
    // file:/a/model.xmi.snapshot.
    return uri.appendFileExtension(getSnapshotExtension());
  }

  private String snapshotFileName(URI uri)
  {
    // Joins the resource ID from ResourceUtil and the extension with a dot; the project branch
    // uses this name under the project's namespace.
    String name = ResourceUtil.toID(uri) + "." + getSnapshotExtension(); //$NON-NLS-1$
    return name;
  }

  @Override
  public boolean snapshotExistsFor(URI uri)
  {
    // Resolves through getSnapshotURI, so existence is checked at the same location that the
    // mapping rules pick.
    URI snapshot = getSnapshotURI(uri);
    // Without a project the default URI converter is used.
    return (project == null ? URIConverter.INSTANCE : project.getResourceSet().getURIConverter()).exists(snapshot, null);
  }
  
  @Override
  public  String getSnapshotName(Resource resource)
  {
    // A null resource throws NullPointerException here.
    return getSnapshotStreamId(resource.getURI());
  }

  @Override
  public String getSnapshotStreamId(URI originalURI)
  {
    StringBuilder snapshotNameBuilder = new StringBuilder();
    // The extension is appended with no dot, so model.xmi with extension snapshot gives
    // "model.xmisnapshot", unlike the dotted names from getSnapshotURI.
    snapshotNameBuilder.append(originalURI.segments()[originalURI.segmentCount() - 1]);
    snapshotNameBuilder.append(getSnapshotExtension());
    return snapshotNameBuilder.toString();
  }

  @Override
  public void addValueFilter(ValueFilter filter)
  {
    // Null, or the composite itself, is rejected with IllegalArgumentException by the composite.
    valueFilter.addFilter(filter);
  }

  @Override
  public void removeValueFilter(ValueFilter filter)
  {
    valueFilter.removeFilter(filter);
  }

  @Override
  public Collection<? extends ValueFilter> getValueFilters()
  {
    // This is a read-only view, so it reflects filters added or removed afterwards.
    return valueFilter.getFilters();
  }

  @Override
  public void addValueFilters(Collection<? extends ValueFilter> filters)
  {
    valueFilter.addFilters(filters);
  }

  @Override
  public void removeValueFilters(Collection<? extends ValueFilter> filters)
  {
    valueFilter.removeFilters(filters);
  }

  @Override
  public Map<?, ?> getSnapshotSaveOptions()
  {
    // Null when no options were set, otherwise a read-only view of the manager's private copy.
    return saveOptions == null ? null : Collections.unmodifiableMap(saveOptions);
  }

  @Override
  public Map<?, ?> getSnapshotLoadOptions()
  {
    return loadOptions == null ? null : Collections.unmodifiableMap(loadOptions);
  }

  @Override
  public void setSnapshotSaveOptions(Map<?, ?> options)
  {
    // Copying the map keeps later changes to the caller's map from altering the stored options.
    if (options == null)
      saveOptions = null;
    else
      saveOptions = new HashMap<Object, Object>(options);
  }

  @Override
  public void setSnapshotLoadOptions(Map<?, ?> options)
  {
    if (options == null)
      loadOptions = null;
    else
      loadOptions = new HashMap<Object, Object>(options);
  }

  @Override
  public void addSnapshotHandler(SnapshotHandler handler)
  {
    // Duplicates are allowed; removeSnapshotHandler drops only the first equal entry.
    handlers.add(handler);
  }

  @Override
  public void removeSnapshotHandler(SnapshotHandler handler)
  {
    handlers.remove(handler);
  }

  @Override
  public List<SnapshotHandler> getSnapshotHandlers()
  {
    return Collections.unmodifiableList(handlers);
  }

  @Override
  public void addCustomMapping(URI key, URI value)
  {
    // A second mapping for the same key replaces the first.
    customMappings.put(key, value);
  }

  @Override
  public void removeCustomMappingFor(URI key)
  {
    customMappings.remove(key);
  }

  @Override
  public Map<URI, URI> getCustomMappings()
  {
    // A copy is returned, so changing it leaves the manager's mappings untouched.
    return new HashMap<URI, URI>(customMappings);
  }

}
