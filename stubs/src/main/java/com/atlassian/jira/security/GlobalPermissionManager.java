// Stand-in for JIRA: global permissions, from group membership. Not the real API.
package com.atlassian.jira.security;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;

import org.springframework.stereotype.Component;

@Component
public class GlobalPermissionManager {
    public static final String ADMINISTRATORS_GROUP = "jira-administrators";

    private final GroupManager groupManager;

    public GlobalPermissionManager(GroupManager groupManager) {
        this.groupManager = groupManager;
    }

    /** ADMINISTER: a member of jira-administrators. */
    public boolean hasPermission(GlobalPermissionKey permission, ApplicationUser user) {
        if (user == null || permission != GlobalPermissionKey.ADMINISTER) {
            return false;
        }
        return groupManager.isUserInGroup(user, groupManager.getGroup(ADMINISTRATORS_GROUP));
    }
}
