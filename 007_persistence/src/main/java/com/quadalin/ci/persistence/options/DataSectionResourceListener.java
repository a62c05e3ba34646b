/*
 * Listens to service-bus events from a data section manager; when managed resources are added or
 * removed, it registers the project with the resource access manager again.
 */
package com.quadalin.ci.persistence.options;

import com.quadalin.ci.persistence.spi.AbstractProject;
import com.quadalin.ci.persistence.spi.IDataSectionManager;
import com.quadalin.ci.persistence.spi.ServiceBusEvent;
import com.quadalin.ci.persistence.spi.ServiceEventListener;

public class DataSectionResourceListener implements ServiceEventListener
{

    AbstractProject project;

    public DataSectionResourceListener(AbstractProject project)
    {
        this.project = project;
    }

    @Override
    public void notify(ServiceBusEvent event)
    {
        // Events from any other source are ignored, even when their type matches.
        if (!(event.getSource() instanceof IDataSectionManager))
        {
            return;
        }

        if (event.getEventType().equals(IDataSectionManager.ADD_MANAGED_RESOURCES_EVENT_TYPE)
                || event.getEventType().equals(IDataSectionManager.REMOVE_MANAGED_RESOURCES_EVENT_TYPE))
        {
            project.registerProjectInResourceAccessManager();
        }
    }

}
