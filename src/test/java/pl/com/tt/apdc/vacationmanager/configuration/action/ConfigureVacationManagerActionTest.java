package pl.com.tt.apdc.vacationmanager.configuration.action;

import static org.junit.Assert.*;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.scheduler.SchedulerService;

import java.time.LocalDate;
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
import pl.com.tt.apdc.vacationmanager.uservacation.Kinds;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.Documents;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

public class ConfigureVacationManagerActionTest {

    @Test
    public void redirectsToTheWizardUntilSetUpThenSavesAndRecalculates() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            ConfigureVacationManagerAction action = plugin.create(ConfigureVacationManagerAction.class);
            action.doExecute();
            assertEquals("VacationManager.InitProject!default.jspa", action.getRedirectUrl());

            Documents d = new Documents(plugin);
            d.bean.setAutomaticSummaryText("Vacation");
            d.bean.setShowUserPickerWarning(true);
            plugin.getComponent(ConfigurationManagerService.class).put(d.bean);
            action = plugin.create(ConfigureVacationManagerAction.class);
            action.setAction("Save");
            action.setAutoSummaryText(" ");
            action.setShowUserPickerWarning(null);
            action.setJobTime(7);
            assertEquals("success", action.doExecute());
            ConfigurationModel stored = plugin.getComponent(ConfigurationService.class).getConfiguration();
            assertEquals(Arrays.asList("Vacation", true, 7), Arrays.asList(stored.getAutomaticSummaryText(), stored.getShowUserPickerWarning(), stored.getJobTime()));
            assertEquals(7, plugin.getComponent(SchedulerService.class).getJobDetails(UserVacationJob.JOB_ID).getNextRunTime()
                    .toInstant().atZone(ZoneId.systemDefault()).getHour());

            plugin.getComponent(UserVacationDefinitionService.class).create(new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder()
                    .userKey("employee2").vacationKindModel(Kinds.kind(plugin, "10002", LocalDate.of(2000, 1, 1), 12, 20, false)).build());
            action.doRecalculateVacations();
            assertEquals("VacationManager.ConfigureVacationManager.jspa", action.getRedirectUrl());
            assertEquals(2, d.ao.find(UserVacationInstanceEntity.class).length);
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void clearRemovesEveryStoredRowOnlyForAnAdmin() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            d.document(d.issue("employee1", "supervisor", d.open, 1, 2));
            TeamManagerService teams = plugin.getComponent(TeamManagerService.class);
            TeamModel team = teams.create(new TeamBean());
            teams.addUserToTeam(team, TeamRole.USER, d.user("employee1"));
            teams.addGroupToTeam(team, TeamRole.SUPERVISOR, plugin.getComponent(GroupManager.class).getGroup("vacation-hr"));
            plugin.login("employee1");
            assertEquals("success", plugin.create(ConfigureVacationManagerAction.class).doClearConfiguration());
            assertEquals(1, d.ao.find(VacationDocumentEntity.class).length);

            plugin.login("admin");
            ConfigureVacationManagerAction action = plugin.create(ConfigureVacationManagerAction.class);
            action.doClearConfiguration();
            assertEquals("/plugins/servlet/upm/marketplace/featured", action.getRedirectUrl());
            NodeList entities = plugin.getDescriptor().getElementsByTagName("entity");
            for (int i = 0; i < entities.getLength(); i++) {
                Class type = Class.forName(entities.item(i).getTextContent().trim());
                assertEquals(type.getName(), 0, d.ao.find(type).length);
            }
        }
    }

    @Test
    public void listsConfigurationErrorsGroupsAndFields() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            Documents d = new Documents(plugin);
            d.bean.setProjectId(12L);
            d.bean.getFields().put(VmField.CHART, 999L);
            d.bean.getGroups().put(VmGroup.HR, "vacation-hr");
            plugin.getComponent(ConfigurationManagerService.class).put(d.bean);
            ConfigureVacationManagerAction action = plugin.create(ConfigureVacationManagerAction.class);

            assertEquals(Arrays.asList("The project with id 12 does not exist.",
                    "The issue type of the vacation kind Kind 10001 (id 10001) does not exist.",
                    "The custom field Vacation days chart (id 999) does not exist. Map the fields again on the Map fields page."),
                    action.getConfigurationErrors());
            assertEquals("{HR=vacation-hr}", action.getUserGroups().toString());
            assertEquals("{START_DATE=customfield_10001, END_DATE=customfield_10002, USED_VACATION_DAYS=customfield_10005, SUPERVISOR=customfield_10003, "
                    + "SUBSTITUTE=customfield_10004, CHART=null}", action.getCustomFields().toString());
            assertFalse(action.canMigrateDescription());
            d.bean.getFields().put(VmField.COMMENT, d.fields.get(VmField.CHART).getIdAsLong());
            plugin.getComponent(ConfigurationManagerService.class).put(d.bean);
            assertTrue(action.canMigrateDescription());
        }
    }
}
