package pl.com.tt.apdc.vacationmanager.uservacation;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Date;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationInstanceDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Grants vacation definitions to users and keeps the instances (periods) of recurring ones up to
 * date.
 */
@Named
public class UserVacationManager {
    private final VacationKindService vacationKindService;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final UserVacationInstanceService userVacationInstanceService;
    private final UserVacationInstanceDAO userVacationInstanceDAO;

    @Inject
    public UserVacationManager(VacationKindService vacationKindService, UserVacationDefinitionService userVacationDefinitionService,
                               UserVacationInstanceService userVacationInstanceService, UserVacationInstanceDAO userVacationInstanceDAO) {
        this.vacationKindService = vacationKindService;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.userVacationInstanceService = userVacationInstanceService;
        this.userVacationInstanceDAO = userVacationInstanceDAO;
    }

    /**
     * Stores the definition and the instance of the period it starts in: for a recurring kind the
     * period of its period definition, for a one-time kind the start date to valid-through. Without
     * a start date the definition starts today. Null (no kind matched on the page) stores nothing.
     */
    public void addVacationDefinitionToUser(UserVacationDefinitionModel definition) {
        if (definition == null) {
            return;
        }
        VacationKindModel kind = definition.getVacationKindModel();
        Integer definitionId = userVacationDefinitionService.create(definition).getId();
        LocalDate start = definition.getStartDate() == null ? LocalDate.now() : DateConverter.toLocalDate(definition.getStartDate());
        PeriodDates period = kind.getVacationKindType() == VacationKindType.RECURRING
                ? kind.getPeriodDefinition().getPeriodDates(start)
                : new PeriodDates(start, DateConverter.toLocalDate(definition.getValidThrough()));
        userVacationInstanceDAO.create(definitionId, period.getStartDate(), period.getEndDate(), entitledDays(definition), 0);
    }

    /**
     * Adds the current period's instance to each recurring definition that has none, unless the
     * definition starts later or (for kinds with a valid-through date) ended before it. With
     * carry-over the previous period's unused days are carried into it.
     */
    public void updateAllRecurringVacations() {
        LocalDate today = LocalDate.now();
        for (VacationKindModel kind : vacationKindService.getAll()) {
            if (kind.getVacationKindType() != VacationKindType.RECURRING) {
                continue;
            }
            PeriodDates current = kind.getPeriodDefinition().getPeriodDates(today);
            for (UserVacationDefinitionModel definition : userVacationDefinitionService.getAllByVacationKind(kind)) {
                if (!userVacationInstanceDAO.getByDefinition(definition.getId(), current.getStartDate(), current.getEndDate()).isEmpty()
                        || isAfter(definition.getStartDate(), current.getEndDate())
                        || kind.isValidThrough() && isAfter(current.getStartDate(), definition.getValidThrough())) {
                    continue;
                }
                LocalDate lastDay = current.getStartDate().minusDays(1);
                int carryOver = !kind.isCarryOver() ? 0 : userVacationInstanceService
                        .getInstances(Collections.singletonList(definition), lastDay, lastDay).stream()
                        .mapToInt(UserVacationInstanceModel::getRemainingDays).map(d -> Math.max(d, 0)).sum();
                userVacationInstanceDAO.create(definition.getId(), current.getStartDate(), current.getEndDate(),
                        entitledDays(definition), carryOver);
            }
        }
    }

    private static boolean isAfter(Date date, LocalDate other) {
        return date != null && DateConverter.toLocalDate(date).isAfter(other);
    }

    private static boolean isAfter(LocalDate date, Date other) {
        return other != null && date.isAfter(DateConverter.toLocalDate(other));
    }

    // The definition's own limit, else the kind's default.
    private static Integer entitledDays(UserVacationDefinitionModel definition) {
        return definition.getDayLimit() != null ? definition.getDayLimit() : definition.getVacationKindModel().getDefaultDayLimit();
    }
}
