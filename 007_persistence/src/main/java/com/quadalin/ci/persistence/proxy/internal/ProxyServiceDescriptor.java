/*
 * Descriptor that carries only a namespace string; ProxyManagerServiceImpl creates one with the
 * namespace "proxy".
 */
package com.quadalin.ci.persistence.proxy.internal;

import com.quadalin.ci.persistence.spi.IProjectServiceDescriptor;

public class ProxyServiceDescriptor implements IProjectServiceDescriptor
{
	private final String namespace;

	public ProxyServiceDescriptor(String namespace)
	{
		this.namespace = namespace;
	}

	@Override
	public String getNamespace()
	{
		return namespace;
	}


}
