/*
 * Tests the service that builds a vacation project's Jira configuration step by step. Each test
 * starts from a fresh loader with an admin login and a project keyed VAC. The tests call the
 * service's separate builders for fields and layout, screens, issue types, workflow, permission,
 * notification and security schemes. Each one checks, through the matching Jira manager, that the
 * built scheme is the one attached to the project.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup;

import static org.junit.Assert.*;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.notification.NotificationSchemeManager;
import com.atlassian.jira.permission.PermissionSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ValidatorDescriptor;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.initialsetup.exception.ProjectCreateException;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.*;

public class CreateVacationManagerConfigurationTest {

    private PluginLoader plugin;
    private CreateVacationManagerConfiguration setup;
    private Project project;

    @Before
    public void createProject() throws Exception {
        plugin = new PluginLoader();
        plugin.login("admin");
        setup = plugin.getComponent(CreateVacationManagerConfiguration.class);
        // Every test depends on this project, and a second project with key VAC is refused, so
        // tests that need another project must use a different key.
        project = setup.createProject("admin", "Vacations", "", "VAC", "business");
    }

    /**
     * Shorthand for fetching a Jira manager from the same loader that the service under test uses.
     */
    private <T> T get(Class<T> type) {
        return plugin.getComponent(type);
    }

    @After
    public void close() {
        plugin.close();
    }

    @Test
    public void takenKeyIsRefused() {
        var e = assertThrows(ProjectCreateException.class, () -> setup.createProject("admin", "Other", "", "VAC", "business"));
        // Only the first error is checked, and only for the key, so the exact wording can change
        // without breaking this test.
        assertTrue(e.getErrors().iterator().next().contains("VAC"));
    }

    @Test
    public void createsFieldsLayoutAndScreens() {
        // The two booleans on each entry read as hidden then required. Start (false, true) comes
        // out required, and Chart and description (true, false) come out hidden. Priority is
        // asserted hidden even though its flags match summary's.
        var definition = new CustomFieldsDefinition("scheme", "", "layout", "")
                .addCustomField("Start", "", CustomFieldsDefinition.CustomFieldType.DATE_PICKER, null, null, false, true)
                .addCustomField("Chart", "", CustomFieldsDefinition.CustomFieldType.VM_DAYS_CHART, null, null, true, false)
                .addField("summary", false, true).addField("description", true, false).addField("priority", false, true);
        var result = setup.createCustomFieldConfiguration(project, definition);
        var start = result.getCustomFields().get("Start");
        var layout = result.getFieldLayout();
        assertTrue(layout.getFieldLayoutItem(start.getId()).isRequired());
        assertTrue(layout.getFieldLayoutItem(result.getCustomFields().get("Chart").getId()).isHidden());
        assertFalse(layout.getFieldLayoutItem("summary").isHidden());
        assertTrue(layout.getFieldLayoutItem("description").isHidden());
        assertTrue(layout.getFieldLayoutItem("priority").isHidden());
        // The layout scheme returned by the builder must be the one Jira reports for the project,
        // which proves it was attached and not only created.
        assertEquals(result.getFieldLayoutScheme(), get(FieldLayoutManager.class).getFieldLayoutScheme(project));

        // The screen list keeps a fixed order, with the given custom fields placed after security
        // and before attachment and description.
        assertEquals(List.of("issuetype", "summary", "reporter", "security", start.getId(), "attachment", "description"),
                setup.getScreenFieldConfiguration(List.of(start)));
        var screens = get(IssueTypeScreenSchemeManager.class).createIssueTypeScreenScheme("screens", "");
        setup.createScreenSchemeConfiguration(project, screens);
        assertEquals(screens, get(IssueTypeScreenSchemeManager.class).getIssueTypeScreenScheme(project));
    }

    @Test
    public void createsIssueTypesAndWorkflow() {
        var type = setup.createIssueType("Leave", "", null);
        // The issue type scheme lists only the new type, so the project ends with exactly that one
        // type.
        setup.createIssueTypeConfiguration(project, new IssueTypeDefinition("types", "", List.of(type.getId())));
        assertEquals(List.of(type), project.getIssueTypes());

        var result = setup.createWorkflowConfiguration(project, "admin", new WorkflowDefinition("Vacation", "", "Vacation scheme", ""));
        assertEquals(result.getAssignableWorkflowScheme().getId(), get(WorkflowSchemeManager.class).getWorkflowSchemeObj(project).getId());
        // The workflow builder reports its approved and closed status ids, and the first of each
        // must resolve to Approved and Rejected.
        assertEquals("Approved", get(ConstantsManager.class).getStatus(result.getApprovedStatusIds().get(0)).getName());
        assertEquals("Rejected", get(ConstantsManager.class).getStatus(result.getClosedStatusIds().get(0)).getName());
        var descriptor = get(WorkflowManager.class).getWorkflow("Vacation").getDescriptor();
        // Action 1 is the create transition and must carry the three validators in this order.
        // Action 21 must carry only the comment validator.
        assertEquals("[ReporterValidator, SupervisorValidator, VacationDaysValidator]", validators(descriptor.getInitialAction(1)));
        assertEquals("[CommentValidator]", validators(descriptor.getAction(21)));
    }

    /**
     * Reduces each validator to its simple class name: the greedy ".*\." strips everything up to
     * the last dot of the "class.name" argument.
     */
    private static String validators(ActionDescriptor action) {
        return ((List<ValidatorDescriptor>) action.getValidators()).stream()
                .map(v -> ((String) v.getArgs().get("class.name")).replaceAll(".*\\.", "")).toList().toString();
    }

    @Test
    public void createsPermissionNotificationAndSecuritySchemes() {
        var groups = Map.of(VmGroup.HR, "vacation-hr");
        var permissions = new PermissionDefinition("permissions", "");
        // The grant list is built from the project lead and the group map, then stored on the
        // definition so the created scheme can be compared with it.
        permissions.setPermissionGrantList(setup.getBuildedPermissionGrantList(project.getLead(), groups));
        setup.createPermissionSchemeConfiguration(project, permissions);
        assertEquals(permissions.getPermissionGrantList(), get(PermissionSchemeManager.class).getSchemeFor(project).getGrants());

        var notifications = new NotificationDefinition("notifications", "");
        notifications.setEntityList(setup.getBuildedNotificationEntitesList());
        setup.createNotificationScheme(project, notifications);
        // The built notification list is expected to yield 51 entities on the project's scheme.
        assertEquals(51, get(NotificationSchemeManager.class).getNotificationSchemeForProject(project).getEntities().size());

        var security = new IssueSecurityDefinition("security", "");
        // One level is marked as the default and granted to the HR role. That role is resolved to
        // a group through the map passed to the scheme builder.
        security.addSecurityLevel("level", "").setDefaultLevel().addRole(IssueSecurityDefinition.IssueSecurityRole.GROUP_HR);
        var scheme = setup.createIssueSecurityScheme(security, groups);
        // The HR role entry is stored with the mapped group name "vacation-hr" as its parameter.
        assertEquals("vacation-hr", scheme.getEntities().get(0).getParameter());
        // The entity's type id is the scheme's default level id, which shows that the entry
        // belongs to the default level.
        assertEquals(get(IssueSecuritySchemeManager.class).getDefaultSecurityLevel(scheme.getId()),
                scheme.getEntities().get(0).getEntityTypeId());
    }
}
