package com.quadalin.ci.persistence.local.versioning;

import com.quadalin.ci.persistence.IAttachedProject;
import com.quadalin.ci.persistence.IProject;
import com.quadalin.ci.persistence.spi.IAttachedProjectVersioningServiceInternal;
import com.quadalin.ci.persistence.spi.IAttachedProjectStateService;
import com.quadalin.ci.persistence.versioning.Versioning;

/**
 * LocalVersioning is an utility class that contains useful methods regarding historical projects. E.g. methods that are able
 * to check if a project is historical even if it is not loaded in memory. 
 *
 */
public class LocalVersioning extends Versioning {

	/**
	 * Use this method to check if certain project is or will be historical. This method is able to check historical property of
	 * an attached project even if the project is not loaded, by checking the version marked to be loaded.
	 * 
	 * @param project Project that should be checked to be historical or not.
	 * @return boolean true -if given project is or will be historical or false otherwise
	 */
	public static boolean isOrWillBeHistorical(IProject project) {
		if (project instanceof IAttachedProject) {
			IAttachedProject attached = (IAttachedProject)project;
			// A loaded attached project reports its own historical state; the marked version only
			// matters before loading.
			if (attached.getService(IAttachedProjectStateService.class).isLoaded()) {
				return isHistorical(project);
			} else { // project is not loaded, so check the version marked to be loaded
				IAttachedProjectVersioningServiceInternal ver = project.getService(IAttachedProjectVersioningServiceInternal.class);
				// A missing versioning service counts as not historical. Any version marked to
				// load means the project will be historical.
				if (ver == null || ver.getVersionToLoad() == null) {
					return false;
				} else {
					return true;
				}
			}
		} else {
			return isHistorical(project);
		}
	}
		
	public static IHistoryBrowser openHistoryBrowser(IProject project) {
		IHistoryBrowserFactory fact = project.getService(IHistoryBrowserFactory.class);
		// Returns null when the project has no history browser factory, so callers must check.
		return fact == null ? null : fact.openHistoryBrowser();
	}
}
