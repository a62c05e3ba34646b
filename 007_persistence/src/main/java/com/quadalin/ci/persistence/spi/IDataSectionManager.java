package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.metamodel.project.DataSection;
import com.quadalin.ci.persistence.services.IProjectService;

import java.util.Collection;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * A project service which manages the data sections contained in the project and the
 * resources containing them.
 */
public interface IDataSectionManager extends IProjectService
{
	/**
	 * Event type fired by this service before resources containing missing data sections are
	 * created.
	 */
	public static final ServiceEventType 	BEFORE_MISSING_SECTIONS_CREATED_EVENT_TYPE = new ServiceEventTypeImpl("BEFORE_MISSING_SECTIONS_CREATED", IDataSectionManager.class);
	/**
	 * Event fired by this service after a resource (and all its data sections) were removed from
	 * this service.
	 */
	public static final ServiceEventType 	REMOVE_MANAGED_RESOURCES_EVENT_TYPE = new ServiceEventTypeImpl("REMOVE_MANAGED_RESOURCES", IDataSectionManager.class);
	/**
	 * Event fired by this service after additional resources (and all theirs data sections) were
	 * added to this service.
	 */
	public static final ServiceEventType 	ADD_MANAGED_RESOURCES_EVENT_TYPE = new ServiceEventTypeImpl("ADD_MANAGED_RESOURCES", IDataSectionManager.class);

	/**
	 * @param resource A resource to access data sections from
	 * @return A data section contained in the given resource, <code>null</code> if no data section
	 *         found in that resource
	 */
	public abstract DataSection getSection(Resource resource);

	/**
	 * @param dataSection A data section you want resource of
	 * @return A resource containing given data section, <code>null</code> if no resource found
	 */
	public abstract Resource getResource(DataSection dataSection);

	/**
	 * Returns all the resources controlled by this service that contain data sections.
	 */
	public abstract Collection<Resource> getResources();

	/**
	 * @param uri the resource URI of the data section
	 */
	public DataSection getSection(URI uri);

}
