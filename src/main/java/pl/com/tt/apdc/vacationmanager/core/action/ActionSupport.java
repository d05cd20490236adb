/*
 * Base for the plugin's web actions. Every execute is gated on a view check and a valid license,
 * then on Browse Projects permission for the configured project. It also gives views helpers for
 * the current user, groups, links and avatars. The three services are field-injected, so they can
 * only be used once the framework has wired the action. Subclasses narrow access by overriding
 * hasPermissionsToView. The project is read from ConfigurationService on each call, not cached.
 */
package pl.com.tt.apdc.vacationmanager.core.action;

import com.atlassian.jira.avatar.Avatar;
import com.atlassian.jira.permission.GlobalPermissionKey;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.action.JiraWebActionSupport;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

import webwork.action.ActionContext;

@SuppressWarnings("serial")
public class ActionSupport extends JiraWebActionSupport {

    /**
     * Result names that execute returns instead of running the action; toString gives the string
     * the framework maps to a view.
     */
    public enum ACTION_TYPE {
        INVALID_LICENSE("invalid-license"),
        INVALID_PERMISSIONS("invalid-permissions");

        private String actionString;

        ACTION_TYPE(String actionString) {
            this.actionString = actionString;
        }

        public String toString() {
            return actionString;
        }
    }

    @Autowired
    protected ConfigurationService configurationService;
    @Autowired
    protected LicenseService licenseService;
    @Autowired
    protected UserManagementService userManagementService;

    private String action;

    /**
     * Hook for subclasses; the base allows everyone, so only the license and Browse Projects
     * checks apply unless it is overridden.
     */
    public boolean hasPermissionsToView() {
        return true;
    }

    @Override
    public String doDefault() throws Exception {
        super.doDefault();
        // The parent's result is discarded, so the default command always yields the "none"
        // result.
        return "none";
    }

    @Override
    public String execute() throws Exception {
        // Checks run in this order: view permission, then license, then the framework's execute. A
        // user without view rights gets the permissions result even when the license is also
        // invalid.
        if (!this.hasPermissionsToView()) {
            return ACTION_TYPE.INVALID_PERMISSIONS.toString();
        }

        if (!licenseService.isLicenseValid()) {
            return ACTION_TYPE.INVALID_LICENSE.toString();
        }

        return super.execute();
    }

    @Override
    protected String doExecute() throws Exception {
        // Reached through the framework's execute, so it runs only after both checks in execute
        // have passed.
        if (hasPermissions()) {
            return super.doExecute();
        }
        return "permissionviolation";
    }

    public boolean hasPermissions() {
        return getPermissionManager()
                .hasPermission(ProjectPermissions.BROWSE_PROJECTS, getProject(), getLoggedInUser());
    }

    public String getAction() {
        // Null becomes an empty string, so views can compare the value without a null check.
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ApplicationUser getUser() {
        return getLoggedInUser();
    }

    public boolean isAdmin() {
        return getGlobalPermissionManager().hasPermission(GlobalPermissionKey.ADMINISTER, getUser());
    }

    public String getRedirectToReferer() {
        HttpServletRequest httpServletRequest = ActionContext.getRequest();
        String referer = httpServletRequest.getHeader("referer");
        return getRedirect(referer);
    }

    public String getBaseUrl() {
        return getHttpRequest().getContextPath();
    }

    public String getProjectLink() {
        return getBaseUrl() + "/projects/" + configurationService.getConfiguration().getProjectKey();
    }

    public Project getProject() {
        return configurationService.getConfiguration().getProject();
    }

    public ConfigurationService getConfigurationService() {
        return this.configurationService;
    }

    public boolean isLoggedUserInGroup(VmGroup group) {
        return userManagementService.isUserInGroup(getLoggedInUser(), group);
    }

    public boolean isLoggedUserInGroup(String group) {
        // Converts by enum constant name, so the string must match a constant's name exactly; an
        // unknown name makes valueOf throw IllegalArgumentException.
        return isLoggedUserInGroup(VmGroup.valueOf(group));
    }

    public String getAvatarUrl(ApplicationUser user) {
        return userManagementService.getAvatarUrl(getLoggedInUser(), user, Avatar.Size.SMALL);
    }
}
