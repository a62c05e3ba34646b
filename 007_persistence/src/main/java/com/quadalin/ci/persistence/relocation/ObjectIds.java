package com.quadalin.ci.persistence.relocation;

import com.quadalin.ci.persistence.features.IProjectFeatureHandler;
import com.quadalin.ci.persistence.relocate.IEObjectIDProvider;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Utility class to hide details about getting object ID.
 */
public class ObjectIds {

    /**
     * Get an object ID for a given object that was persisted by a specific feature
     * handler.
     */
    public static String getObjectId(EObject o, IProjectFeatureHandler fh) {
        String id;
        if (fh instanceof IEObjectIDProvider) {
            IEObjectIDProvider provider = (IEObjectIDProvider) fh;
            id = provider.getID(o);
        } else {
            id = EcoreUtil.getID(o);
        }
        return id;
    }
}
