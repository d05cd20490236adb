package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.audit.TeamAuditLog;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberUserBean;

/**
 * Klasa do obsługi/zarządzania drużynami
 */
@ExportAsDevService
@Named
public class TeamManagerService {
    private final TeamDAO teamDAO;
    private final TeamMemberGroupService teamMemberGroupService;
    private final TeamMemberGroupManagerService teamMemberGroupManagerService;
    private final TeamMemberUserService teamMemberUserService;
    private final TeamMemberUserManagerService teamMemberUserManagerService;
    private final TeamAuditLog teamAuditLog;

    @Inject
    public TeamManagerService(TeamDAO teamDAO,
                              TeamMemberGroupService teamMemberGroupService,
                              TeamMemberGroupManagerService teamMemberGroupManagerService,
                              TeamMemberUserService teamMemberUserService,
                              TeamMemberUserManagerService teamMemberUserManagerService,
                              TeamAuditLog teamAuditLog) {
        this.teamDAO = teamDAO;
        this.teamMemberGroupService = teamMemberGroupService;
        this.teamMemberGroupManagerService = teamMemberGroupManagerService;
        this.teamMemberUserService = teamMemberUserService;
        this.teamMemberUserManagerService = teamMemberUserManagerService;
        this.teamAuditLog = teamAuditLog;
    }

    /**
     * Dodaje (tworzy) drużynę w bazie
     *
     * @param bean {@link TeamBean} z niezbędnymi danymi do stworzenia DO
     * @return {@link TeamModel} utworzonej drużyny
     */
    public TeamModel create(TeamBean bean) {
        // The audit entry is built from the returned model, so nothing is logged if the DAO call
        // throws.
        TeamModel team = TeamModel.builder(teamDAO.create(bean))
                .build();

        teamAuditLog.logTeamCreated(team);

        return team;
    }

    /**
     * Aktualizuje drużyne stworzoną w bazie
     *
     * @param bean {@link TeamBean} z niezbędnymi danymi do zmiany DO
     * @return {@link TeamModel} zaktualizowanej drużyny
     */
    public TeamModel update(TeamBean bean) {
        TeamModel team = TeamModel.builder(teamDAO.update(bean))
                .build();

        teamAuditLog.logTeamUpdated(team);

        return team;
    }

    /**
     * usuwa DO
     *
     * @param model model do usunięcia
     * @return wynik usunięcia drużyny z bazy, {@code false} jeśli drużyna nie istnieje
     */
    public Boolean delete(TeamModel model) {
        // Only the id of the given model is used for the lookup. The whole model goes into the
        // audit entry.
        TeamEntity entity = teamDAO.getById(model.getId());

        // An unknown id returns false without logging and without touching any member rows.
        if (entity == null)
            return false;

        // Logged before anything is removed, so the entry exists even if a later step fails.
        teamAuditLog.logTeamDeleted(model);

        // Member rows hold a required TEAM_ID, so they are removed through the manager services
        // before the team row.
        teamMemberUserService.getByTeamId(entity.getID())
                .forEach(teamMemberUserModel -> teamMemberUserManagerService.delete(teamMemberUserModel));

        teamMemberGroupService.getByTeamId(entity.getID())
                .forEach(teamMemberGroupModel -> teamMemberGroupManagerService.delete(teamMemberGroupModel));

        // The result reflects only the team row. The results of the member deletions are not
        // checked.
        return teamDAO.delete(entity.getID());
    }

    /**
     * dodaje użytkownika do drużyny z podaną rolą
     *
     * @param team team
     * @param role rola
     * @param user uzytkownik
     * @return {@link TeamMemberUserModel} nowo dodanego uzytkownika
     */
    public TeamMemberUserModel addUserToTeam(TeamModel team, TeamRole role, ApplicationUser user) {
        // No check for an existing membership is made here.
        // TeamMemberUserService.isMemberAlreadyExists provides that check.
        TeamMemberUserBean newUser = new TeamMemberUserBean();
        newUser.setRole(role);
        // Stored by numeric user id, matching TeamMemberUserEntity.getUserId.
        newUser.setUserId(user.getId());
        newUser.setTeamId(team.getId());

        TeamMemberUserModel model = teamMemberUserManagerService.create(newUser);

        teamAuditLog.logUserAddedToTeam(model);

        return model;
    }

    /**
     * dodaje group do drużyny z podaną rolą
     * @param team team
     * @param role rola
     * @param group grupa
     * @return {@link TeamMemberGroupModel} nowo dodanej grupy
     */
    public TeamMemberGroupModel addGroupToTeam(TeamModel team, TeamRole role, Group group) {
        TeamMemberGroupBean newGroup = new TeamMemberGroupBean();
        newGroup.setRole(role);
        // Groups are stored by name, so later lookups match on the name, not on the Group object.
        newGroup.setGroupName(group.getName());
        newGroup.setTeamId(team.getId());

        TeamMemberGroupModel model = teamMemberGroupManagerService.create(newGroup);

        teamAuditLog.logGroupAddedToTeam(model);

        return model;
    }

    /**
     * usuwa uzytkownika z drużyny z podaną rolą
     * @param team team
     * @param role rola
     * @param user uzytkownik
     * @return {@code true} jesli udalo się usunąć, {@code false} jesli nie
     */
    public boolean removeUserFromTeam(TeamModel team, TeamRole role, ApplicationUser user) {
        // When several rows match this team, role and user, getByUser returns only the first, and
        // only that one is removed.
        TeamMemberUserModel model =  teamMemberUserService
                .getByUser(team, role, user).orElse(null);

        if (model == null)
            return false;

        // Logged before the delete, so the entry is written even if delete returns false.
        teamAuditLog.logUserRemovedFromTeam(model);

        return teamMemberUserManagerService.delete(model);
    }

    /**
     * usuwa grupę z drużyny z podaną rolą
     * @param team team
     * @param role rola
     * @param group grupa
     * @return {@code true} jesli udalo się usunąć, {@code false} jesli nie
     */
    public boolean removeGroupFromTeam(TeamModel team, TeamRole role, Group group) {
        // When several rows match this team, role and group name, only the first one found is
        // removed.
        TeamMemberGroupModel model =  teamMemberGroupService
                .getByGroup(team, role, group).orElse(null);

        if (model == null)
            return false;

        // Logged before the delete, so the entry is written even if delete returns false.
        teamAuditLog.logGroupRemovedFromTeam(model);

        return teamMemberGroupManagerService.delete(model);
    }
}
