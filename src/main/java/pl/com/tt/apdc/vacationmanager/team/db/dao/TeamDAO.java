/*
 * Stores, reads, updates and deletes team rows through ActiveObjects, copying a TeamBean's name
 * and description onto the entity. update and delete first look the row up by id. A missing row is
 * reported by returning null or false, not by an exception.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;

@Named
public class TeamDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public TeamDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public TeamEntity create(TeamBean bean) {
        // The new row's id comes from the store, so any id set on the bean is not used here.
        return activeObjects.create(TeamEntity.class,
            new DBParam("NAME", bean.getName()),
            new DBParam("DESCRIPTION", bean.getDescription()));
    }

    public TeamEntity update(TeamBean bean) {
        final TeamEntity entity = getById(bean.getId());
        if (entity == null) {
            return null;
        }
        entity.setName(bean.getName());
        entity.setDescription(bean.getDescription());
        entity.save();
        return entity;
    }

    public List<TeamEntity> getAll() {
        // Arrays.asList gives a fixed-size view of the found array, so callers cannot add or
        // remove items from the returned list.
        return Arrays.asList(activeObjects.find(TeamEntity.class));
    }

    public TeamEntity getById(Integer id) {
        return activeObjects.get(TeamEntity.class, id);
    }

    public boolean delete(Integer id) {
        TeamEntity entity = getById(id);
        if (entity == null) {
            return false;
        }
        activeObjects.delete(entity);
        return true;
    }

    public void deleteAll() {
        // Removes every team row in a single delete call.
        activeObjects.delete(activeObjects.find(TeamEntity.class));
    }

}
