package com.quadalin.ci.persistence.spi;

import com.quadalin.ci.persistence.services.IProjectService;

/**
 * A project service used for mapping ResourceURIs to names and vice versa.
 */
public interface IResourceUriMapperService extends IResourceUriMapper, IProjectService
{
}
