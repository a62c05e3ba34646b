/*
 * Describes a feature by name, version, namespace and an integer internal version.
 */
package com.quadalin.ci.persistence.features;

public interface IProjectFeatureDescriptor
{

    public String getName();

    public String getVersion();

    public String getNamespace();

    public int getInternalVersion();

}
