/*
 * Active Objects entity with read-only accessors. @Preload loads the listed columns together with
 * each fetched row, and getVacationKind follows the stored reference to the kind's row.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;

/**
 * A vacation kind granted to a user (by user key).
 */
@Preload
@Table("UserVacationDefinition")
public interface UserVacationDefinitionEntity extends Entity {

    String getUserKey();

    Integer getDayLimit();

    Date getStartDate();

    Date getValidThrough();

    VacationKindEntity getVacationKind();
}
