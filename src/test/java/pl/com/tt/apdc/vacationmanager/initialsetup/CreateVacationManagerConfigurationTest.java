package pl.com.tt.apdc.vacationmanager.initialsetup;

import static org.junit.Assert.*;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.notification.NotificationSchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ValidatorDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.*;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.initialsetup.exception.ProjectCreateException;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.*;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.CustomFieldsDefinition.CustomFieldType;

public class CreateVacationManagerConfigurationTest {

    private PluginLoader plugin;
    private CreateVacationManagerConfiguration setup;
    private Project project;

    @Before
    public void createProject() throws Exception {
        plugin = new PluginLoader();
        plugin.login("admin");
        setup = plugin.getComponent(CreateVacationManagerConfiguration.class);
        project = setup.createProject("admin", "Vacations", "", "VAC", "business");
    }

    @After
    public void close() {
        plugin.close();
    }

    @Test
    public void takenKeyIsRefused() {
        assertEquals("admin", project.getLead().getName());
        try {
            setup.createProject("admin", "Other", "", "VAC", "business");
            fail();
        } catch (ProjectCreateException e) {
            assertEquals(1, e.getErrors().size());
        }
    }

    @Test
    public void createsFieldsLayoutAndScreens() {
        CustomFieldsDefinition definition = new CustomFieldsDefinition("scheme", "", "layout", "")
                .addCustomField("Start", "", CustomFieldType.DATE_PICKER, null, null, false, true)
                .addCustomField("Chart", "", CustomFieldType.VM_DAYS_CHART, null, null, true, false)
                .addField("summary", true, true).addField("priority", false, true);
        CustomFieldsDefinition.CustomFieldsDefinitionResult result = setup.createCustomFieldConfiguration(project, definition);
        CustomField start = result.getCustomFields().get("Start");
        FieldLayout layout = result.getFieldLayout();
        assertEquals(CustomFieldType.DATE_PICKER.getName(), start.getCustomFieldType().getKey());
        assertTrue(layout.getFieldLayoutItem(start.getId()).isRequired());
        assertTrue(layout.getFieldLayoutItem(result.getCustomFields().get("Chart").getId()).isHidden());
        // a definition's hidden flag is passed on as the visibility; priority is hidden at the end
        assertFalse(layout.getFieldLayoutItem("summary").isHidden());
        assertTrue(layout.getFieldLayoutItem("priority").isHidden());
        assertFalse(layout.getFieldLayoutItem("description").isRequired());
        assertEquals(result.getFieldLayoutScheme(), plugin.getComponent(FieldLayoutManager.class).getFieldLayoutScheme(project));

        assertEquals(Arrays.asList("issuetype", "summary", "reporter", "security", start.getId(), "attachment", "description"),
                setup.getScreenFieldConfiguration(Collections.singletonList(start)));
        IssueTypeScreenSchemeManager screenSchemes = plugin.getComponent(IssueTypeScreenSchemeManager.class);
        IssueTypeScreenScheme screenScheme = screenSchemes.createIssueTypeScreenScheme("screens", "");
        setup.createScreenSchemeConfiguration(project, screenScheme);
        assertEquals(screenScheme, screenSchemes.getIssueTypeScreenScheme(project));
    }

    @Test
    public void createsIssueTypesAndWorkflow() {
        IssueType type = setup.createIssueType("Leave", "", null);
        setup.createIssueTypeConfiguration(project, new IssueTypeDefinition("types", "", Collections.singletonList(type.getId())));
        assertEquals(Collections.singletonList(type), project.getIssueTypes());

        WorkflowDefinition.WorkflowDefinitionResult result = setup.createWorkflowConfiguration(project, "admin",
                new WorkflowDefinition("Vacation", "", "Vacation scheme", ""));
        assertEquals(result.getAssignableWorkflowScheme().getId(),
                plugin.getComponent(WorkflowSchemeManager.class).getWorkflowSchemeObj(project).getId());
        ConstantsManager constants = plugin.getComponent(ConstantsManager.class);
        assertEquals("Approved", constants.getStatus(result.getApprovedStatusIds().get(0)).getName());
        assertEquals("Rejected", constants.getStatus(result.getClosedStatusIds().get(0)).getName());
        WorkflowDescriptor descriptor = plugin.getComponent(WorkflowManager.class).getWorkflow("Vacation").getDescriptor();
        assertEquals("[ReporterValidator, SupervisorValidator, VacationDaysValidator]",
                validators((ActionDescriptor) descriptor.getInitialActions().get(0)));
        assertEquals("[CommentValidator]", validators(descriptor.getAction(21)));
    }

    private static String validators(ActionDescriptor action) {
        return ((List<ValidatorDescriptor>) action.getValidators()).stream()
                .map(v -> ((String) v.getArgs().get("class.name")).replaceAll(".*\\.", "")).collect(Collectors.toList()).toString();
    }

    @Test
    public void createsPermissionNotificationAndSecuritySchemes() {
        Map<VmGroup, String> groups = Collections.singletonMap(VmGroup.HR, "vacation-hr");
        PermissionDefinition permissions = new PermissionDefinition("permissions", "");
        permissions.setPermissionGrantList(setup.getBuildedPermissionGrantList(project.getLead(), groups));
        setup.createPermissionSchemeConfiguration(project, permissions);
        assertEquals(permissions.getPermissionGrantList(), plugin.getComponent(PermissionSchemeManager.class).getSchemeFor(project).getGrants());

        NotificationDefinition notifications = new NotificationDefinition("notifications", "");
        notifications.setEntityList(setup.getBuildedNotificationEntitesList());
        setup.createNotificationScheme(project, notifications);
        assertEquals(51, plugin.getComponent(NotificationSchemeManager.class).getNotificationSchemeForProject(project).getEntities().size());

        IssueSecurityDefinition security = new IssueSecurityDefinition("security", "");
        security.addSecurityLevel("level", "").setDefaultLevel().addRole(IssueSecurityDefinition.IssueSecurityRole.GROUP_HR);
        Scheme scheme = setup.createIssueSecurityScheme(security, groups);
        assertEquals("vacation-hr", scheme.getEntities().get(0).getParameter());
        assertEquals(plugin.getComponent(IssueSecuritySchemeManager.class).getDefaultSecurityLevel(scheme.getId()),
                scheme.getEntities().get(0).getEntityTypeId());
    }
}
