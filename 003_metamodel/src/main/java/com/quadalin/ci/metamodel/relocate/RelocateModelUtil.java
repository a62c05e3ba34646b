/*
 * Gives static tests that split EObjects into two kinds: instances of ObjectIdentifier, and
 * everything else that is not null. The two ItemFilter constants wrap isIdentifier and isObject so
 * EListUtil can filter a list by kind, such as a reference snapshot's id-or-object list.
 */
package com.quadalin.ci.metamodel.relocate;

import com.quadalin.ci.metamodel.project.util.EListUtil;

import org.eclipse.emf.ecore.EObject;

public class RelocateModelUtil
{
    public static final EListUtil.ItemFilter<EObject> ID = new EListUtil.ItemFilter<EObject>() {
        public boolean isAcceptable(EObject obj) {
            return RelocateModelUtil.isIdentifier(obj);
        }
    };

    public static final EListUtil.ItemFilter<EObject> OBJECT = new EListUtil.ItemFilter<EObject>() {
        public boolean isAcceptable(EObject obj) {
            return RelocateModelUtil.isObject(obj);
        }
    };

    /**
     * Null is neither an object nor an identifier, so both filters reject null entries and
     * getObject returns null for them.
     */
    public static boolean isObject(EObject object)
    {
        return object != null && !isIdentifier(object);
    }

    public static EObject getObject(EObject object)
    {
        if (isObject(object)) {
            return object;
        }
        return null;
    }

    public static boolean isIdentifier(EObject object)
    {
        return getIdentifier(object) != null;
    }

    public static ObjectIdentifier getIdentifier(EObject object)
    {
        if (object instanceof ObjectIdentifier) {
            return (ObjectIdentifier) object;
        }
        return null;
    }
}
