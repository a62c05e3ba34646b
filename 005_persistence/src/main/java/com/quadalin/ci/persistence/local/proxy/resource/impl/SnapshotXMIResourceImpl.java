package com.quadalin.ci.persistence.local.proxy.resource.impl;

import com.quadalin.ci.persistence.local.internal.proxies.DefaultPersistentObjectProvider;
import com.quadalin.ci.persistence.local.proxy.PersistentObjectProvider;
import com.quadalin.ci.persistence.local.proxy.SubsetProvider;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;
import com.quadalin.ci.persistence.local.proxy.resource.SnapshotXMIResource;
import com.quadalin.ci.persistence.local.spi.proxy.PackageURIRemapperSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import org.apache.commons.collections.map.ReferenceMap;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.XMLLoad;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.XMLSave;
import org.eclipse.emf.ecore.xmi.impl.XMIHelperImpl;
import org.eclipse.emf.ecore.xmi.impl.XMILoadImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Resource which is used as implementation for snapshot creation.
 * it can by initialized by filter which by provided mechanism
 * allows skip some kind of attributes.
 * 
 */
public class SnapshotXMIResourceImpl extends XMIResourceImpl implements SnapshotXMIResource, SubsetProvider {


    static final Logger LOGGER = Logger.getLogger(SnapshotXMIResourceImpl.class);

    /**
     * The resource being snapshotted; its resource set supplies the URI converter and the other
     * resources.
     */
    XMIResource original;
	private ValueFilter persistentFeatureFilter;
	/**
	 * True only inside doSave; it switches getContents to the provider's filtered list.
	 */
	private boolean saving;

	private PersistentObjectProvider persistentObjectProvider = new DefaultPersistentObjectProvider();

	/**
	 * Non-null only during doSave; isPersistent throws outside it.
	 */
	private Set<EObject> persistentObjects;
	/**
	 * URI -> EObject map of the saved objects.
	 * weak references to the values.
	 */
	private Map<URI, EObject> objectMap = new ReferenceMap(
			ReferenceMap.HARD, ReferenceMap.WEAK
		);
	/**
	 * Remaps package namespace URIs on load. Can be <code>null</code>.
	 */
	PackageURIRemapperSupport packageURIRemapper;
	/**
	 * Ids of the root objects. Can by <code>null</code>.
	 * see useUUIDs method.
	 */
	private Set<String> rootObjects = null;

	public SnapshotXMIResourceImpl(
			XMIResource originalResource,
			URI filteredResourceUri,
			ValueFilter filter) {
		this(originalResource, filteredResourceUri, filter, null);
	}

	public SnapshotXMIResourceImpl(
			XMIResource originalResource,
			URI filteredResourceUri,
			ValueFilter filter,
			@CheckForNull PackageURIRemapperSupport packageURIRemapper) {
		super(filteredResourceUri);
		this.original = originalResource;
		this.persistentFeatureFilter = filter;
		this.packageURIRemapper = packageURIRemapper;
		// Points the intrinsic id map at the resource's own id map, so both lookups share one
		// table.
		setIntrinsicIDToEObjectMap(getIDToEObjectMap());
	}

	/**
     * Returns the {@link EObject} for the given ID from the intrinsic ID map.
	 * <p>
	 * Returns <code>null</code> when the ID is not known.
     */
	@Override
	protected EObject getEObjectByID(String id)
	  {
	    Map<String, EObject> map = getIntrinsicIDToEObjectMap();
	    if (map != null)
	    {
			EObject eObject = map.get(id);
	      if (eObject != null)
	      {
	        return eObject;
	      }
	    }
	    return null;
	  }

	@Override
	protected XMLSave createXMLSave() {
		// The helper is built on the original resource, so hrefs are computed against it.
		return new FilterXMISaveImpl(
				new XMIHelperImpl(original) {
					@Override
					public String getHREF(EObject obj){
						// Hrefs to objects saved in this same snapshot are cut to their fragment,
						// e.g. "a.xmi#id7" becomes "#id7".
						String href = super.getHREF(obj);
						if (isPersistent(obj) && (href != null)) {
							int localIdx = href.indexOf("#");
							// A href that already starts with '#' has index 0 and is returned
							// unchanged.
							if (localIdx > 0) {
								return href.substring(localIdx);
							}
						}
						return href;
					}
				},
				persistentFeatureFilter,
				this
			);
	}

	
	@Override
	public void doLoad(InputStream inputStream, Map<?,?> options) throws IOException {
		final Map<?,?> usedOptions;
		// Idref resolution is always deferred; the deferral entry is merged into any caller
		// options.
		if ( options == null ) {
			usedOptions = Collections.singletonMap(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE);
		} else {
			usedOptions = mergeMaps(options,
					Collections.singletonMap(XMLResource.OPTION_DEFER_IDREF_RESOLUTION, Boolean.TRUE));
		}
		super.doLoad(inputStream, usedOptions);
	}

	@Override
	protected XMLHelper createXMLHelper() {
		return new XMIHelperImpl(this) {
			@Override
			public String getURI(String prefix) {
				String uri = super.getURI(prefix);
				// The remapper may be null; a null result keeps the namespace URI as read.
				if (packageURIRemapper != null) {
					String remappedUri = packageURIRemapper.remap(uri);
					if (remappedUri != null) {
						return remappedUri;
					}
				}
				return uri;
			}
		};
	}
	
