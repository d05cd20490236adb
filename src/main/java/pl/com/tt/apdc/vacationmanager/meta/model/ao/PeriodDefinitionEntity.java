package pl.com.tt.apdc.vacationmanager.meta.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * The period definition of a recurring vacation kind; it holds the link to its kind.
 */
@Preload
@Table("PeriodDefinition")
public interface PeriodDefinitionEntity extends Entity {

    PeriodDefinitionValueType getType();

    Integer getValue();

    Date getStartDate();

    VacationKindEntity getVacationKind();

    void setVacationKind(VacationKindEntity vacationKind);
}
