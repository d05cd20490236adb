package pl.com.tt.apdc.vacationmanager.hrmanagement.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.util.I18nHelper;

import java.time.LocalDate;

import net.java.ao.DBParam;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.Kinds;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

public class DaysManagementValidatorTest {

    @Test
    public void entitledDaysMustFitThePeriodAndCoverTheUsedDays() throws VacmanException {
        try (PluginLoader plugin = new PluginLoader()) {
            VacationKindModel kind = Kinds.kind(plugin, "10001", LocalDate.of(2024, 1, 1), 1, 10, false);
            Kinds.grant(plugin, kind, "employee1", LocalDate.of(2024, 2, 10), null);
            UserVacationInstanceService instances = plugin.getComponent(UserVacationInstanceService.class);
            UserVacationInstanceModel february = instances.getInstances(kind, LocalDate.of(2024, 2, 1), LocalDate.of(2024, 2, 1)).get(0);
            LocalDate today = LocalDate.now();
            plugin.getComponent(ActiveObjects.class).create(UserVacationInstanceEntity.class,
                    new DBParam("USER_VACATION_DEFINITION_ID", february.getUserVacationDefinitionModel().getId()),
                    new DBParam("PERIOD_START_DATE", DateConverter.toDate(today.withDayOfMonth(1))),
                    new DBParam("PERIOD_END_DATE", DateConverter.toDate(today.withDayOfMonth(today.lengthOfMonth()))),
                    new DBParam("ENTITLED_DAYS", 10), new DBParam("USED_DAYS", 5));
            DaysManagementValidator validator = plugin.getComponent(DaysManagementValidator.class);
            I18nHelper i18n = plugin.getComponent(I18nHelper.class);

            validator.validateEntitledDaysNumberNextPeriod(february, 30);
            expect(i18n.getText("vacationmanager.action.error.entitled.greater.than.buisness", 29L), () -> validator.validateEntitledDaysNumber(february, 30));
            expect(i18n.getText("vacationmanager.action.error.entitled.greater.than.buisness", 31L), () -> validator.validateEntitledDaysNumberNextPeriod(february, 32));
            expect(i18n.getText("vacationmanager.action.error.entitled.less.than.used"), () -> validator.validateEntitledDaysNumber(february, 4));
        }
    }

    private interface Check {
        void run() throws VacmanException;
    }

    private static void expect(String message, Check check) {
        try {
            check.run();
            fail("No VacmanException");
        } catch (VacmanException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
