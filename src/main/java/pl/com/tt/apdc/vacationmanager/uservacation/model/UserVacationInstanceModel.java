/*
 * Snapshot of one stored period, copied from its entity when constructed. Later changes to the
 * entity's entitled or used days do not show in this model. Each instance also builds its own
 * definition model, which in turn builds a kind model.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model;

import com.atlassian.jira.config.IssueTypeManager;

import java.util.Date;

import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;

/**
 * A stored period of a user's vacation definition: its dates and days, read when it is built.
 */
public class UserVacationInstanceModel {
    private final Integer id;
    private final UserVacationDefinitionModel userVacationDefinitionModel;
    private final Date periodStartDate;
    private final Date periodEndDate;
    private final Integer entitledDays;
    private final Integer carryOverDays;
    private final Integer usedDays;

    public UserVacationInstanceModel(UserVacationInstanceEntity entity, IssueTypeManager issueTypeManager) {
        this.id = entity.getID();
        this.userVacationDefinitionModel = new UserVacationDefinitionModel(entity.getUserVacationDefinition(), issueTypeManager);
        this.periodStartDate = entity.getPeriodStartDate();
        this.periodEndDate = entity.getPeriodEndDate();
        this.entitledDays = entity.getEntitledDays();
        this.carryOverDays = entity.getCarryOverDays();
        this.usedDays = entity.getUsedDays();
    }

    public Integer getId() {
        return id;
    }

    public UserVacationDefinitionModel getUserVacationDefinitionModel() {
        return userVacationDefinitionModel;
    }

    public Date getPeriodStartDate() {
        return periodStartDate;
    }

    public Date getPeriodEndDate() {
        return periodEndDate;
    }

    public Integer getEntitledDays() {
        return entitledDays;
    }

    public Integer getCarryOverDays() {
        return carryOverDays;
    }

    public Integer getUsedDays() {
        return usedDays;
    }

    /** Entitled plus carried-over days less the used ones; missing values count as 0. */
    public int getRemainingDays() {
        return value(entitledDays) + value(carryOverDays) - value(usedDays);
    }

    private static int value(Integer days) {
        return days == null ? 0 : days;
    }
}
