/*
 * A project service whose single method opens a history browser.
 */
package com.quadalin.ci.persistence.versioning;

import com.quadalin.ci.persistence.services.IProjectService;

public interface IHistoryBrowserFactory extends IProjectService {
    IHistoryBrowser openHistoryBrowser();
}
