/*
 * Reads the group rows of teams and turns them into TeamMemberGroupModel objects, each built with
 * the injected GroupManager. Every list query goes to TeamMemberGroupDAO and then through
 * entitiesToModels, while single lookups return an Optional. TeamManagerService uses it to find
 * rows before deleting them, and TeamService uses it to expand groups into users and to check
 * roles.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/**
 * Usuga do odczytywania / listowania grup
 */
@Named
public class TeamMemberGroupService {

    private final TeamMemberGroupDAO teamMemberGroupDAO;
    private final GroupManager groupManager;

    @Inject
    public TeamMemberGroupService(TeamMemberGroupDAO teamMemberGroupDAO,
                                  @ComponentImport GroupManager groupManager) {
        this.teamMemberGroupDAO = teamMemberGroupDAO;
        this.groupManager = groupManager;
    }

    /**
     * Returns an empty Optional when the DAO gives null for the id, otherwise one model.
     */
    public Optional<TeamMemberGroupModel> getById(Integer id) {
        return Optional.ofNullable(teamMemberGroupDAO.getById(id))
                .map((entity) -> TeamMemberGroupModel.builder(entity, groupManager)
                        .build());
    }

    public List<TeamMemberGroupModel> getAll() {
        return entitiesToModels(teamMemberGroupDAO.getAll());
    }

    public List<TeamMemberGroupModel> getByTeamId(Integer teamId) {
        return entitiesToModels(teamMemberGroupDAO.getAllForTeam(teamId));
    }

    public List<TeamMemberGroupModel> getByTeam(TeamModel model) {
        // Same as getByTeamId using the id held in the model; rows of every role are returned.
        return getByTeamId(model.getId());
    }

    public List<TeamMemberGroupModel> getByTeam(TeamModel model, TeamRole role) {
        return entitiesToModels(teamMemberGroupDAO.getAllForTeamRole(model.getId(), role));
    }

    public Optional<TeamMemberGroupModel> getByGroup(TeamModel model, TeamRole role, Group group) {
        // Team id, role and group name must all match. If the same group was added twice under one
        // role, several rows come back and only the first one the DAO returns is used.
        List<TeamMemberGroupEntity> entities = teamMemberGroupDAO.getAllForTeamRoleGroup(model.getId(), role, group.getName());

        if (entities.size() > 0)
            return Optional.of(TeamMemberGroupModel.builder(entities.get(0), groupManager).build());

        return Optional.empty();
    }

    /**
     * Each row is mapped to the model of its owning team, so a team linked to the group twice
     * appears twice; no duplicates are removed here.
     */
    public List<TeamModel> getTeamsForGroup(TeamRole role, Group group) {
        return teamMemberGroupDAO.getTeamsForGroup(role, group.getName()).stream()
                .map((entity) -> TeamModel.builder(entity.getTeam()).build())
                .collect(Collectors.toList());
    }

    /**
     * True when getByGroup finds any row, so several duplicate rows still count as one member.
     */
    public boolean isMemberAlreadyExists(TeamModel model, TeamRole role, Group group) {
        return getByGroup(model, role, group).isPresent();
    }

    /**
     * Shared by every list query; an empty entity list gives an empty model list.
     */
    protected List<TeamMemberGroupModel> entitiesToModels(List<TeamMemberGroupEntity> entities) {
        return entities.stream()
                .map((entity) -> TeamMemberGroupModel.builder(entity, groupManager).build())
                .collect(Collectors.toList());
    }
}
