/*
 * Deletes holiday rows in bulk through ActiveObjects. Its one operation loads every
 * HolidayDataEntity and deletes them in one call, without touching the schemes.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidayDataEntity;

/**
 * ActiveObjects access for the holidays of the schemes.
 */
@Named
public class HolidayDataDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public HolidayDataDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public void deleteAll() {
        // Scheme rows are left as they are; HolidaySchemeDAO.deleteAll removes those.
        activeObjects.delete(activeObjects.find(HolidayDataEntity.class));
    }
}
