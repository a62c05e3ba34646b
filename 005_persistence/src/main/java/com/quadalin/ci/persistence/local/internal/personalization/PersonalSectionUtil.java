/*
 * Checks users and supplies the user id used for personal sections, which is the constant default
 * id whatever repository is passed.
 */
package com.quadalin.ci.persistence.local.internal.personalization;

import com.quadalin.ci.persistence.IProjectRepository;
import com.quadalin.ci.persistence.IUser;

public class PersonalSectionUtil
{
    public static final String DEFAULT_USER_ID = "default";

    /**
     * A null user gives an IllegalArgumentException; a user whose id is null gives a
     * RuntimeException.
     */
    public static void checkUser(IUser user)
    {
        if (user == null)
        {
            throw new IllegalArgumentException("User is null");
        }
        else
        {
            String userId = user.getId();
            if (userId == null)
            {
                throw new RuntimeException("User ID is null");
            }
        }
    }

    public static String getDefaultUserId(IProjectRepository repository)
    {
        return DEFAULT_USER_ID;
    }
}
