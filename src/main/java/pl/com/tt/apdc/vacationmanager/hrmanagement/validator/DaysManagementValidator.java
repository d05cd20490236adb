/*
 * Checks the number of days a user is entitled to in a vacation instance against the length of the
 * instance's period and against the days the user has already used. The two public validate-days
 * methods first count the calendar days of either the current period or the following one. They
 * then pass that count to compareEntitledDaysToAllAndUsed, which throws a VacmanException carrying
 * a localized message at the first check that fails. Used days come from UserVacationDaysService
 * for the instance's vacation kind, with today passed as both dates.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.validator;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Component
public class DaysManagementValidator {

    private final VacationManagementService vacationManagementService;
    private I18nHelper i18nHelper;
    private final UserVacationDaysService userVacationDaysService;

    @Autowired
    public DaysManagementValidator(@ComponentImport I18nHelper i18n, VacationManagementService vacationManagementService, UserVacationDaysService userVacationDaysService) {
        i18nHelper = i18n;
        this.vacationManagementService = vacationManagementService;
        this.userVacationDaysService = userVacationDaysService;
    }

    /**
     * Returns true when entitled is at least the used-day count for this user and the instance's
     * vacation kind; a null entitled throws NullPointerException on unboxing.
     */
    public boolean validateEntitledToUsed(UserVacationInstanceModel userVacationInstanceModel, ApplicationUser user, Integer entitled) {
        return entitled >= userVacationDaysService.getAllUsedDays(user,
                userVacationInstanceModel.getUserVacationDefinitionModel().getVacationKindModel(), LocalDate.now(), LocalDate.now());
    }

    public void validateEntitledDaysNumber(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) throws VacmanException {
        // The current period's length becomes the upper bound that entitled may not exceed.
        long allDays = validateEntitledToAllDaysInPeriod(userVacationInstanceModel);
        compareEntitledDaysToAllAndUsed(userVacationInstanceModel, entitled, allDays);
    }

    public void validateEntitledDaysNumberNextPeriod(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) throws VacmanException {
        // Same checks as validateEntitledDaysNumber, but the upper bound is the length of the
        // period after the instance's current one.
        long days = validateEntitledToAllDaysInNextPeriod(userVacationInstanceModel);
        compareEntitledDaysToAllAndUsed(userVacationInstanceModel, entitled, days);
    }

    private void compareEntitledDaysToAllAndUsed(UserVacationInstanceModel userVacationInstanceModel, Integer entitled, Long allDays) throws VacmanException {
        // The period-length check runs first, so an over-long entitlement is reported with the day
        // count as a message argument even if it would also fail the used-days check.
        if (entitled > allDays) {
            throw new VacmanException(i18nHelper.getText("vacationmanager.action.error.entitled.greater.than.buisness", allDays));
        }
        // Calls the private overload, which finds the user from the definition's user key rather
        // than taking a user argument.
        if (!validateEntitledToUsed(userVacationInstanceModel, entitled)) {
            throw new VacmanException(i18nHelper.getText("vacationmanager.action.error.entitled.less.than.used"));
        }
    }

    private long validateEntitledToAllDaysInPeriod(UserVacationInstanceModel userVacationInstanceModel) {
        LocalDate firstDate = DateConverter.toLocalDate(userVacationInstanceModel.getPeriodStartDate());
        LocalDate secondDate = DateConverter.toLocalDate(userVacationInstanceModel.getPeriodEndDate());
        // The count includes both ends: a period from 1 Jan to 31 Dec 2023 gives between = 364,
        // plus 1 = 365 days.
        return ChronoUnit.DAYS.between(firstDate, secondDate) + 1;
    }

    private long validateEntitledToAllDaysInNextPeriod(UserVacationInstanceModel userVacationInstanceModel) {
        PeriodDefinitionModel periodDefinitionModel = userVacationInstanceModel.getUserVacationDefinitionModel()
                .getVacationKindModel().getPeriodDefinition();
        // The day after the current period's end is used as the reference date for the next
        // period; for example, an end of 31 Dec gives 1 Jan.
        LocalDate nextPeriodDate = DateConverter.toLocalDate(userVacationInstanceModel.getPeriodEndDate()).plusDays(1);
        // The start and end that the vacation kind's period definition returns for that reference
        // date are counted inclusively, as in validateEntitledToAllDaysInPeriod.
        return ChronoUnit.DAYS.between(periodDefinitionModel.getPeriodStartDate(nextPeriodDate),
                periodDefinitionModel.getPeriodEndDate(nextPeriodDate)) + 1;
    }

    private boolean validateEntitledToUsed(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) {
        // The user is resolved by the definition's user key through the user manager that
        // VacationManagementService exposes; otherwise this matches the public
        // validateEntitledToUsed.
        if (entitled >= userVacationDaysService.getAllUsedDays(vacationManagementService.getUserManager()
                        .getUserByKey(userVacationInstanceModel.getUserVacationDefinitionModel().getUserKey()),
                userVacationInstanceModel.getUserVacationDefinitionModel().getVacationKindModel(), LocalDate.now(),
                LocalDate.now())) {
            return true;
        }
        return false;
    }
}
