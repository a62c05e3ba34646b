/*
 * Cache key made of a project and a share point ID; getName returns the share point ID, and
 * equality comes from KeyPair.
 */
package com.quadalin.ci.persistence.local.internal.mounting2;

import com.quadalin.ci.persistence.IProject;

public class ProjectKey
    extends KeyPair<IProject,String>
{
    public ProjectKey(IProject project, String sharePointID)
    {
        super(project, sharePointID);
    }
    
    public IProject getProject()
    {
        return this.first;
    }
    
    public String getName()
    {
        return this.second;
    }
}
