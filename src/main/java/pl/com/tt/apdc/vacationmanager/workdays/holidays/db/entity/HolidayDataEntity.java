/*
 * ActiveObjects entity for one named row of the Holiday_Data table.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

/**
 * One holiday of a holiday scheme.
 */
@Preload
@Table("Holiday_Data")
public interface HolidayDataEntity extends Entity {

    String getName();

    void setName(String name);
}
