package com.quadalin.ci.persistence.personalization;

import com.quadalin.ci.persistence.IProjectRepository;

/**
 * Utility class for multi user capabilities
 */
public class Users {
	
	/**
	 * Check if repository is multiuser and return multiuser repository. 
	 *
	 * @param repository project repository
	 * @return multi user repository supported by this repository, or <code>null</code> if multi user is not supported
	 */
	public static IMultiUserProjectRepository get(IProjectRepository repository) {
		// Returns the same repository cast, not a wrapper. A null repository fails instanceof and
		// yields null, like an unsupported one.
		if (repository instanceof IMultiUserProjectRepository) {
			return (IMultiUserProjectRepository) repository;
		}
		
		return null;
	}
}
