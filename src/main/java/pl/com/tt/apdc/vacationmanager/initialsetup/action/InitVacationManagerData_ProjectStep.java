/*
 * First wizard step. It collects a project's name, key, description, lead and HR group, and
 * validates them against the platform's project-creation rules and the existence of the group. It
 * then stores them in the session form context and redirects to the issue-type step. The inherited
 * doDefault starts the form session on first entry, and fillActionFieldsIfExists restores earlier
 * values when the user comes back with a formId. Getters supply defaults for the first render;
 * this step does not create the project, it only validates the data for one.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.ErrorCollections;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import webwork.action.ActionContext;

@Scanned
public class InitVacationManagerData_ProjectStep extends InitVacationManagerDataFormSupport {

    private String projectName;
    private String projectKey;
    private String projectDescription;
    private String projectLead;
    private String groupHr;
    private I18nHelper i18nHelper;
    private ProjectService projectService;
    private final GroupManager groupManager;

    public InitVacationManagerData_ProjectStep(@ComponentImport I18nHelper i18nHelper,
            @ComponentImport ProjectService projectService,
            @ComponentImport GroupManager groupManager) {
        this.i18nHelper = i18nHelper;
        this.projectService = projectService;
        this.groupManager = groupManager;
    }

    @Override
    public String doDefault() throws Exception {
        // Must run first: it creates the formId and session map on a fresh start, which
        // fillActionFieldsIfExists then reads.
        super.doDefault();

        fillActionFieldsIfExists();

        return INPUT;
    }

    @Override
    protected String doExecute() throws Exception {
        // A null action is treated like "next"; only an explicit non-next action cancels or does
        // nothing.
        if (getAction() != null && !getAction().equalsIgnoreCase(nextBtnVal)) {
            if (getAction().equalsIgnoreCase(cancelBtnVal)) {
                String referer = getReferer();
                ActionContext.getSession().remove("formContext_" + getFormId());

                return getRedirect(referer);
            }
            return NONE;
        }
        getFormContext().put("projectName", projectName);
        // The key is stored upper-cased, consistent with setProjectKey and
        // fillActionFieldsIfExists.
        getFormContext().put("projectKey", projectKey.toUpperCase());
        getFormContext().put("projectDescription", projectDescription);
        getFormContext().put("lead", projectLead);
        // The project type is fixed to "business", the same type validateProject checks against.
        getFormContext().put("projectTypeKey", "business");
        getFormContext().put("groupHr", groupHr);
        // The formId is passed on so the issue-type step finds this same session map.
        return getRedirect("/secure/VacationManager.InitIssueType!default.jspa?formId=" + getFormId());
    }

    private void fillActionFieldsIfExists() {
        if (getFormContext().get("projectName") != null) {
            projectName = (String) getFormContext().get("projectName");
        }
        if (getFormContext().get("projectKey") != null) {
            projectKey = ((String) getFormContext().get("projectKey")).toUpperCase();
        }
        if (getFormContext().get("projectDescription") != null) {
            projectDescription = (String) getFormContext().get("projectDescription");
        }
        if (getFormContext().get("lead") != null) {
            projectLead = (String) getFormContext().get("lead");
        }
        if (getFormContext().get("groupHr") != null) {
            groupHr = (String) getFormContext().get("groupHr");
        }
    }

    @Override
    protected void doValidation() {
        // Unlike the issue-type step, a missing session only adds an error message, and the field
        // checks still run.
        if (!hasFormContext()) {
            getErrorMessages().add(i18nHelper.getText("vacationmanager.action.error.no.user.session"));
        }
        // Validation covers the same cases that doExecute treats as "next", including a null
        // action.
        if (getAction() == null || getAction().equalsIgnoreCase(nextBtnVal)) {
            addErrorCollection(validateProject(projectName, projectKey, projectDescription, projectLead));
            addErrorCollection(validateGroup(groupHr, "groupHr"));
        }
    }

    private ErrorCollection validateProject(final String name, final String key, final String description, final String lead) {
        // The lead is looked up by user name; an unknown lead returns at once, so name and key
        // errors appear only once the lead is valid.
        ApplicationUser leadUser = getUserManager().getUserByName(lead);
        if (leadUser == null) {
            ErrorCollection errorCollection = ErrorCollections.empty();
            errorCollection.addError("lead", i18nHelper.getText("vacationmanager.action.error.init.project.lead.not.exists", lead));
            return errorCollection;
        }
        ProjectCreationData projectData = new ProjectCreationData.Builder()
                .withName(name)
                .withKey(key)
                .withDescription(description)
                .withLead(leadUser)
                .withType(new ProjectTypeKey("business"))
                .build();

        // Runs only the platform's create-project validation for the logged-in user; its errors
        // are added to this action's field errors.
        final ProjectService.CreateProjectValidationResult result = projectService.validateCreateProject(getLoggedInUser(), projectData);
        return result.getErrorCollection();
    }

    private ErrorCollection validateGroup(final String groupName, final String errorKey) {
        final ErrorCollection errors = ErrorCollections.empty();
        // A null or blank group gives the not-empty error; otherwise the group must exist.
        if (groupName != null && !groupName.trim().isEmpty()) {
            if (!groupManager.groupExists(groupName)) {
                errors.addError(errorKey, i18nHelper.getText("vacationmanager.action.error.init.group.not.exists", groupName));
            }
        } else {
            errors.addError(errorKey, i18nHelper.getText("vacationmanager.action.error.init.group.not.empty"));
        }
        return errors;
    }

    /**
     * @return the projectName
     */
    public String getProjectName() {
        // Falls back to a localized default name until the user submits one; the key getter below
        // does the same.
        return projectName == null ? i18nHelper.getText("vacationmanager.default.project.name") :
                projectName;
    }

    /**
     * @param projectName the projectName to set
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * @return the projectKey
     */
    public String getProjectKey() {
        return projectKey == null ? i18nHelper.getText("vacationmanager.default.project.key") :
                projectKey;
    }

    /**
     * @param projectKey the projectKey to set
     */
    public void setProjectKey(String projectKey) {
        // Upper-cases on input, so "vac" becomes "VAC".
        this.projectKey = projectKey.toUpperCase();
    }

    /**
     * @return the projectDescription
     */
    public String getProjectDescription() {
        return projectDescription;
    }

    /**
     * @param projectDescription the projectDescription to set
     */
    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    /**
     * @return the projectLead
     */
    public String getProjectLead() {
        // Defaults to the current user's name, so the form opens with the current user as lead.
        return projectLead == null ? getUser().getName() : projectLead;
    }

    /**
     * @param lead the projectLead to set
     */
    public void setProjectLead(String lead) {
        this.projectLead = lead;
    }

    /**
     * @return the groupHr
     */
    public String getGroupHr() {
        return groupHr;
    }

    /**
     * @param groupHr the groupHr to set
     */
    public void setGroupHr(String groupHr) {
        this.groupHr = groupHr;
    }
}
