/*
 * Active Objects entity. The definition and both period dates are required columns, while the day
 * counts may be null. Only entitled and used days have setters, so carry-over cannot be changed
 * through this interface.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

/**
 * One period of a user's vacation definition with its days.
 */
@Table("UserVacationInstance")
public interface UserVacationInstanceEntity extends Entity {

    @NotNull
    UserVacationDefinitionEntity getUserVacationDefinition();

    @NotNull
    Date getPeriodStartDate();

    @NotNull
    Date getPeriodEndDate();

    Integer getEntitledDays();

    void setEntitledDays(Integer entitledDays);

    Integer getCarryOverDays();

    Integer getUsedDays();

    void setUsedDays(Integer usedDays);
}
