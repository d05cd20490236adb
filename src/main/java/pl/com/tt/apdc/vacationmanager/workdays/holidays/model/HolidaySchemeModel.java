/*
 * Copies a scheme row's id and name once in the constructor, so later changes to the entity do not
 * show up in the model.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;

/**
 * A holiday scheme that can be assigned to users.
 */
public class HolidaySchemeModel {
    private final Integer id;
    private final String name;

    public HolidaySchemeModel(HolidaySchemeEntity entity) {
        this.id = entity.getID();
        this.name = entity.getName();
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
