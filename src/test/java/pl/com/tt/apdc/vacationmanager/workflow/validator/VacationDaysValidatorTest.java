package pl.com.tt.apdc.vacationmanager.workflow.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.opensymphony.workflow.InvalidInputException;

import java.time.LocalDate;
import java.util.HashMap;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.Kinds;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;

public class VacationDaysValidatorTest {

    @Test
    public void refusesWithoutLicence() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.create(VacationDaysValidator.class).validate(new HashMap<>(), new HashMap<>(), null);
        } catch (InvalidInputException e) {
            assertEquals("Vacation Manager plugin license is invalid", e.getMessage());
            return;
        }
        throw new AssertionError("No InvalidInputException");
    }

    @Test
    public void periodMustLieInAnInstanceAndFitTheDaysLeft() {
        try (PluginLoader plugin = new PluginLoader()) {
            VacationKindModel kind = Kinds.kind(plugin, "10002", null, 0, 5, false);
            Kinds.grant(plugin, kind, "employee1", LocalDate.of(2030, 1, 1), LocalDate.of(2030, 1, 31));
            // no day limit of its own: the kind's 5 days, none used
            UserVacationService service = plugin.getComponent(UserVacationService.class);
            I18nHelper i18n = plugin.getComponent(I18nHelper.class);
            ApplicationUser user = plugin.getComponent(UserManager.class).getUserByKey("employee1");

            assertEquals(i18n.getText("vacationmanager.validator.error.end.before.start"),
                    service.validateVacationPeriod(user, kind, null, LocalDate.of(2030, 1, 10), LocalDate.of(2030, 1, 9)));
            assertEquals(i18n.getText("vacationmanager.validator.error.no.instance", kind.getName()),
                    service.validateVacationPeriod(user, kind, null, LocalDate.of(2030, 1, 30), LocalDate.of(2030, 2, 1)));
            // Monday 7th to Monday 14th: 6 working days
            assertEquals(i18n.getText("vacationmanager.validator.error.not.enough.days", 6L, 5),
                    service.validateVacationPeriod(user, kind, null, LocalDate.of(2030, 1, 7), LocalDate.of(2030, 1, 14)));
            // Tuesday 1st to Monday 7th: 5 working days; no kind for an unknown issue type (the validator's WorkflowException)
            assertNull(service.validateVacationPeriod(user, kind, null, LocalDate.of(2030, 1, 1), LocalDate.of(2030, 1, 7)));
            assertNull(plugin.getComponent(VacationKindService.class).getByIssueTypeId("10099"));
        }
    }
}
