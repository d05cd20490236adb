package pl.com.tt.apdc.vacationmanager.uservacation.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

/**
 * One period of a user's vacation definition with its days.
 */
@Table("User_Vac_Instance")
public interface UserVacationInstanceEntity extends Entity {

    @NotNull
    UserVacationDefinitionEntity getUserVacationDefinition();

    void setUserVacationDefinition(UserVacationDefinitionEntity definition);

    @NotNull
    Date getPeriodStartDate();

    void setPeriodStartDate(Date periodStartDate);

    @NotNull
    Date getPeriodEndDate();

    void setPeriodEndDate(Date periodEndDate);

    Integer getEntitledDays();

    void setEntitledDays(Integer entitledDays);

    Integer getCarryOverDays();

    void setCarryOverDays(Integer carryOverDays);

    Integer getUsedDays();

    void setUsedDays(Integer usedDays);
}
