/*
 * Resolves the id of the user a project repository works for. When Users.get yields a multi-user
 * repository, its current user is checked by validateUser and that user's id is returned;
 * otherwise the constant "default" id is returned.
 */
package com.quadalin.ci.persistence.personaldata;

import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IUser;
import com.quadalin.ci.persistence.personalization.IMultiUserProjectRepository;
import com.quadalin.ci.persistence.personalization.Users;

/**
 * Utility to get current user.
 */
public class CurrentUserUtil {

    public static final String defaultUserId = "default";

    /**
     * A null user raises IllegalArgumentException but a null id raises a plain RuntimeException,
     * so callers catching only one of these types will miss the other.
     */
    public static void validateUser(IUser user) {
        if (user == null) {
            throw new IllegalArgumentException("User is null");
        }
        String userId = user.getId();
        if (userId == null) {
            throw new RuntimeException("User ID is null");
        }
    }

    public static String getCurrentUserId(IProjectRepository projectRepository) {
        IMultiUserProjectRepository multiUserRepository = Users.get(projectRepository);
        if (multiUserRepository != null) {
            IUser currentUser = multiUserRepository.getCurrentUser();
            validateUser(currentUser);
            return currentUser.getId();
        } else {
            return defaultUserId;
        }

    }
}
