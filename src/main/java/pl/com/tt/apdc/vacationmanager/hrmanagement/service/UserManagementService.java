/*
 * Decides membership in the plugin's two roles and builds avatar links. ADMIN maps to JIRA's
 * global ADMINISTER permission. HR is looked up in the stored configuration and checked with
 * GroupManager. isLoggedUserInGroup applies the same check to the user of the current request.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.avatar.AvatarService;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

/**
 * Answers who belongs to the Vacation Manager's groups: HR is the group stored in the
 * configuration, ADMIN the JIRA administrators.
 */
@Named
public class UserManagementService {
    private final ConfigurationService configurationService;
    private final GroupManager groupManager;
    private final GlobalPermissionManager globalPermissionManager;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final AvatarService avatarService;

    @Inject
    public UserManagementService(ConfigurationService configurationService,
                                 @ComponentImport GroupManager groupManager,
                                 @ComponentImport GlobalPermissionManager globalPermissionManager,
                                 @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                                 @ComponentImport AvatarService avatarService) {
        this.configurationService = configurationService;
        this.groupManager = groupManager;
        this.globalPermissionManager = globalPermissionManager;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.avatarService = avatarService;
    }

    public boolean isUserInGroup(ApplicationUser user, VmGroup group) {
        // An anonymous request gives a null user, and a null user is in no group.
        if (user == null) {
            return false;
        }
        if (group == VmGroup.ADMIN) {
            // ADMIN has no stored group; the global administer permission alone decides.
            return globalPermissionManager.hasPermission(GlobalPermissionKey.ADMINISTER, user);
        }
        // The configuration is read on each call. If no HR group is stored, or its name does not
        // resolve, nobody counts as HR.
        Group configured = configurationService.getConfiguration().getGroup(group);
        return configured != null && groupManager.isUserInGroup(user, configured);
    }

    public boolean isLoggedUserInGroup(VmGroup group) {
        // Takes the current request's user from JiraAuthenticationContext, which is null when
        // nobody is logged in.
        return isUserInGroup(jiraAuthenticationContext.getLoggedInUser(), group);
    }

    public String getAvatarUrl(ApplicationUser loggedInUser, ApplicationUser user, Avatar.Size size) {
        // Converts the URI from AvatarService to text; the first user is the viewer and the second
        // the owner of the avatar.
        return avatarService.getAvatarURL(loggedInUser, user, size).toString();
    }
}
