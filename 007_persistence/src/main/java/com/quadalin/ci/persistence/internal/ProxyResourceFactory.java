package com.quadalin.ci.persistence.internal;

/**
 * Owner of the resource set of a local primary project: the registry of the project resources,
 * which the resolving and the non-resolving resource set hand to {@link ManagedResourceSetImpl}
 * and which the primary project then uses as its resource access manager.
 */
public class ProxyResourceFactory extends ProjectResourceRegistry {
}
