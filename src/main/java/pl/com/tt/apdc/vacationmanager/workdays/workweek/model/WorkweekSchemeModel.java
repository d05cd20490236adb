/*
 * Holds the id and name of a workweek scheme entity. The constructor copies both once into final
 * fields, so later changes to the entity don't show here.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.model;

import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;

/**
 * A workweek scheme that can be assigned to users.
 */
public class WorkweekSchemeModel {
    private final Integer id;
    private final String name;

    public WorkweekSchemeModel(WorkweekSchemeEntity entity) {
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
