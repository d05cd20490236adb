/*
 * Implements the vacation checks on top of UserVacationInstanceService and releases booked days
 * when a vacation is cancelled. validateVacationPeriod turns each failure into a localized message
 * via I18nHelper and returns null on success. cancelVacation works directly on the vacation
 * document and instance entities, lowering the instance's used days and deleting the document.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.dao.VacationDocumentDAO;

@Component
public class UserVacationServiceImpl implements UserVacationService {
    private final UserVacationInstanceService userVacationInstanceService;
    private final I18nHelper i18nHelper;
    private final VacationDocumentDAO vacationDocumentDAO;

    @Autowired
    public UserVacationServiceImpl(UserVacationInstanceService userVacationInstanceService, @ComponentImport I18nHelper i18nHelper,
                                   VacationDocumentDAO vacationDocumentDAO) {
        this.userVacationInstanceService = userVacationInstanceService;
        this.i18nHelper = i18nHelper;
        this.vacationDocumentDAO = vacationDocumentDAO;
    }

    /**
     * The whole period must lie in one instance of the kind; with a day limit its working days
     * (Monday to Friday, both ends counted) must not exceed that instance's remaining days.
     */
    @Override
    public String validateVacationPeriod(ApplicationUser user, VacationKindModel vacationKind, Issue issue, LocalDate startDate, LocalDate endDate) {
        if (startDate == null || endDate == null) {
            return i18nHelper.getText("vacationmanager.validator.error.no.dates");
        }
        // Equal start and end dates pass, as a one-day vacation.
        if (endDate.isBefore(startDate)) {
            return i18nHelper.getText("vacationmanager.validator.error.end.before.start");
        }
        // The query returns instances that merely overlap the range; the filter keeps one that
        // contains the whole range. If several do, the first in query order is used.
        Optional<UserVacationInstanceModel> instance = userVacationInstanceService.getInstances(user, vacationKind, startDate, endDate).stream()
                .filter(i -> !startDate.isBefore(DateConverter.toLocalDate(i.getPeriodStartDate()))
                        && !endDate.isAfter(DateConverter.toLocalDate(i.getPeriodEndDate())))
                .findFirst();
        if (!instance.isPresent()) {
            return i18nHelper.getText("vacationmanager.validator.error.no.instance", vacationKind.getName());
        }
        // datesUntil excludes its end, so endDate plus one day makes the end inclusive, and only
        // weekends are skipped. Example: Friday to Monday gives four dates and 2 working days.
        long workingDays = startDate.datesUntil(endDate.plusDays(1))
                .filter(d -> d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY).count();
        int remaining = instance.get().getRemainingDays();
        // Kinds without a day limit pass whatever the count.
        if (vacationKind.isHasDayLimit() && workingDays > remaining) {
            return i18nHelper.getText("vacationmanager.validator.error.not.enough.days", workingDays, remaining);
        }
        return null;
    }

    @Override
    public boolean isThereAnyVacationInstance(ApplicationUser user, VacationKindModel vacationKind, LocalDate from, LocalDate to) {
        // Overlap is enough here, unlike validateVacationPeriod, which needs one instance to hold
        // the whole range.
        return !userVacationInstanceService.getInstances(user, vacationKind, from, to).isEmpty();
    }

    /**
     * Gives the days of the issue's vacation document back to its instance (used days minus days)
     * and removes the document.
     */
    public void cancelVacation(Long issueId, Integer days) {
        // Every document of the issue is processed. Each one is deleted even when it has no
        // instance or days is null, and in that case no days are given back. This method is not
        // part of UserVacationService, so callers need the implementation type.
        for (VacationDocumentEntity document : vacationDocumentDAO.getByIssueId(issueId)) {
            UserVacationInstanceEntity instance = document.getUserVacationInstance();
            if (instance != null && days != null) {
                // Example: 12 used days and days of 5 leave 7.
                instance.setUsedDays(instance.getUsedDays() - days);
                instance.save();
            }
            vacationDocumentDAO.delete(document);
        }
    }
}
