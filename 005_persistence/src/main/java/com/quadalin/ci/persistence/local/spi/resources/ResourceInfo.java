/*
 * Value object that identifies a physical resource by user id, namespace and resource name, any of
 * which may be null. Each string is passed through StringIntern.optionalIntern on construction.
 * The fields are not changed afterwards, and equals and hashCode cover all three parts, with two
 * nulls counting as equal, so instances can serve as map or set keys.
 */
package com.quadalin.ci.persistence.local.spi.resources;

import com.quadalin.ci.StringIntern;

public class ResourceInfo
{
    private String userId;
    private String namespace;
    private String resourceName;

    public ResourceInfo(String userId, String namespace, String resourceName)
    {
        super();
        this.userId = StringIntern.optionalIntern(userId);
        this.namespace = StringIntern.optionalIntern(namespace);
        this.resourceName = StringIntern.optionalIntern(resourceName);
    }

    /**
     * @return the userId
     */
    public String getUserId()
    {
        return userId;
    }

    /**
     * @return the namespace
     */
    public String getNamespace()
    {
        return namespace;
    }

    /**
     * @return the resourceName
     */
    public String getResourceName()
    {
        return resourceName;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-multiplier combination over namespace, resourceName and userId, with
        // null contributing 0, so it stays consistent with equals.
        result = prime * result + ((namespace == null) ? 0 : namespace.hashCode());
        result = prime * result + ((resourceName == null) ? 0 : resourceName.hashCode());
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        // The check uses instanceof, so a subclass instance can equal a ResourceInfo that has the
        // same three parts.
        if (!(obj instanceof ResourceInfo)) return false;
        ResourceInfo other = (ResourceInfo)obj;
        if (namespace == null)
        {
            if (other.namespace != null) return false;
        }
        else if (!namespace.equals(other.namespace)) return false;
        if (resourceName == null)
        {
            if (other.resourceName != null) return false;
        }
        else if (!resourceName.equals(other.resourceName)) return false;
        if (userId == null)
        {
            if (other.userId != null) return false;
        }
        else if (!userId.equals(other.userId)) return false;
        return true;
    }

    @Override
    public String toString()
    {
        // Namespace "a", name "b" and user "u" give "a.b[u]"; without a user, the result is "a.b".
        // A null namespace or name prints as "null".
        String info = namespace + "." + resourceName;
        if (userId != null) info += "[" + userId + "]";
        return info;
    }
}
