package pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * A named set of working days of the week.
 */
@Preload
@Table("Workweek_Scheme")
public interface WorkweekSchemeEntity extends Entity {

    String getName();

    void setName(String name);
}
