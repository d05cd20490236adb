/*
 * ActiveObjects entity for a named row of the Holiday_Scheme table, with its generated id.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * A named set of holidays.
 */
@Preload
@Table("Holiday_Scheme")
public interface HolidaySchemeEntity extends Entity {

    String getName();

    void setName(String name);
}
