package com.quadalin.ci.persistence.internal;

/**
 * The access manager that owns a project resource set: the set asks it before it loads a resource.
 */
public interface ResourceSetOwner extends ResourceAccessManager {
}
