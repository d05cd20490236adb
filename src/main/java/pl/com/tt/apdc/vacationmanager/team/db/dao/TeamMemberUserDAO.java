/*
 * Persists links between a numeric user id, a TeamRole and a team, and offers lookups narrowed by
 * team, role and user. create writes the raw team id into TEAM_ID, while update resolves the team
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

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberUserBean;

@Named
public class TeamMemberUserDAO {

    private final ActiveObjects activeObjects;
    private final TeamDAO teamDAO;

    @Inject
    public TeamMemberUserDAO(@ComponentImport ActiveObjects activeObjects, TeamDAO teamDAO) {
        this.activeObjects = activeObjects;
        this.teamDAO = teamDAO;
    }

    public TeamMemberUserEntity create(TeamMemberUserBean bean) {
        // USER_ID stores the bean's numeric user id, the same value the queries below filter on.
        return activeObjects.create(TeamMemberUserEntity.class,
            new DBParam("USER_ID", bean.getUserId()),
            new DBParam("ROLE", bean.getRole()),
            new DBParam("TEAM_ID", bean.getTeamId()));
    }

    public TeamMemberUserEntity update(TeamMemberUserBean bean) {
        final TeamMemberUserEntity entity = getById(bean.getId());
        if (entity == null) {
            return null;
        }
        entity.setUserId(bean.getUserId());
        entity.setRole(bean.getRole());
        // Reassigns the row's team by looking it up through TeamDAO, so changing the bean's team
        // id moves the membership while the row keeps its own id.
        entity.setTeam(teamDAO.getById(bean.getTeamId()));
        entity.save();
        return entity;
    }

    public List<TeamMemberUserEntity> getAll() {
        return Arrays.asList(activeObjects.find(TeamMemberUserEntity.class));
    }

    public List<TeamMemberUserEntity> getAllForTeam(Integer teamId) {
        return Arrays.asList(activeObjects.find(TeamMemberUserEntity.class, Query.select()
            .where("TEAM_ID = ?", teamId)));
    }

    public List<TeamMemberUserEntity> getAllForTeamRole(Integer teamId, TeamRole role) {
        // For example, team 3 with a given role yields one row for each user stored with that role
        // in team 3.
        return Arrays.asList(activeObjects.find(TeamMemberUserEntity.class, Query.select()
            .where("TEAM_ID = ? AND ROLE = ?", teamId, role)));
    }

    public List<TeamMemberUserEntity> getAllForTeamRoleUser(Integer teamId, TeamRole role, Long userId) {
        // Narrows by all three fields, so the result shows whether that user already holds the
        // role in that team.
        return Arrays.asList(activeObjects.find(TeamMemberUserEntity.class, Query.select()
            .where("TEAM_ID = ? AND ROLE = ? AND USER_ID = ?", teamId, role, userId)));
    }

    public List<TeamMemberUserEntity> getTeamsForUser(TeamRole role, Long userId) {
        // Searches across all teams, returning one row for each team in which the user holds the
        // role.
        return Arrays.asList(activeObjects.find(TeamMemberUserEntity.class, Query.select()
            .where("ROLE = ? AND USER_ID = ?", role, userId)));
    }

    public TeamMemberUserEntity getById(Integer id) {
        return activeObjects.get(TeamMemberUserEntity.class, id);
    }

    public boolean delete(Integer id) {
        TeamMemberUserEntity entity = getById(id);
        if (entity == null) {
            return false;
        }
        activeObjects.delete(entity);
        return true;
    }

    public void deleteAll() {
        // Clears every user assignment of every team in one delete call.
        activeObjects.delete(activeObjects.find(TeamMemberUserEntity.class));
    }

}
