/*
 * Handles an admin form that saves the HR group into the plugin configuration and can then rebuild
 * the project's issue security and permission schemes around that group. Validation and execution
 * both act only when the submitted action matches "Save", ignoring case; validation rejects a
 * missing or unknown group. Execution stores a copy of the configuration whose new group map holds
 * only the HR entry. When modifyScheme is true it then rebuilds the schemes, which read the groups
 * back from configurationService. Any other action just renders the form with "success".
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.initialsetup.CreateVacationManagerConfiguration;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.IssueSecurityDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.PermissionDefinition;

/**
 * Action for configure Vacation Manager groups. Saves the HR group and, optionally, recreates the project's issue security
 * and permission schemes for it.
 */
public class ConfigureGroups extends ActionSupport {
    /**
     * Compared with the action name in both doValidation and doExecute, and exposed through
     * getSaveBtnVal so the button label and the check use the same text.
     */
    private final String saveBtnVal = "Save";
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final GroupManager groupManager;
    private final CreateVacationManagerConfiguration createVacationManagerConfiguration;
    private final PermissionSchemeManager permissionSchemeManager;
    private final I18nHelper i18nHelper;
    /**
     * Stays null until the form submits a value; getGroupHr then falls back to the configured HR
     * group name.
     */
    private String groupHr;
    /**
     * Defaults to true, so the schemes are rebuilt on save unless the request sets this flag to
     * false.
     */
    private Boolean modifyScheme = true;

    /**
     * Constructor
     * 
     * @param configurationService {@link ConfigurationService}
     * @param configurationManagerService {@link ConfigurationManagerService}
     * @param groupManager {@link GroupManager}
     * @param createVacationManagerConfiguration {@link CreateVacationManagerConfiguration}
     * @param permissionSchemeManager {@link PermissionSchemeManager}
     * @param i18nHelper {@link I18nHelper}
     */
    @Autowired
    public ConfigureGroups(
            final ConfigurationService configurationService, final ConfigurationManagerService configurationManagerService, final GroupManager groupManager,
            final CreateVacationManagerConfiguration createVacationManagerConfiguration, @ComponentImport final PermissionSchemeManager permissionSchemeManager,
            @ComponentImport final I18nHelper i18nHelper) {
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.groupManager = groupManager;
        this.createVacationManagerConfiguration = createVacationManagerConfiguration;
        this.permissionSchemeManager = permissionSchemeManager;
        this.i18nHelper = i18nHelper;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Only administrators may open or submit this form.
        if (isAdmin()) {
            return true;
        }

        return false;
    }

    @Override
    protected String doExecute() throws Exception {

        // The groups are saved before the schemes are rebuilt because updateSchemes reads the
        // groups from configurationService rather than from groupHr.
        if (getAction() != null && getAction().compareToIgnoreCase(saveBtnVal) == 0) {
            updateConfigurationGroups();
            if (modifyScheme) {
                updateSchemes();
            }
            // After a save the user goes back to the main configuration page; without a save the
            // form is rendered.
            return getRedirect("VacationManager.ConfigureVacationManager.jspa");
        }

        return "success";
    }

    @Override
    protected void doValidation() {
        if (getAction() != null && getAction().equalsIgnoreCase(saveBtnVal)) {
            // The null check comes first so groupExists is never called with a null name.
            if (groupHr == null || !groupManager.groupExists(groupHr)) {
                getErrors().put("groupHrValidator", i18nHelper.getText("vacationmanager.action.error.group.not.exists"));
            }
        }
    }

    private void updateProjectSecurityScheme() {
        Project project = configurationService.getConfiguration().getProject();
        // The scheme name is built from the project key, so each project gets its own scheme name.
        IssueSecurityDefinition issueSecurityDefinition = new IssueSecurityDefinition(i18nHelper.getText("vacationmanager.initialsetup.issue.security.scheme.name", project.getKey()),
                i18nHelper.getText("vacationmanager.default.security.scheme.description"));

        // Defines one default level that grants access to the assignee, the reporter and the HR
        // group. Its name must match the literal looked up in mapOldSchemeSecurityLevelsToNew, or
        // that lookup finds a different level or none.
        issueSecurityDefinition.addSecurityLevel("User, Supervisor and HR admins", "Default Vacation Manager plugin Security Scheme").setDefaultLevel()
                .addRole(IssueSecurityDefinition.IssueSecurityRole.USER_ASSIGNEE).addRole(IssueSecurityDefinition.IssueSecurityRole.USER_REPORTER)
                .addRole(IssueSecurityDefinition.IssueSecurityRole.GROUP_HR);

        // The new scheme is built from the stored groups. The old scheme id is read in the
        // argument list before assignment, so it still names the project's previous scheme when
        // the level mapping is built.
        Scheme schemeCreated = createVacationManagerConfiguration.createIssueSecurityScheme(issueSecurityDefinition, configurationService.getConfiguration().getGroups());
        createVacationManagerConfiguration.getIssueSecurityService().assignSecuritySchemeToProject(project, schemeCreated,
                mapOldSchemeSecurityLevelsToNew(createVacationManagerConfiguration.getIssueSecurityService().getIssueSecuritySchemeManager().getSchemeIdFor(project), schemeCreated.getId()));
    }

