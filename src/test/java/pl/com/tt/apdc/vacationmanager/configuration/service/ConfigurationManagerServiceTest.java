/*
 * Checks that ConfigurationManagerService writes and ConfigurationService reads against a
 * PluginLoader that is closed after each test. storedSetup builds the shared starting state: a
 * real project and date field, an END_DATE id that resolves to nothing, the HR group and status id
 * lists. The tests cover the single-row put and delete cycle, resolving ids to Jira objects with
 * null for missing ones, the REST licence error, and the bean's JSON form.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.user.util.UserManager;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;

import javax.ws.rs.WebApplicationException;

import org.junit.After;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.db.dao.ConfigurationDAO;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.rest.ConfigurationRest;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;

public class ConfigurationManagerServiceTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own loader. The
     * manager and service fields are fetched from that loader when the instance is built.
     */
    private final PluginLoader plugin = new PluginLoader();
    private final ConfigurationManagerService manager = plugin.getComponent(ConfigurationManagerService.class);
    private final ConfigurationService service = plugin.getComponent(ConfigurationService.class);

    @After
    public void close() {
        plugin.close();
    }

    /** A project, a start-date field, the HR group and status ids, as the setup wizard stores them. */
    static ConfigurationBean storedSetup(PluginLoader plugin) {
        Project project = plugin.getComponent(ProjectManager.class).createProject(null, new ProjectCreationData.Builder()
                .withName("Vacations").withKey("VAC").withType(new ProjectTypeKey("business"))
                .withLead(plugin.getComponent(UserManager.class).getUserByName("admin")).build());
        CustomField start = plugin.getComponent(CustomFieldManager.class).createCustomField("Start", null,
                "com.atlassian.jira.plugin.system.customfieldtypes:datepicker", null);
        ConfigurationBean bean = new ConfigurationBean();
        bean.setProjectId(project.getId());
        bean.getFields().put(VmField.START_DATE, start.getIdAsLong());
        // 999 matches no field, so END_DATE reads back as null.
        bean.getFields().put(VmField.END_DATE, 999L);
        bean.getGroups().put(VmGroup.HR, "vacation-hr");
        bean.setDocumentStatusesApprovedIds(Arrays.asList("3"));
        bean.setDocumentStatusesClosedIds(Arrays.asList("5", "6"));
        plugin.getComponent(ConfigurationManagerService.class).put(bean);
        return bean;
    }

    @Test
    public void putCreatesTheOneRowThenUpdatesItAndDeleteRemovesIt() {
        // Nothing is stored yet, so the configuration is not done.
        assertFalse(service.getConfiguration().isDone());
        ConfigurationBean bean = storedSetup(plugin);
        bean.setJobTime(4);
        // The made-up id 12345 doesn't create a second row. After put exactly one row exists, and
        // it holds the new job time 4.
        bean.setId(12345);
        assertEquals(Integer.valueOf(4), manager.put(bean).get().getJobTime());

        assertEquals(1, plugin.getComponent(ConfigurationDAO.class).getAll().length);
        assertEquals(Integer.valueOf(4), service.getConfiguration().getJobTime());
        // delete answers true when it removed the row and false when none was left.
        assertTrue(manager.delete());
        assertFalse(manager.delete());
        assertFalse(service.getConfiguration().isDone());
    }

    @Test
    public void storedValuesResolveAgainstJiraAndMissingOnesReadAsNull() {
        storedSetup(plugin);
        ConfigurationModel config = service.getConfiguration();
        assertTrue(config.isDone());
        assertEquals("VAC", config.getProjectKey());
        assertEquals("Start", config.getField(VmField.START_DATE).getName());
        // END_DATE points at the missing id 999 and CHART was never set, so both read as null.
        assertNull(config.getField(VmField.END_DATE));
        assertNull(config.getField(VmField.CHART));
        assertEquals("vacation-hr", config.getGroup(VmGroup.HR).getName());
        assertEquals(Arrays.asList("5", "6"), config.getDocumentStatusesClosedIds());
        // The string form joins the closed ids with commas and no spaces.
        assertEquals("5,6", config.getDocumentStatusesClosedIdsString());

        ConfigurationBean moved = new ConfigurationBean(config);
        moved.setProjectId(424242L);
        manager.put(moved);
        // A project id with no matching project is stored, but getProject reads it as null.
        assertNull(service.getConfiguration().getProject());
    }

    @Test
    public void restAnswersTheLicenceErrorAndTheBeanCarriesTheStoredValues() throws Exception {
        try {
            // No licence is installed, so the REST call throws a 401 with error type 0 instead of
            // returning the configuration.
            plugin.create(ConfigurationRest.class).getConfiguration();
            fail();
        } catch (WebApplicationException e) {
            assertEquals(401, e.getResponse().getStatus());
            assertEquals(Integer.valueOf(0), ((ErrorContainerBean) e.getResponse().getEntity()).getErrors().get(0).getType());
        }
        storedSetup(plugin);
        String json = new ObjectMapper().writeValueAsString(new ConfigurationBean(service.getConfiguration()));
        // 10000 is the id the fresh loader gave the project storedSetup created. Groups are
        // serialised under their enum name, here "HR".
        assertTrue(json, json.contains("\"projectId\":10000") && json.contains("\"HR\":\"vacation-hr\"")
                && json.contains("\"documentStatusesApprovedIds\":[\"3\"]"));
    }
}
