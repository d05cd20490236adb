/*
 * Gathers the instances of user vacation definitions that overlap a date range and wraps them in
 * models. The user and kind overloads first ask UserVacationDefinitionService for matching
 * definitions, then hand them to the list overload. That overload issues one
 * UserVacationInstanceDAO query per definition. The class also derives the overall date span of a
 * set of instances and forwards updates and bulk deletes to the DAO.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationInstanceDAO;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Reads the instances (periods) of user vacation definitions.
 */
@Named
public class UserVacationInstanceService {
    private final UserVacationInstanceDAO userVacationInstanceDAO;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final IssueTypeManager issueTypeManager;

    @Inject
    public UserVacationInstanceService(UserVacationInstanceDAO userVacationInstanceDAO,
                                       UserVacationDefinitionService userVacationDefinitionService,
                                       @ComponentImport IssueTypeManager issueTypeManager) {
        this.userVacationInstanceDAO = userVacationInstanceDAO;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.issueTypeManager = issueTypeManager;
    }

    /**
     * Instances of every user's definitions of the kind whose periods overlap from..to.
     */
    public List<UserVacationInstanceModel> getInstances(VacationKindModel vacationKind, LocalDate from, LocalDate to) {
        // Definitions of all users are included, so the list can mix instances of different users.
        return getInstances(userVacationDefinitionService.getAllByVacationKind(vacationKind), from, to);
    }

    /**
     * The user's instances of the kind whose periods overlap from..to.
     */
    public List<UserVacationInstanceModel> getInstances(ApplicationUser user, VacationKindModel vacationKind, LocalDate from, LocalDate to) {
        // The user is matched by key, so a definition's USER_KEY must hold
        // ApplicationUser.getKey().
        return getInstances(userVacationDefinitionService.getByUserKeyAndVacationKind(user.getKey(), vacationKind.getId()), from, to);
    }

    /**
     * Instances of the given definitions whose periods overlap from..to.
     */
    public List<UserVacationInstanceModel> getInstances(List<UserVacationDefinitionModel> definitions, LocalDate from, LocalDate to) {
        // Runs one database query per definition. Results keep definition order, then the DAO's
        // order within each definition. An empty definition list gives an empty result without any
        // query.
        return definitions.stream()
                .flatMap(definition -> userVacationInstanceDAO.getByDefinition(definition.getId(), from, to).stream())
                .map(entity -> new UserVacationInstanceModel(entity, issueTypeManager))
                .collect(Collectors.toList());
    }

    /**
     * The earliest period start and the latest period end; null for no instances.
     */
    public PeriodDates getMinMaxDatesOfInstances(List<UserVacationInstanceModel> instances) {
        if (instances.isEmpty()) {
            return null;
        }
        // Start and end are found separately, so they may come from different instances. Example:
        // periods 1..10 and 5..20 give 1..20. The empty check above means min and max always find
        // a value here.
        LocalDate min = instances.stream().map(i -> DateConverter.toLocalDate(i.getPeriodStartDate()))
                .min(Comparator.naturalOrder()).get();
        LocalDate max = instances.stream().map(i -> DateConverter.toLocalDate(i.getPeriodEndDate()))
                .max(Comparator.naturalOrder()).get();
        return new PeriodDates(min, max);
    }

    /**
     * Sets the entitled days of the instance with this id.
     */
    public void setEntitledDays(Integer instanceId, Integer entitledDays) {
        userVacationInstanceDAO.setEntitledDays(instanceId, entitledDays);
    }

    /**
     * Removes instance rows only; definitions are left in place.
     */
    public void deleteAll() {
        userVacationInstanceDAO.deleteAll();
    }
}
