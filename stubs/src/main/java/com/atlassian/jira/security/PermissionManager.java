// Stand-in for JIRA: project permissions, from the project's permission scheme. Not the real API.
package com.atlassian.jira.security;

import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.JiraPermissionHolderType;
import com.atlassian.jira.permission.PermissionGrantInput;
import com.atlassian.jira.permission.PermissionScheme;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.permission.ProjectPermissionKey;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;

import org.springframework.stereotype.Component;

@Component
public class PermissionManager {
    private final GlobalPermissionManager globalPermissionManager;
    private final GroupManager groupManager;
    private final PermissionSchemeManager permissionSchemeManager;

    public PermissionManager(GlobalPermissionManager globalPermissionManager, GroupManager groupManager,
                             PermissionSchemeManager permissionSchemeManager) {
        this.globalPermissionManager = globalPermissionManager;
        this.groupManager = groupManager;
        this.permissionSchemeManager = permissionSchemeManager;
    }

    /**
     * False for no user or no project; true for administrators; else the grants of the project's
     * scheme (ANYONE, APPLICATION_ROLE = any signed-in user, USER by name, GROUP by membership);
     * a project without a scheme lets any signed-in user in.
     */
    public boolean hasPermission(ProjectPermissionKey permission, Project project, ApplicationUser user) {
        if (user == null || project == null) {
            return false;
        }
        if (globalPermissionManager.hasPermission(GlobalPermissionKey.ADMINISTER, user)) {
            return true;
        }
        PermissionScheme scheme = permissionSchemeManager.getSchemeFor(project);
        if (scheme == null) {
            return true;
        }
        for (PermissionGrantInput grant : scheme.getGrants()) {
            if (permission.equals(grant.getPermission()) && grantedTo(grant, user)) {
                return true;
            }
        }
        return false;
    }

    private boolean grantedTo(PermissionGrantInput grant, ApplicationUser user) {
        JiraPermissionHolderType type = grant.getHolderType() == null ? null
                : JiraPermissionHolderType.fromKey(grant.getHolderType().getKey());
        if (type == null) {
            return false;
        }
        switch (type) {
            case ANYONE:
            case APPLICATION_ROLE:
                return true;
            case USER:
                return user.getName().equalsIgnoreCase(grant.getParameter());
            case GROUP:
                return groupManager.isUserInGroup(user, groupManager.getGroup(grant.getParameter()));
            default:
                return false;
        }
    }
}
