package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;

/**
 * Decides whether a user may take a vacation of a kind in a period.
 */
public interface UserVacationService {

    /**
     * Null when the period is allowed, otherwise the message shown to the user.
     */
    String validateVacationPeriod(ApplicationUser user, VacationKindModel vacationKind, Issue issue, LocalDate startDate, LocalDate endDate);

    /**
     * True when the user has an instance of the kind whose period overlaps from..to.
     */
    boolean isThereAnyVacationInstance(ApplicationUser user, VacationKindModel vacationKind, LocalDate from, LocalDate to);
}
