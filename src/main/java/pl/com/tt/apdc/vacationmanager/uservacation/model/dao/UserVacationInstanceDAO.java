/*
 * Writes and reads the dated periods (instances) that belong to a user vacation definition, keyed
 * by the definition's id. Dates go in as java.util.Date values that DateConverter makes at the
 * start of the day in the server's default zone. Reads and writes must use the same conversion for
 * range matches to line up. UserVacationInstanceService and UserVacationDefinitionService call
 * this class, and the latter uses deleteByDefinition before removing a definition.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * ActiveObjects access for the instances (periods) of user vacation definitions.
 */
@Named
public class UserVacationInstanceDAO {
    private final ActiveObjects activeObjects;

    @Inject
    public UserVacationInstanceDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public UserVacationInstanceEntity create(Integer definitionId, LocalDate start, LocalDate end, Integer entitledDays, Integer carryOverDays) {
        // A new period starts with zero used days; cancelVacation in UserVacationServiceImpl
        // subtracts from this count.
        return activeObjects.create(UserVacationInstanceEntity.class,
                new DBParam("USER_VACATION_DEFINITION_ID", definitionId),
                new DBParam("PERIOD_START_DATE", DateConverter.toDate(start)),
                new DBParam("PERIOD_END_DATE", DateConverter.toDate(end)),
                new DBParam("ENTITLED_DAYS", entitledDays),
                new DBParam("CARRY_OVER_DAYS", carryOverDays),
                new DBParam("USED_DAYS", 0));
    }

    /**
     * The definition's instances whose periods overlap from..to (both ends counted).
     */
    public List<UserVacationInstanceEntity> getByDefinition(Integer definitionId, LocalDate from, LocalDate to) {
        // A period matches when it starts on or before to and ends on or after from, so the bound
        // parameters go in as to, then from. Example: a period ending on the 10th matches a range
        // starting on the 10th.
        return Arrays.asList(activeObjects.find(UserVacationInstanceEntity.class, Query.select()
                .where("USER_VACATION_DEFINITION_ID = ? AND PERIOD_START_DATE <= ? AND PERIOD_END_DATE >= ?",
                        definitionId, DateConverter.toDate(to), DateConverter.toDate(from))));
    }

    public void setEntitledDays(Integer id, Integer entitledDays) {
        // save() is needed after the setter; without it the new value is not written.
        UserVacationInstanceEntity entity = activeObjects.get(UserVacationInstanceEntity.class, id);
        entity.setEntitledDays(entitledDays);
        entity.save();
    }

    public void deleteByDefinition(Integer definitionId) {
        // Selects the definition's rows first, then deletes them all in one call.
        activeObjects.delete(activeObjects.find(UserVacationInstanceEntity.class,
                Query.select().where("USER_VACATION_DEFINITION_ID = ?", definitionId)));
    }

    public void deleteAll() {
        activeObjects.delete(activeObjects.find(UserVacationInstanceEntity.class));
    }
}
