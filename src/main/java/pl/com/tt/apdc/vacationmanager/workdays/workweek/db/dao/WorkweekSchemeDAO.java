/*
 * Reads and deletes workweek scheme rows through the injected ActiveObjects. Both methods act on
 * the whole table with no filter.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;

/**
 * ActiveObjects access for workweek schemes.
 */
@Named
public class WorkweekSchemeDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public WorkweekSchemeDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public List<WorkweekSchemeEntity> getAll() {
        // Arrays.asList wraps the found array as a fixed-size list, so callers can't add or remove
        // items. An empty table gives an empty list.
        return Arrays.asList(activeObjects.find(WorkweekSchemeEntity.class));
    }

    public void deleteAll() {
        activeObjects.delete(activeObjects.find(WorkweekSchemeEntity.class));
    }
}
