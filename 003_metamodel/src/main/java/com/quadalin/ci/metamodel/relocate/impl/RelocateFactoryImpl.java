/*
 * Creates instances of the four relocate model classes. init, reached through
 * RelocateFactory.eINSTANCE, returns a factory already registered for the package's namespace URI,
 * or a fresh RelocateFactoryImpl when none is registered or the lookup throws. create maps a
 * requested EClass to the matching typed method by classifier ID, and each typed method constructs
 * its Impl class directly, since those constructors are protected and reachable from this package.
 */
package com.quadalin.ci.metamodel.relocate.impl;

import com.quadalin.ci.metamodel.relocate.ObjectIdentifier;
import com.quadalin.ci.metamodel.relocate.ObjectSnapshot;
import com.quadalin.ci.metamodel.relocate.ReferenceSnapshot;
import com.quadalin.ci.metamodel.relocate.RelocateFactory;
import com.quadalin.ci.metamodel.relocate.RelocatePackage;
import com.quadalin.ci.metamodel.relocate.UnresolvedProjectUsage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class RelocateFactoryImpl extends EFactoryImpl implements RelocateFactory
{
    public static final String copyright =
        " Copyright (c) 2010 Acme Software Ltd. All Rights Reserved.";

    public static RelocateFactory init()
    {
        try {
            RelocateFactory theRelocateFactory =
                (RelocateFactory) EPackage.Registry.INSTANCE.getEFactory("http://www.quadalin.com/ns/cameo/client/relocate/1.0");
            // A null result means nothing is registered under the URI yet, so control falls
            // through to building a new factory.
            if (theRelocateFactory != null) {
                return theRelocateFactory;
            }
        } catch (Exception exception) {
            // Any failure, such as a registered factory of another type failing the cast, is
            // logged and not rethrown, so init still returns a usable factory.
            EcorePlugin.INSTANCE.log(exception);
        }
        return new RelocateFactoryImpl();
    }

    public EObject create(EClass eClass)
    {
        switch (eClass.getClassifierID()) {
            case RelocatePackage.UNRESOLVED_PROJECT_USAGE:
                return createUnresolvedProjectUsage();
            case RelocatePackage.OBJECT_SNAPSHOT:
                return createObjectSnapshot();
            case RelocatePackage.REFERENCE_SNAPSHOT:
                return createReferenceSnapshot();
            case RelocatePackage.OBJECT_IDENTIFIER:
                return createObjectIdentifier();
            default:
                // An EClass whose classifier ID is outside 0 to 3, for example 4, ends here with
                // its name in the message.
                throw new IllegalArgumentException(new StringBuilder("The class '").append(eClass.getName()).append("' is not a valid classifier").toString());
        }
    }

    public UnresolvedProjectUsage createUnresolvedProjectUsage()
    {
        UnresolvedProjectUsageImpl unresolvedProjectUsage = new UnresolvedProjectUsageImpl();
        return unresolvedProjectUsage;
    }

    public ObjectSnapshot createObjectSnapshot()
    {
        ObjectSnapshotImpl objectSnapshot = new ObjectSnapshotImpl();
        return objectSnapshot;
    }

    public ReferenceSnapshot createReferenceSnapshot()
    {
        ReferenceSnapshotImpl referenceSnapshot = new ReferenceSnapshotImpl();
        return referenceSnapshot;
    }

    public ObjectIdentifier createObjectIdentifier()
    {
        ObjectIdentifierImpl objectIdentifier = new ObjectIdentifierImpl();
        return objectIdentifier;
    }

    public RelocatePackage getRelocatePackage()
    {
        return (RelocatePackage) getEPackage();
    }

    @Deprecated
    public static RelocatePackage getPackage()
    {
        return RelocatePackage.eINSTANCE;
    }

} // RelocateFactoryImpl
