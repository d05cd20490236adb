/*
 * Creates, looks up and deletes user vacation definition rows through ActiveObjects. On insert it
 * turns a definition model into column values, and it hands entities back for
 * UserVacationDefinitionService to wrap in models. Deleting definitions here leaves their instance
 * rows untouched; the service's deleteCascade removes the instances first.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;

/**
 * Active Objects store of user vacation definitions.
 */
@Named
public class UserVacationDefinitionDAO {
    private final ActiveObjects activeObjects;

    @Inject
    public UserVacationDefinitionDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    /**
     * The definition's vacation kind must have been stored (it needs its id).
     */
    public UserVacationDefinitionEntity create(UserVacationDefinitionModel definition) {
        // The vacation kind is stored only by its id, read from the definition's kind model, so
        // getVacationKindModel() must not return null.
        return activeObjects.create(UserVacationDefinitionEntity.class,
                new DBParam("USER_KEY", definition.getUserKey()),
                new DBParam("DAY_LIMIT", definition.getDayLimit()),
                new DBParam("START_DATE", definition.getStartDate()),
                new DBParam("VALID_THROUGH", definition.getValidThrough()),
                new DBParam("VACATION_KIND_ID", definition.getVacationKindModel().getId()));
    }

    public UserVacationDefinitionEntity getById(int id) {
        return activeObjects.get(UserVacationDefinitionEntity.class, id);
    }

    /**
     * Returns every user's definitions of the kind, as an empty array when there are none.
     */
    public UserVacationDefinitionEntity[] getByVacationKindId(int vacationKindId) {
        return activeObjects.find(UserVacationDefinitionEntity.class,
                Query.select().where("VACATION_KIND_ID = ?", vacationKindId));
    }

    /**
     * Both conditions must hold, so only the user's definitions of that one kind come back;
     * several rows come back if the user has several.
     */
    public UserVacationDefinitionEntity[] getByUserKeyAndVacationKindId(String userKey, int vacationKindId) {
        return activeObjects.find(UserVacationDefinitionEntity.class,
                Query.select().where("USER_KEY = ? AND VACATION_KIND_ID = ?", userKey, vacationKindId));
    }

    public void delete(UserVacationDefinitionEntity entity) {
        activeObjects.delete(entity);
    }

    /**
     * Loads every definition row and deletes them in one call; instance rows are not removed.
     */
    public void deleteAll() {
        activeObjects.delete(activeObjects.find(UserVacationDefinitionEntity.class));
    }
}
