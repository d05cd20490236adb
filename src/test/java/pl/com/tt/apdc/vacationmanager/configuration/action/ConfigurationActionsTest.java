/*
 * Each test opens a fresh PluginLoader and seeds state through the Documents fixture and the
 * plugin's own services. It then sets an action's inputs as a form post would, runs one of its
 * do-methods, and checks the redirect URL. Results are read back through services, the scheduler
 * or ActiveObjects rather than through the action.
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import static org.junit.Assert.*;
import static pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition.DATE_PICKER;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.scheduler.SchedulerService;

import java.time.ZoneId;
import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.NodeList;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.Documents;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

/** ConfigureVacationManagerAction and MapFieldsAction. */
public class ConfigurationActionsTest {

    @Test
    public void redirectsToTheWizardUntilSetUpThenSavesAndRecalculates() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            ConfigureVacationManagerAction action = plugin.create(ConfigureVacationManagerAction.class);
            action.doExecute();
            // With no configuration stored, execute sends the user to the setup wizard instead of
            // the configuration page.
            assertEquals("VacationManager.InitProject!default.jspa", action.getRedirectUrl());

            Documents d = new Documents(plugin);
            d.bean.setAutomaticSummaryText("Vacation");
            d.bean.setShowUserPickerWarning(true);
            plugin.getComponent(ConfigurationManagerService.class).put(d.bean);
            action = plugin.create(ConfigureVacationManagerAction.class);
            // A blank summary text and a null warning flag leave the stored "Vacation" and true in
            // place. Job time 7 replaces the stored value and also moves UserVacationJob's next
            // run to hour 7 in the system zone.
            action.setAction("Save");
            action.setAutoSummaryText(" ");
            action.setShowUserPickerWarning(null);
            action.setJobTime(7);
            assertEquals("success", action.doExecute());
            ConfigurationModel stored = plugin.getComponent(ConfigurationService.class).getConfiguration();
            assertEquals(Arrays.asList("Vacation", true, 7), Arrays.asList(stored.getAutomaticSummaryText(), stored.getShowUserPickerWarning(), stored.getJobTime()));
            assertEquals(7, plugin.getComponent(SchedulerService.class).getJobDetails(UserVacationJob.JOB_ID).getNextRunTime()
                    .toInstant().atZone(ZoneId.systemDefault()).getHour());