	@Override
	protected XMLLoad createXMLLoad() {
		return new XMILoadImpl(createXMLHelper()) {
			@Override
			protected DefaultHandler makeDefaultHandler() {
				ProxyReadHandlerImpl proxyReadHandlerImpl = new ProxyReadHandlerImpl(resource, helper, options);
				// A subclass returning false from useUUIDs gets the proxy handler alone; otherwise
				// the root handler wraps it with root ids that may be null.
				if (!useUUIDs()) {
					return proxyReadHandlerImpl;
				}
				return new RootReadHandlerImpl(
						resource, getRootObjects(), proxyReadHandlerImpl);
			}
		};
	}

	/**
	 * Produce string representation of the structural feature.
	 * Structural features are in fact unique per typed element(s).
	 * @param feature attribute,operation or reference
	 * @return assigned feature name
	 */
	static String getFeatureName(EStructuralFeature feature) {
		EClass containingClass = feature.getEContainingClass();
		// e.g. feature "name" in class "Element" gives "Element.name"; with no containing class
		// just "name".
		return containingClass != null ? containingClass.getName() + '.' + feature.getName() : feature.getName();
	}

	/**
	 * during save, snapshot resource uses original resource to access
	 * resource contents. It allows saving resource contents using EList interface
	 * (which should return filtered set). 
	 * @throws IOException 
	 */
	@Override
	public void doSave(OutputStream outputStream, Map<?, ?> options)
			throws IOException {
		// saving must be set before super.doSave reads getContents; finally resets both fields so
		// a failed save leaves no stale set.
		saving = true;
		try {
			initPersistentObjects();
			super.doSave(outputStream, options);
		} finally {
			persistentObjects = null;
			saving = false;
		}
	}

	/**
	 * during save, snapshot resource uses original resource to access
	 * resource contents. It allows saving resource contents using EList interface
	 * (which should return filtered set). 
	 * @throws IOException 
	 */
	@Override
	public void doSave(Writer writer, Map<?, ?> options)
			throws IOException {
		// Same sequence as the stream variant.
		saving = true;
		try {
			initPersistentObjects();
			super.doSave(writer, options);
		} finally {
			persistentObjects = null;
			saving = false;
		}
	}

	/**
	 * Uses the URI converter of the original resource set when available.
	 */
	@Override
	protected URIConverter getURIConverter() {
		// Falls back to this resource's own converter when original or its resource set is
		// missing.
		if (original != null) {
			ResourceSet resourceSet = original.getResourceSet();
			if (resourceSet != null) {
				return resourceSet.getURIConverter();
			}
		}
		return super.getURIConverter();
	}

	@Override
	public EList<EObject> getContents() {
		// Outside a save, or with a null provider, the unfiltered contents are returned.
		if (saving) {
			if (persistentObjectProvider != null) {
				return persistentObjectProvider
						.getContents(original, persistentFeatureFilter);
			}
		}
		return super.getContents();
	}

	private void initPersistentObjects() {
		// Map and set are rebuilt on every save, so entries from an earlier save never mix in.
		objectMap.clear();
		persistentObjects = new HashSet<EObject>();

		// A null provider given through setPersistentObjectProvider falls back to the default
		// here.
		PersistentObjectProvider persistentObjectProvider = this.persistentObjectProvider;
		if (persistentObjectProvider == null) {
			persistentObjectProvider = new DefaultPersistentObjectProvider();
		}
		// Requires original to belong to a resource set.
		ResourceSet resourceSet = original.getResourceSet();
		Collection<Resource> allResources = new ArrayList<Resource>(resourceSet.getResources());
		// The provider gets every other resource of the set, but not original itself.
		allResources.remove(original);

		persistentObjects.addAll(persistentObjectProvider
				.getPersistentObjects(original, allResources, persistentFeatureFilter));
		
		for (EObject eObject : persistentObjects) {
			// Values are weak, so this map does not keep saved objects alive.
			objectMap.put(EcoreUtil.getURI(eObject), eObject);
		}
	}

	/**
	 * Valid only during doSave; used by the save helper and FilterXMISaveImpl.
	 */
	boolean isPersistent(EObject obj) {
		if (persistentObjects == null) {
			throw new IllegalStateException("persistent objects are initialized on save only.");
		}
		return persistentObjects.contains(obj);
	}

	@Override
	public boolean isPartOfSubset(EObject object) {
		return isPersistent(object);
	}

	/**
	 * Subclasses override this to load without root-id wrapping.
	 */
	protected boolean useUUIDs() {
		return true;
	}

	@Override
	public Map<URI, EObject> getSavedObjectMap() {
		// Live map, cleared and refilled on each save.
		return objectMap;
	}

	@Override
	public void setPersistentObjectProvider(
			PersistentObjectProvider persistentObjectProvider) {
		// null is allowed: saving then uses the default provider and getContents the unfiltered
		// list.
		this.persistentObjectProvider = persistentObjectProvider;
	}

	@Override
	public XMIResource getOriginal() {
		return original;
	}

	/**
	 * @return the rootObjectIds
	 */
	@Override
	public Set<String> getRootObjects() {
		return rootObjects;
	}

	/**
	 * @param rootObjectIds the rootObjectIds to set
	 */
	@Override
	public void setRootObjects(Set<String> rootObjectIds) {
		rootObjects = rootObjectIds;
	}
}
