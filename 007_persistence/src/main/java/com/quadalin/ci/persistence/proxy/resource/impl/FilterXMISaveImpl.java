/*
 * An XMI serializer that writes only what a snapshot resource keeps. A feature is saved only when
 * both the standard XMI rule and ProxyObjectUtil.isRetained accept it; isRetained is given the
 * snapshot and the value filter. A nested element is written only if the snapshot reports it as
 * persistent. writeTopObjects writes the root elements, and in text mode it skips those that are
 * not persistent.
 */
package com.quadalin.ci.persistence.proxy.resource.impl;

import com.quadalin.ci.persistence.proxyinternal.ProxyObjectUtil;
import com.quadalin.ci.persistence.proxy.ValueFilter;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.impl.XMISaveImpl;
import org.w3c.dom.Element;

public class FilterXMISaveImpl extends XMISaveImpl {
    private ValueFilter persistentFeatureFilter;
    private SnapshotXMIResourceImpl snapshotResource;

    public FilterXMISaveImpl(Map<?, ?> map, XMLHelper helper, String encoding, ValueFilter persistentFeatureFilter,
            SnapshotXMIResourceImpl snapshotResource) {
        super(map, helper, encoding);
        this.persistentFeatureFilter = persistentFeatureFilter;
        this.snapshotResource = snapshotResource;
    }

    public FilterXMISaveImpl(Map<?, ?> map, XMLHelper helper, String encoding, String xmlVersion,
            ValueFilter persistentFeatureFilter, SnapshotXMIResourceImpl snapshotResource) {
        super(map, helper, encoding, xmlVersion);
        this.persistentFeatureFilter = persistentFeatureFilter;
        this.snapshotResource = snapshotResource;
    }

    public FilterXMISaveImpl(XMLHelper helper, ValueFilter persistentFeatureFilter,
            SnapshotXMIResourceImpl snapshotResource) {
        super(helper);
        this.persistentFeatureFilter = persistentFeatureFilter;
        this.snapshotResource = snapshotResource;
    }

    @Override
    protected boolean shouldSaveFeature(EObject object, EStructuralFeature feature) {
        // The standard check runs first, so isRetained is consulted only for features XMI would
        // save anyway. A false from super returns false without asking the snapshot.
        boolean shouldSaveFeature = super.shouldSaveFeature(object, feature);
        if (shouldSaveFeature) {
            return ProxyObjectUtil.isRetained(object, feature, snapshotResource, persistentFeatureFilter);
        }
        return shouldSaveFeature;
    }

    @Override
    protected void saveElement(EObject object, EStructuralFeature feature) {
        // An element that is not persistent is left out together with everything nested beneath
        // it.
        if (snapshotResource.isPersistent(object)) {
            super.saveElement(object, feature);
        }
    }

    /**
     * When writing to a stream, only persistent top objects are written.
     */
    public Object writeTopObjects(List<? extends EObject> list) {
        if (!toDOM) {
            doc.startElement("xmi:XMI");
            // The position right after the opening xmi:XMI tag is returned, so the caller can
            // insert content at that point.
            Object mark = doc.mark();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                EObject object = list.get(i);
                // Top objects that are not persistent are skipped entirely, including their
                // element tag.
                if (snapshotResource.isPersistent(object)) {
                    EClass ec = object.eClass();
                    // A document-root class from extended metadata gets an unnamed element with
                    // its features saved inline. Any other object gets an element named by its
                    // qualified class name.
                    if (extendedMetaData != null && featureTable.getDocumentRoot(ec.getEPackage()) == ec) {
                        doc.startElement(null);
                        root = object;
                        saveFeatures(object);
                        doc.addLine();
                    } else {
                        String qName = helper.getQName(ec);
                        doc.startElement(qName);
                        root = object;
                        saveElementID(object);
                    }
                }
            }
            doc.endElement();
            return mark;
        }
        // The DOM branch makes no persistence check, so every top object in the list gets an
        // element; nested elements still pass through saveElement.
        Element element = document.createElementNS("http://www.omg.org/XMI", "xmi:XMI");
        currentNode = document.appendChild(element);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            EObject object = list.get(i);
            EClass ec = object.eClass();
            helper.populateNameInfo(nameInfo, ec);
            if (extendedMetaData != null && extendedMetaData.getDocumentRoot(ec.getEPackage()) == ec) {
                root = object;
                currentNode = element.appendChild(document.createElementNS(nameInfo.getNamespaceURI(),
                        nameInfo.getQualifiedName()));
                saveFeatures(object);
            } else {
                currentNode = element.appendChild(document.createElementNS(nameInfo.getNamespaceURI(),
                        nameInfo.getQualifiedName()));
                // Lets the DOM handler link the new node to its object.
                handler.recordValues(currentNode, null, null, object);
                root = object;
                saveElementID(object);
            }
        }
        // DOM output has no mark, so null is returned.
        return null;
    }
}
