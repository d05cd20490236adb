package pl.com.tt.apdc.vacationmanager.meta.model.ao;

import net.java.ao.Entity;
import net.java.ao.OneToOne;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * A vacation kind; the columns are those VacationKindDAOImpl writes.
 */
@Preload
@Table("VacationKind")
public interface VacationKindEntity extends Entity {

    String getName();

    String getIssueTypeId();

    VacationKindType getVacationKindType();

    Boolean getValidThrough();

    Boolean getHasDayLimit();

    Integer getDefaultDayLimit();

    Boolean getCarryOver();

    /**
     * The period definition row pointing at this kind, or null when the kind has none.
     */
    @OneToOne(reverse = "getVacationKind")
    PeriodDefinitionEntity getPeriodDefinition();
}
