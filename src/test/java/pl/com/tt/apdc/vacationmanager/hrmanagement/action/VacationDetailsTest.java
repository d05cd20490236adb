/*
 * Tests the HR action that shows and edits one employee's entitled days for a vacation kind. The
 * setup logs in as an HR user, maps the HR group and grants the kind to employee1 from 2024-02-10.
 * It then opens the action in the "Save" state on the first instance. The save helper drives
 * validation only, while doExecute is what persists a value. Each test reads the action's error
 * messages as a list string, so "[]" means the value passed.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import static org.junit.Assert.*;

import com.atlassian.jira.host.PluginLoader;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.Kinds;

public class VacationDetailsTest {

    private PluginLoader plugin;
    private VacationDetails details;

    @Before
    public void start() throws Exception {
        plugin = new PluginLoader();
        plugin.login("hr");
        ConfigurationBean configuration = new ConfigurationBean();
        // The HR role is resolved through this group mapping, so the action's view permission for
        // the logged-in "hr" user depends on it.
        configuration.getGroups().put(VmGroup.HR, "vacation-hr");
        plugin.getComponent(ConfigurationManagerService.class).put(configuration);
        // monthly periods; February 2024 has 29 days, March 31
        VacationKindModel kind = Kinds.kind(plugin, "10001", LocalDate.of(2024, 1, 1), 1, 10, false);
        Kinds.grant(plugin, kind, "employee1", LocalDate.of(2024, 2, 10), null);
        details = plugin.create(VacationDetails.class);
        details.setVacationKindId(kind.getId());
        details.setUserId("employee1");
        // doDefault must succeed before getInstances is read, because it loads the instances that
        // the next lines pick from.
        assertEquals("success", details.doDefault());
        details.setAction("Save");
        details.setInstanceId(details.getInstances().get(0).getId());
    }

    @After
    public void close() {
        plugin.close();
    }

    /**
     * Runs validation only, without doExecute, so several values can be tried on one action
     * without storing any of them.
     */
    private String save(Integer entitledDays, Boolean nextPeriod) {
        // Errors accumulate on the action, so without this clear a second call would also report
        // the first call's messages.
        details.getErrorMessages().clear();
        details.setEntitledDays(entitledDays);
        details.setNextPeriod(nextPeriod);
        details.doValidation();
        return details.getErrorMessages().toString();
    }

    @Test
    public void showsAndChangesEntitledDays() throws Exception {
        assertTrue(details.hasPermissionsToView());
        assertEquals(1, details.getDefinitions().size());
        assertEquals(10, details.getInstances().get(0).getEntitledDays().intValue());
        // 29 is the largest value allowed for the February 2024 period, which has 29 days.
        assertEquals("[]", save(29, null));
        assertEquals("success", details.doExecute());
        assertEquals(29, details.getInstances().get(0).getEntitledDays().intValue());
    }

    @Test
    public void refusesWhatTheValidatorRefuses() {
        // The limit is the length of the period holding the grant, so 30 fails against February's
        // 29 days.
        assertEquals("[Entitled days may not exceed the 29 working days of the period.]", save(30, null));
        // With nextPeriod set, the limit is March's 31 days instead, so the same 30 now passes.
        assertEquals("[]", save(30, true));
        assertEquals("[Entitled days may not exceed the 31 working days of the period.]", save(32, true));
        // A missing value is refused with a generic message rather than treated as zero.
        assertEquals("[Incorrect value.]", save(null, null));
        // Switching to the employee on the same action shows that the view permission is
        // re-checked for the current user.
        plugin.login("employee1");
        assertFalse(details.hasPermissionsToView());
    }
}
