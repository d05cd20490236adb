/*
 * Tests the wizard's last step, which turns the stored form into a full Jira and plugin
 * configuration. The firstSteps helper runs the project and issue type steps through doExecute to
 * fill the session form. lastStep then opens the final action on that form id with the chosen
 * navigation action. The tests cover a full run checked through the configuration service and Jira
 * managers, a key taken between steps, and previous, cancel and a form that is gone.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import static org.junit.Assert.*;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.notification.NotificationSchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.workflow.WorkflowSchemeManager;

import java.lang.reflect.Proxy;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.action.ConfigureVacationManagerAction;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.Redirect;
import pl.com.tt.apdc.vacationmanager.initialsetup.CreateVacationManagerConfiguration;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

import webwork.action.ActionContext;

public class InitVacationManagerData_CreateConfigurationTest {

    private PluginLoader plugin;

    @Before
    public void start() {
        plugin = new PluginLoader();
        plugin.login("admin");
        // A fresh session per test keeps forms from one test out of the next.
        ActionContext.setSession(new HashMap<>());
        // Header lookups answer "/start", which is where a cancel is expected to redirect. Other
        // calls answer "/jira", which shows up as the prefix of the project link.
        ActionContext.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getHeader") ? "/start" : "/jira"));
    }

    @After
    public void close() {
        plugin.close();
    }

    /** Steps 1 and 2; gives the form id. */
    private String firstSteps() throws Exception {
        InitVacationManagerData_ProjectStep project = plugin.create(InitVacationManagerData_ProjectStep.class);
        project.doDefault();
        project.setProjectName("Vacations");
        project.setProjectKey("vac");
        project.setProjectLead("admin");
        project.setGroupHr("vacation-hr");
        // doExecute on the first step stores the project data under the form id that the next step
        // reuses.
        project.doExecute();
        InitVacationManagerData_IssueType kind = plugin.create(InitVacationManagerData_IssueType.class);
        kind.setFormId(project.getFormId());
        kind.setAction("next");
        kind.setIssueTypeName("Holiday");
        kind.setKindType("recurring");
        kind.setPeriodValue("12");
        kind.setPeriodStartDate("2020-01-01");
        kind.setCarryOver("false");
        kind.setValidThrough("false");
        kind.setHasDayLimit("true");
        kind.setDefaultDayLimit("26");
        // The issue type step adds the kind data to the same form, so the last step finds both
        // parts.
        kind.doExecute();
        return project.getFormId();
    }

    /**
     * The action is only configured here, so each test chooses whether to call doDefault or go
     * straight to doExecute.
     */
    private InitVacationManagerData_CreateConfiguration lastStep(String formId, String action) {
        InitVacationManagerData_CreateConfiguration step = plugin.create(InitVacationManagerData_CreateConfiguration.class);
        step.setFormId(formId);
        step.setAction(action);
        return step;
    }

    @Test
    public void wizardCreatesTheConfiguration() throws Exception {
        InitVacationManagerData_CreateConfiguration step = lastStep(firstSteps(), "next");
        // doDefault builds the summary from the form. The permission scheme name is derived from
        // the upper-cased key, as "VAC Permission Scheme".
        assertEquals("input", step.doDefault());
        assertEquals("Holiday", step.getInitialData().getIssueTypeName());
        assertEquals("VAC Permission Scheme", step.getInitialData().getPermissionSchemeName());
        step.doValidation();
        step.doExecute();
        assertEquals("/secure/VacationManager.InitDone.jspa", step.getRedirectUrl());
        // A successful run removes the form context, so the same form id cannot be submitted
        // twice.
        assertFalse(step.hasFormContext());

        ConfigurationModel config = plugin.getComponent(ConfigurationService.class).getConfiguration();
        Project project = config.getProject();
        assertTrue(config.isDone());
        assertEquals("VAC", project.getKey());
        assertEquals("vacation-hr", config.getGroupName(VmGroup.HR));
        for (VmField field : VmField.values()) {
            // Checks each field in turn: a stored field must exist exactly for the fields marked
            // configurable.
            assertEquals(field.isConfigurable(), config.getField(field) != null);
        }
        // The stored approved status ids point at the workflow's "Approved" status.
        assertEquals("Approved", plugin.getComponent(ConstantsManager.class).getStatus(config.getDocumentStatusesApprovedIds().get(0)).getName());
        assertNotNull(plugin.getComponent(WorkflowSchemeManager.class).getWorkflowSchemeObj(project));
        assertNotNull(plugin.getComponent(PermissionSchemeManager.class).getSchemeFor(project));
        assertNotNull(plugin.getComponent(NotificationSchemeManager.class).getNotificationSchemeForProject(project));
        assertNotNull(plugin.getComponent(IssueSecuritySchemeManager.class).getSchemeIdFor(project));

        VacationKindModel kind = plugin.getComponent(VacationKindService.class).getAll().get(0);
        // The stored kind is tied to the project's first issue type, which was created from the
        // wizard's "Holiday" name.
        assertEquals(kind.getIssueTypeId(), project.getIssueTypes().iterator().next().getId());
        IssueTypeScreenScheme screens = plugin.getComponent(IssueTypeScreenSchemeManager.class).getIssueTypeScreenScheme(project);
        assertEquals(config.getSchemeId(VmScheme.ISSUE_TYPE_SCREEN_SCHEME), screens.getId());
        FieldScreenScheme screenScheme = screens.getFieldScreenScheme(kind.getIssueTypeId());
        assertEquals(config.getSchemeId(VmScheme.FIELD_SCREEN_SCHEME), screenScheme.getId());
        // The start date field must be on the screen used by the kind's issue type, or documents
        // could not set it.
        assertTrue(screenScheme.getFieldScreen().getFieldIds().contains(config.getField(VmField.START_DATE).getId()));

        Redirect redirect = plugin.create(Redirect.class);
        // Once setup is done, the get-started redirect goes to the done page rather than to the
        // wizard.
        redirect.doGetStarted();
        assertEquals("/secure/VacationManager.InitDone.jspa", redirect.getRedirectUrl());
        redirect.doCreateNewDocument();
        // New document creation points at Jira's create issue page for the project, flagged as a
        // vacation document.
        assertEquals("/secure/CreateIssue.jspa?pid=" + project.getId() + "&createVacationDocument=true", redirect.getRedirectUrl());
        ConfigureVacationManagerAction page = plugin.create(ConfigureVacationManagerAction.class);
        // The project link is the request's "/jira" answer followed by the projects path and the
        // key.
        assertEquals("/jira/projects/VAC", page.getProjectLink());
        assertTrue(page.getConfigurationErrors().isEmpty());
    }

    @Test
    public void takenKeyIsShownOnTheLastStep() throws Exception {
        String formId = firstSteps();
        // Takes the key after steps 1 and 2 passed, so the clash is only found when the last step
        // runs.
        plugin.getComponent(CreateVacationManagerConfiguration.class).createProject("admin", "Other", "", "VAC", "business");
        InitVacationManagerData_CreateConfiguration step = lastStep(formId, "next");
        assertEquals("error", step.doExecute());
        assertEquals("[Project key 'VAC' is already used by another project.]", step.getErrorMessages().toString());
        // On this failure the form context is kept, so the user can go back and change the key.
        assertTrue(step.hasFormContext());
        // Nothing is marked done when project creation fails.
        assertFalse(plugin.getComponent(ConfigurationService.class).getConfiguration().isDone());
    }

    @Test
    public void previousCancelAndExpiredSession() throws Exception {
        String formId = firstSteps();
        InitVacationManagerData_CreateConfiguration step = lastStep(formId, "previous");
        step.doExecute();
        // "previous" leads back to the issue type step for the same form.
        assertEquals("/secure/VacationManager.InitIssueType!default.jspa?formId=" + formId, step.getRedirectUrl());
        step.setAction("cancel");
        step.doExecute();
        assertEquals("/start", step.getRedirectUrl());
        // Cancel on the last step drops the form, just as it does on the earlier steps.
        assertFalse(step.hasFormContext());

        InitVacationManagerData_CreateConfiguration expired = lastStep(formId, "next");
        // With the form gone, a new action on the old id fails in doDefault and shows the expiry
        // message.
        assertEquals("error", expired.doDefault());
        assertEquals("[The setup session has expired. Start the setup again.]", expired.getErrorMessages().toString());
    }
}