            // Adds a vacation definition for employee2 with the fixture's kind before
            // recalculating. The count of three instance rows is taken over the whole table, so
            // rows the fixture already stored are counted too.
            plugin.getComponent(UserVacationDefinitionService.class).create(new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder()
                    .userKey("employee2").vacationKindModel(d.kind).build());
            action.doRecalculateVacations();
            assertEquals("VacationManager.ConfigureVacationManager.jspa", action.getRedirectUrl());
            assertEquals(3, d.ao.find(UserVacationInstanceEntity.class).length);
        }
    }

    /**
     * A non-admin's clear still answers success but deletes nothing. The admin's clear redirects
     * to the marketplace page and empties every entity table listed in the plugin descriptor.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void clearRemovesEveryStoredRowOnlyForAnAdmin() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            // Stores a vacation document and a team with a user and a supervisor group, so several
            // entity tables hold rows before the clear.
            d.document(d.issue("employee1", "supervisor", d.open, 1, 2));
            TeamManagerService teams = plugin.getComponent(TeamManagerService.class);
            TeamModel team = teams.create(new TeamBean());
            teams.addUserToTeam(team, TeamRole.USER, d.user("employee1"));
            teams.addGroupToTeam(team, TeamRole.SUPERVISOR, plugin.getComponent(GroupManager.class).getGroup("vacation-hr"));
            plugin.login("employee1");
            assertEquals("success", plugin.create(ConfigureVacationManagerAction.class).doClearConfiguration());
            // The single document row is still there after the employee's attempt.
            assertEquals(1, d.ao.find(VacationDocumentEntity.class).length);

            plugin.login("admin");
            ConfigureVacationManagerAction action = plugin.create(ConfigureVacationManagerAction.class);
            action.doClearConfiguration();
            assertEquals("/plugins/servlet/upm/marketplace/featured", action.getRedirectUrl());
            // The entity classes come from the descriptor's entity elements, so a new entity added
            // there is checked here without editing the test.
            NodeList entities = plugin.getDescriptor().getElementsByTagName("entity");
            for (int i = 0; i < entities.getLength(); i++) {
                // Class.forName needs the trimmed, fully qualified class name. The raw Class type
                // lets find take any entity class, which is why the unchecked and raw warnings are
                // suppressed.
                Class type = Class.forName(entities.item(i).getTextContent().trim());
                assertEquals(type.getName(), 0, d.ao.find(type).length);
            }
        }
    }

    /**
     * Stores project id 12, which doesn't exist, and a chart field id 999, which resolves to no
     * field. It then expects the messages in order: the project, the fixture kind's issue type,
     * then the chart field with a hint to map the fields again.
     */
    @Test
    public void listsConfigurationErrorsGroupsAndFields() {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            d.bean.setProjectId(12L);
            d.bean.getFields().put(VmField.CHART, 999L);
            d.bean.getGroups().put(VmGroup.HR, "vacation-hr");
            plugin.getComponent(ConfigurationManagerService.class).put(d.bean);
            ConfigureVacationManagerAction action = plugin.create(ConfigureVacationManagerAction.class);

            assertEquals(Arrays.asList("The project with id 12 does not exist.",
                    "The issue type of the vacation kind Kind (id 10001) does not exist.",
                    "The custom field Vacation days chart (id 999) does not exist. Map the fields again on the Map fields page."),
                    action.getConfigurationErrors());
            // Only HR is listed, the one group named in the stored bean.
            assertEquals("{HR=vacation-hr}", action.getUserGroups().toString());
            // Six field values: five resolved keys and one null, while CHART points at the missing
            // id 999.
            assertEquals("[customfield_10000, customfield_10001, customfield_10002, customfield_10003, customfield_10004, null]",
                    action.getCustomFields().values().toString());
            // Description migration is offered only once a COMMENT field is mapped. The same
            // action instance sees the change made after put, so it reads the stored configuration
            // at call time.
            assertFalse(action.canMigrateDescription());
            d.bean.getFields().put(VmField.COMMENT, 10000L);
            plugin.getComponent(ConfigurationManagerService.class).put(d.bean);
            assertTrue(action.canMigrateDescription());
        }
    }

    /**
     * The first save remaps start, end and supervisor and copies the issue's values into the newly
     * chosen fields before storing their ids. The second save, with migrateData false, stores the
     * new end id without copying anything.
     */
    @Test
    public void mapFieldsCopiesChangedFieldsFirstThenStoresTheIds() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            Documents d = new Documents(plugin);
            Issue issue = d.issue("employee1", "supervisor", d.open, 1, 2);
            CustomField start = d.field(DATE_PICKER);
            CustomField end = d.field(DATE_PICKER);
            MapFieldsAction action = plugin.create(MapFieldsAction.class);
            // The fixture's two configured date fields come first, then the two created here. The
            // user pickers are only the fixture's supervisor and substitute fields.
            assertEquals(Arrays.asList(d.field(VmField.START_DATE), d.field(VmField.END_DATE), start, end), action.getDatePickerCustomFields());
            assertEquals(Arrays.asList(d.field(VmField.SUPERVISOR), d.field(VmField.SUBSTITUTE)), action.getUserPickerCustomFields());

            // Both "save" here and "Save" below lead to a stored mapping.
            action.setAction("save");
            action.setCfStartDateId(start.getIdAsLong());
            action.setCfEndDateId(10001L);
            action.setCfSupervisorId(10004L);
            action.doExecute();
            assertEquals("VacationManager.ConfigureVacationManager.jspa", action.getRedirectUrl());
            // The issue's start date, Documents.march(1), now sits in the new start field, and the
            // configured supervisor field still reads the supervisor user.
            assertEquals(Arrays.asList(Documents.march(1), d.user("supervisor")), Arrays.asList(start.getValue(issue), d.field(VmField.SUPERVISOR).getValue(issue)));
            assertEquals(Arrays.asList(null, start.getIdAsLong(), 10001L, 10004L),
                    Arrays.asList(action.getCfChartId(), action.getCfStartDateId(), action.getCfEndDateId(), action.getCfSupervisorId()));

            action = plugin.create(MapFieldsAction.class);
            action.setAction("Save");
            action.setMigrateData(false);
            action.setCfEndDateId(end.getIdAsLong());
            action.doExecute();
            // With migration off, the new end field stays empty on the issue while the mapping
            // already points at it.
            assertEquals(Arrays.asList(null, end), Arrays.asList(end.getValue(issue), d.field(VmField.END_DATE)));
        }
    }
}
