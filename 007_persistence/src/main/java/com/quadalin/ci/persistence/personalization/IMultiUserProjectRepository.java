package com.quadalin.ci.persistence.personalization;

import com.quadalin.ci.persistence.IUser;

/**
 * Interface for multiuser project repository.
 */
public interface IMultiUserProjectRepository {
	
	/**
	 * Gets the current user of the repository.
	 *
	 * @return IUser Return current user of the repository.
	 */
	IUser getCurrentUser();
}
