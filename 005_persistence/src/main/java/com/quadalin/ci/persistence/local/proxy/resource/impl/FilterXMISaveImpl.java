package com.quadalin.ci.persistence.local.proxy.resource.impl;

import com.quadalin.ci.persistence.local.internal.proxies.SubsetUtil;
import com.quadalin.ci.persistence.local.proxy.ValueFilter;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.impl.XMISaveImpl;
import org.w3c.dom.Element;

/**
 * XMI writer that leaves out objects and features outside the snapshot's persistent set.
 */
public class FilterXMISaveImpl extends XMISaveImpl {

	private ValueFilter persistentFeatureFilter;
	private SnapshotXMIResourceImpl snapshotResource;
	
	public FilterXMISaveImpl(XMLHelper helper,
			ValueFilter filter, SnapshotXMIResourceImpl resource) {
		super(helper);
		this.persistentFeatureFilter = filter;
		snapshotResource = resource;
	}

	public FilterXMISaveImpl(Map<?, ?> options, XMLHelper helper, String encoding, ValueFilter filter, SnapshotXMIResourceImpl resource) {
		super(options, helper, encoding);
		persistentFeatureFilter = filter;
		snapshotResource = resource;
	}
	
	public FilterXMISaveImpl(Map<?, ?> options, XMLHelper helper,
			String encoding, String xmlVersion,
			ValueFilter filter, SnapshotXMIResourceImpl resource) {
		super(options, helper, encoding, xmlVersion);
		persistentFeatureFilter = filter;
		snapshotResource = resource;
	}

	@Override
	protected boolean shouldSaveFeature(EObject o, EStructuralFeature f) {
		// The filter only narrows EMF's choice: a feature EMF would skip is never saved.
		boolean save= super.shouldSaveFeature(o, f);
		if(save) {
			return SubsetUtil.shouldKeepFeature(o, f, snapshotResource, persistentFeatureFilter);
		}
		return save;
	}

	@Override
	protected void saveElement(EObject o, EStructuralFeature f) {
		// A contained object outside the persistent set is left out together with everything under
		// it.
		if (snapshotResource.isPersistent(o)) {
			super.saveElement(o, f);
		}
	}
	
	/**
	 * Method body copied from XMISaveImpl
	 * added filtering for top level elements.
	 */
	@Override
	public Object writeTopObjects(List<? extends EObject> objects) {
		if (!toDOM) {
			// Save each root object
			doc.startElement("xmi:XMI");
			// Returned to the caller as the position of the xmi:XMI start tag.
			Object fileInfo = doc.mark();
			for (int i = 0, size = objects.size(); i < size; ++i) {
				EObject topObject = objects.get(i);
				// Non-persistent roots are skipped before any element is started, so they leave no
				// empty tag.
				if (!snapshotResource.isPersistent(topObject)) {
					continue;
				}
				EClass eClass = topObject.eClass();
				// A document root of extended metadata gets no element of its own; only its
				// features are written.
				if (extendedMetaData != null && featureTable.getDocumentRoot(eClass
					.getEPackage()) == eClass)
				{
					doc.startElement(null);
					root = topObject;
					saveFeatures(topObject);
					doc.addLine();
				} else {
					// The helper will get the namespace information from the extended meta data as needed.
					String qname = helper.getQName(eClass);
					doc.startElement(qname);
					root = topObject;
					saveElementID(topObject);
				}
			}
			doc.endElement();
			return fileInfo;
		} else {
			// Builds the XMI root element directly when saving to a DOM instead of a stream.
			Element docRoot = document.createElementNS("http://www.omg.org/XMI", "xmi:XMI");
			currentNode = document.appendChild(docRoot);
			for (int i = 0, size = objects.size(); i < size; ++i) {
				EObject topObject = objects.get(i);
				if (!snapshotResource.isPersistent(topObject)) {
					continue;
				}
				EClass eClass = topObject.eClass();
				// Populate the nameInfo structure with namespace and qualified name.
				helper.populateNameInfo(nameInfo, eClass);
				if (extendedMetaData != null && extendedMetaData.getDocumentRoot(eClass
					.getEPackage()) == eClass)
				{
					root = topObject;
					// The nameInfo will already have the proper namespace copied from the nameInfo that was populated above.
					Element element = document.createElementNS(nameInfo.getNamespaceURI(), nameInfo.getQualifiedName());
					currentNode = docRoot.appendChild(element);
					saveFeatures(topObject);
				} else {
					// The nameInfo will already have the proper namespace copied from the nameInfo that was populated above.
					Element element = document.createElementNS(nameInfo.getNamespaceURI(), nameInfo.getQualifiedName());
					currentNode = docRoot.appendChild(element);
					// Populate the correct handler with the xsi:type information, but don't add this as an actual attribute.
					handler.recordValues(currentNode, null, null, topObject);
					root = topObject;
					saveElementID(topObject);
				}
			}
			// DOM output has no stream mark to return.
			return null;
		}
	}

}
