/*
 * Persists links between a group name, a TeamRole and a team, and offers lookups narrowed by team,
 * role and group name. create writes the raw team id into TEAM_ID, while update resolves the team
 * entity through TeamDAO. update returns null and delete returns false when no row has the given
 * id.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;

@Named
public class TeamMemberGroupDAO {

    private final ActiveObjects activeObjects;
    private final TeamDAO teamDAO;

    @Inject
    public TeamMemberGroupDAO(@ComponentImport ActiveObjects activeObjects, TeamDAO teamDAO) {
        this.activeObjects = activeObjects;
        this.teamDAO = teamDAO;
    }

    public TeamMemberGroupEntity create(TeamMemberGroupBean bean) {
        // Each DBParam name must match a column of the entity; TEAM_ID takes the bean's team id as
        // a plain value.
        return activeObjects.create(TeamMemberGroupEntity.class,
            new DBParam("GROUP_NAME", bean.getGroupName()),
            new DBParam("ROLE", bean.getRole()),
            new DBParam("TEAM_ID", bean.getTeamId()));
    }

    public TeamMemberGroupEntity update(TeamMemberGroupBean bean) {
        final TeamMemberGroupEntity entity = getById(bean.getId());
        if (entity == null) {
            return null;
        }
        entity.setGroupName(bean.getGroupName());
        entity.setRole(bean.getRole());
        // The team is set as an entity looked up from the bean's team id, so an update can move
        // the assignment to another team while the row keeps its own id.
        entity.setTeam(teamDAO.getById(bean.getTeamId()));
        entity.save();
        return entity;
    }

    public List<TeamMemberGroupEntity> getAll() {
        return Arrays.asList(activeObjects.find(TeamMemberGroupEntity.class));
    }

    public List<TeamMemberGroupEntity> getAllForTeam(Integer teamId) {
        // Values are bound in order to the ? placeholders, so the filter values are never pasted
        // into the SQL text.
        return Arrays.asList(activeObjects.find(TeamMemberGroupEntity.class, Query.select()
            .where("TEAM_ID = ?", teamId)));
    }

    public List<TeamMemberGroupEntity> getAllForTeamRole(Integer teamId, TeamRole role) {
        return Arrays.asList(activeObjects.find(TeamMemberGroupEntity.class, Query.select()
            .where("TEAM_ID = ? AND ROLE = ?", teamId, role)));
    }

    /**
     * Narrows by all three fields. An empty list means the group does not hold that role in that
     * team, and more than one row means the same assignment was stored more than once.
     */
    public List<TeamMemberGroupEntity> getAllForTeamRoleGroup(Integer teamId, TeamRole role, String groupName) {
        return Arrays.asList(activeObjects.find(TeamMemberGroupEntity.class, Query.select()
            .where("TEAM_ID = ? AND ROLE = ? AND GROUP_NAME = ?", teamId, role, groupName)));
    }

    /**
     * Searches across all teams: each returned row names one team in which the group holds the
     * role, so callers read the teams from the rows.
     */
    public List<TeamMemberGroupEntity> getTeamsForGroup(TeamRole role, String groupName) {
        return Arrays.asList(activeObjects.find(TeamMemberGroupEntity.class, Query.select()
            .where("ROLE = ? AND GROUP_NAME = ?", role, groupName)));
    }

    public TeamMemberGroupEntity getById(Integer id) {
        return activeObjects.get(TeamMemberGroupEntity.class, id);
    }

    public boolean delete(Integer id) {
        TeamMemberGroupEntity entity = getById(id);
        if (entity == null) {
            return false;
        }
        activeObjects.delete(entity);
        return true;
    }

    public void deleteAll() {
        // Clears every group assignment of every team at once.
        activeObjects.delete(activeObjects.find(TeamMemberGroupEntity.class));
    }

}
