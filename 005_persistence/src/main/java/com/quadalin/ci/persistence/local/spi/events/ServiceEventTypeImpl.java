/*
 * Value holder for a service event type: the name and service class given at construction are
 * returned unchanged.
 */
package com.quadalin.ci.persistence.local.spi.events;

public class ServiceEventTypeImpl implements ServiceEventType
{
	private String name;
	private Class<?> serviceClass;
	
	public ServiceEventTypeImpl(final String theName, final Class<?> theClass)
	{
		name = theName;
		serviceClass = theClass;
	}


	@Override
	public String getEventName()
	{
		return name;
	}

	@Override
	public Class<?> getService()
	{
		return serviceClass;
	}
}
