/*
 * Creates and finds vacation-manager user rows by JIRA user key for VacmanUserService, which
 * creates a row on the first lookup of a user.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.vacmanuser.db.entity.VacmanUserEntity;

/**
 * ActiveObjects access for vacation-manager users.
 */
@Named
public class VacmanUserDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public VacmanUserDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public VacmanUserEntity create(String userKey) {
        // Does not check for an existing row with the same key; VacmanUserService calls
        // getByUserKey first.
        return activeObjects.create(VacmanUserEntity.class, new DBParam("USER_KEY", userKey));
    }

    /**
     * Null when no row has this user key.
     */
    public VacmanUserEntity getByUserKey(String userKey) {
        VacmanUserEntity[] entities = activeObjects.find(VacmanUserEntity.class,
                Query.select().where("USER_KEY = ?", userKey));
        // When several rows share a key, the first one returned is used.
        return entities.length > 0 ? entities[0] : null;
    }

    public void deleteAll() {
        // Loads all rows first and deletes them in one call.
        activeObjects.delete(activeObjects.find(VacmanUserEntity.class));
    }
}
