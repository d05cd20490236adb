/*
 * Reads the user rows of teams and turns them into TeamMemberUserModel objects, each built with
 * the injected UserManager. List queries go to TeamMemberUserDAO and then through
 * entitiesToModels, and single lookups return an Optional. Users are matched by
 * ApplicationUser.getId(), the value stored in the row. TeamManagerService uses it to find rows to
 * delete, and TeamService uses it for direct membership.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/**
 * Usuga do odczytywania / listowania użytkowników
 */
@Named
public class TeamMemberUserService {

    private final TeamMemberUserDAO teamMemberUserDAO;
    private final UserManager userManager;

    @Inject
    public TeamMemberUserService(TeamMemberUserDAO teamMemberUserDAO,
                                 @ComponentImport UserManager userManager) {
        this.teamMemberUserDAO = teamMemberUserDAO;
        this.userManager = userManager;
    }

    /**
     * Returns an empty Optional when the DAO gives null for the id.
     */
    public Optional<TeamMemberUserModel> getById(Integer id) {
        return Optional.ofNullable(teamMemberUserDAO.getById(id))
                .map((entity) -> TeamMemberUserModel.builder(entity, userManager)
                        .build());
    }

    public List<TeamMemberUserModel> getAll() {
        return entitiesToModels(teamMemberUserDAO.getAll());
    }

    public List<TeamMemberUserModel> getByTeamId(Integer teamId) {
        return entitiesToModels(teamMemberUserDAO.getAllForTeam(teamId));
    }

    public List<TeamMemberUserModel> getByTeam(TeamModel model) {
        // Same as getByTeamId using the id held in the model; rows of every role are returned.
        return getByTeamId(model.getId());
    }

    public List<TeamMemberUserModel> getByTeam(TeamModel model, TeamRole role) {
        return entitiesToModels(teamMemberUserDAO.getAllForTeamRole(model.getId(), role));
    }

    public Optional<TeamMemberUserModel> getByUser(TeamModel model, TeamRole role, ApplicationUser user) {
        // Team id, role and user id must all match together.
        List<TeamMemberUserEntity> entities = teamMemberUserDAO.getAllForTeamRoleUser(model.getId(), role, user.getId());


        // With several matching rows only the first is used; ofNullable also covers a null first
        // element.
        if (entities.size() > 0)
            return Optional.ofNullable(entities.get(0))
                    .map((entity) -> TeamMemberUserModel.builder(entity, userManager).build());

        return Optional.empty();
    }

    public List<TeamModel> getTeamsForUser(TeamRole role, ApplicationUser user) {
        // Each row is mapped to its owning team, so a team linked to the user twice appears twice;
        // TeamService removes such duplicates later.
        return teamMemberUserDAO.getTeamsForUser(role, user.getId()).stream()
                .map((entity) -> TeamModel.builder(entity.getTeam()).build())
                .collect(Collectors.toList());
    }

    /**
     * True when getByUser finds any row, so duplicate rows still count as one membership.
     */
    public boolean isMemberAlreadyExists(TeamModel model, TeamRole role, ApplicationUser user) {
        return getByUser(model, role, user).isPresent();
    }

    /**
     * Shared by every list query; an empty entity list gives an empty model list.
     */
    protected List<TeamMemberUserModel> entitiesToModels(List<TeamMemberUserEntity> entities) {
        return entities.stream()
                .map((entity) -> TeamMemberUserModel.builder(entity, userManager).build())
                .collect(Collectors.toList());
    }
}
