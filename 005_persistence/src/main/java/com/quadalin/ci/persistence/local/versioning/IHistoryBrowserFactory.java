/*
 * Project service that opens an IHistoryBrowser; when a project lacks it, LocalVersioning returns
 * null.
 */
package com.quadalin.ci.persistence.local.versioning;

import com.quadalin.ci.persistence.services.IProjectService;

public interface IHistoryBrowserFactory extends IProjectService {
	IHistoryBrowser openHistoryBrowser();
}
