package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.Kinds;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

public class ManageVacationDefinitionsTest {

    @Test
    public void addsDefinitionsWithTheInstanceOfTheirPeriod() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("hr");
            LocalDate today = LocalDate.now();
            VacationKindModel recurring = Kinds.kind(plugin, "10001", LocalDate.of(2000, 1, 1), 12, 26, false);
            VacationKindModel oneTime = Kinds.kind(plugin, "10002", null, 0, 5, false);
            ManageVacationDefinitions action = plugin.create(ManageVacationDefinitions.class);
            action.setUserToAdd("employee1");
            action.setStartDate(today.toString());
            action.setValidThrough(today.plusDays(10).toString());
            action.setVacationKindId("10001");
            action.doAddUserVacationDefinition();
            action.setVacationKindId("10002");
            action.setDayLimit(3);
            action.doAddUserVacationDefinition();

            ApplicationUser user = plugin.getComponent(UserManager.class).getUserByKey("employee1");
            assertEquals(Arrays.asList(26, 3), Arrays.asList(action.getEntitledDays(user, recurring), action.getEntitledDays(user, oneTime)));
            assertEquals(Arrays.asList(0, 0), Arrays.asList(action.getCarryOverDays(user, oneTime), action.getUsedDays(user, oneTime)));
            assertTrue(action.getHasAnyInstance(user, recurring));
            assertTrue(action.checkIfHasDefinitions(oneTime.getId(), "employee1"));
            assertFalse(action.checkIfHasDefinitions(oneTime.getId(), "employee2"));
            UserVacationInstanceService instances = plugin.getComponent(UserVacationInstanceService.class);
            UserVacationInstanceModel year = instances.getInstances(recurring, today, today).get(0);
            UserVacationInstanceModel once = instances.getInstances(oneTime, today, today).get(0);
            assertEquals(LocalDate.of(today.getYear(), 12, 31), DateConverter.toLocalDate(year.getPeriodEndDate()));
            assertEquals(Arrays.asList(today, today.plusDays(10)), Arrays.asList(
                    DateConverter.toLocalDate(once.getPeriodStartDate()), DateConverter.toLocalDate(once.getPeriodEndDate())));
        }
    }

    @Test
    public void detailsGoToThePageOfTheKindsType() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("hr");
            VacationKindModel recurring = Kinds.kind(plugin, "10001", LocalDate.of(2000, 1, 1), 12, null, false);
            VacationKindModel oneTime = Kinds.kind(plugin, "10002", null, 0, null, false);
            ManageVacationDefinitions action = plugin.create(ManageVacationDefinitions.class);
            action.setUserToAdd("employee1");
            action.setVacationKindId(recurring.getId().toString());
            action.doDetails();
            assertTrue(action.getRedirectUrl().endsWith("VacationManager.DetailsRecurringVacation!default.jspa?vacationKindId="
                    + recurring.getId() + "&userId=employee1"));
            action.setVacationKindId(oneTime.getId().toString());
            action.doDetails();
            assertTrue(action.getRedirectUrl().contains("VacationManager.DetailsOneTimeVacation!default.jspa?vacationKindId=" + oneTime.getId()));
        }
    }
}
