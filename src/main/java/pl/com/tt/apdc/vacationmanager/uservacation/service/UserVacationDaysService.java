/*
 * Adds up entitled, carry-over or used days across a user's instances of one vacation kind that
 * overlap a date range, using UserVacationInstanceService. The three public methods differ only in
 * which getter sum applies to each instance.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;

/**
 * Day sums over the user's instances of a kind whose periods overlap a date range.
 */
@Named
public class UserVacationDaysService {
    private final UserVacationInstanceService userVacationInstanceService;

    @Inject
    public UserVacationDaysService(UserVacationInstanceService userVacationInstanceService) {
        this.userVacationInstanceService = userVacationInstanceService;
    }

    public Integer getAllEntitledDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate from, LocalDate to) {
        return sum(user, vacationKind, from, to, UserVacationInstanceModel::getEntitledDays);
    }

    public Integer getAllCarryOverDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate from, LocalDate to) {
        return sum(user, vacationKind, from, to, UserVacationInstanceModel::getCarryOverDays);
    }

    public Integer getAllUsedDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate from, LocalDate to) {
        return sum(user, vacationKind, from, to, UserVacationInstanceModel::getUsedDays);
    }

    private Integer sum(ApplicationUser user, VacationKindModel vacationKind, LocalDate from, LocalDate to,
                        Function<UserVacationInstanceModel, Integer> days) {
        // An instance that only partly overlaps the range still counts in full, and a null value
        // counts as 0; with no instances the sum is 0. Example: entitled days of 20 and null give
        // 20.
        return userVacationInstanceService.getInstances(user, vacationKind, from, to).stream()
                .map(days).mapToInt(d -> d == null ? 0 : d).sum();
    }
}
