/*
 * Reads and bulk-deletes holiday scheme rows through ActiveObjects; HolidaySchemeService turns the
 * rows from getAll into models.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;

/**
 * ActiveObjects access for holiday schemes.
 */
@Named
public class HolidaySchemeDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public HolidaySchemeDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public List<HolidaySchemeEntity> getAll() {
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove elements.
        return Arrays.asList(activeObjects.find(HolidaySchemeEntity.class));
    }

    public void deleteAll() {
        // Holiday rows are not deleted along with their schemes.
        activeObjects.delete(activeObjects.find(HolidaySchemeEntity.class));
    }
}