    /**
     * Maps every level of the old scheme to the single level of the new scheme. For example, old
     * levels 10 and 11 give {10 → n, 11 → n}, where n is the new level's id. An old scheme with no
     * levels yields an empty map.
     */
    private Map<Long, Long> mapOldSchemeSecurityLevelsToNew(Long oldSchemeId, Long newSchemeId) {
        Map<Long, Long> map = new HashMap<>();
        List<IssueSecurityLevel> securityLevels = createVacationManagerConfiguration.getIssueSecurityService().getIssueSecurityLevelManager().getIssueSecurityLevels(oldSchemeId);
        for (IssueSecurityLevel securityLevel: securityLevels) {
            map.put(securityLevel.getId(), createVacationManagerConfiguration.getIssueSecurityService().getIssueSecurityLevelManager()
                    .getSecurityLevelByNameAndSchema("User, Supervisor and HR admins", newSchemeId).getId());
        }
        return map;
    }

    private void updateConfigurationGroups() {

        // Copies the current configuration and gives it a group map that holds only the HR entry,
        // then stores the copy.
        ConfigurationBean updatedConfig = new ConfigurationBean(configurationService.getConfiguration());
        Map<VmGroup, String> newGroups = new HashMap<>();
        newGroups.put(VmGroup.HR, groupHr);
        updatedConfig.setGroups(newGroups);
        configurationManagerService.put(updatedConfig);
    }

    private void updateProjectPermissionScheme() {
        Project project = configurationService.getConfiguration().getProject();

        // The project's existing permission schemes are removed before the replacement is created.
        permissionSchemeManager.removeSchemesFromProject(project);

        PermissionDefinition pd = new PermissionDefinition(
                i18nHelper.getText("vacationmanager.initialsetup.permission.scheme.name", project.getKey()),
                i18nHelper.getText("vacationmanager.default.permission.scheme.description"));
        // The grants are built from the current user and the stored groups, which already include
        // the HR group saved just before.
        pd.setPermissionGrantList(createVacationManagerConfiguration.getBuildedPermissionGrantList(getUser(), configurationService.getConfiguration().getGroups()));
        createVacationManagerConfiguration.createPermissionSchemeConfiguration(project, pd);
    }

    /**
     * The issue security scheme is rebuilt first, then the permission scheme.
     */
    private void updateSchemes() {
        updateProjectSecurityScheme();
        updateProjectPermissionScheme();
    }

    /**
     * Get name of group HR
     * 
     * @return {@link String}
     */
    public String getGroupHr() {
        // Prefills the form: a submitted value wins, otherwise the stored HR group name is shown.
        return groupHr != null ? groupHr : configurationService.getConfiguration().getGroupName(VmGroup.HR);
    }

    /**
     * Set name of group HR
     * 
     * @param groupHr {@link String}
     */
    public void setGroupHr(final String groupHr) {
        this.groupHr = groupHr;
    }

    /**
     * Get text on save button
     * 
     * @return {@link String}
     */
    public String getSaveBtnVal() {
        return saveBtnVal;
    }

    /**
     * Get modify scheme option
     * 
     * @return {@link Boolean} if true, the project's issue security and permission schemes are recreated after saving the groups.
     */
    public Boolean getModifyScheme() {
        return modifyScheme;
    }

    /**
     * Set modify scheme option
     * 
     * @param modifyScheme {@link Boolean} if true, the project's issue security and permission schemes are recreated after saving the groups.
     */
    public void setModifyScheme(Boolean modifyScheme) {
        this.modifyScheme = modifyScheme;
    }

}
