/*
 * Backs a page that shows one team to users in the HR group. setTeamId must run first: it loads
 * the team, and execute then checks that the team exists before handing over to the parent action.
 * The page then asks for the team's groups and users for each role, passing the role name as a
 * string, and can look up per-user details and the full team list. All role lookups read the team
 * that setTeamId loaded.
 */
package pl.com.tt.apdc.vacationmanager.team.action;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberRoleGroupsModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberGroupService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberUserService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;

@Scanned
public class ViewTeam extends ActionSupport {

    protected final TeamService teamService;
    protected final TeamMemberUserService teamMemberUserService;
    protected final TeamMemberGroupService teamMemberGroupService;
    protected final VacmanUserService vacmanUserService;
    protected final GroupManager groupManager;

    /**
     * teamId and team are kept in step only by setTeamId; setTeam replaces team without touching
     * teamId, so afterwards the two can refer to different teams.
     */
    protected Integer teamId;
    protected TeamModel team;
    protected String successMessage;

    @Autowired
    public ViewTeam(TeamService teamService, TeamMemberUserService teamMemberUserService,
        TeamMemberGroupService teamMemberGroupService, VacmanUserService vacmanUserService,
        @ComponentImport GroupManager groupManager) {
        this.teamService = teamService;
        this.teamMemberUserService = teamMemberUserService;
        this.teamMemberGroupService = teamMemberGroupService;
        this.vacmanUserService = vacmanUserService;
        this.groupManager = groupManager;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Viewing is limited to members of the HR group, using the group check inherited from the
        // parent action.
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String execute() throws Exception {
        // Looks the team up again rather than testing the team field, so an id such as 42 with no
        // stored team yields the "error" result and the parent's execute never runs.
        if (!teamService.getById(teamId).isPresent()) {
            return "error";
        }
        return super.execute();
    }

    public Integer getTeamId() {
        return teamId;
    }

    public TeamModel getTeam() {
        return team;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
        // Loads the team at once so every later getter sees it; an unknown id leaves team null,
        // which execute then turns into "error".
        this.team = teamService.getById(teamId).orElse(null);
    }

    public void setTeam(TeamModel team) {
        this.team = team;
    }

    public List<Group> getGroups(String role) {
        // role must be the exact name of a TeamRole constant: valueOf throws
        // IllegalArgumentException for any other text and NullPointerException for null. The
        // result holds only the group of each assignment made to the loaded team in that role.
        return teamMemberGroupService.getByTeam(team, TeamRole.valueOf(role))
            .stream().map(teamMemberGroup -> teamMemberGroup.getGroup())
            .collect(Collectors.toList());
    }

    public Collection<TeamMemberModel> getUsers(String role) {
        // Fetches every member of the team and keeps those whose role map has the role as a key,
        // so a member with several roles appears in the list for each of them.
        return teamService.getTeamMembersForTeam(team).stream()
            .filter(member -> member.getRoles().keySet().contains(TeamRole.valueOf(role)))
            .collect(Collectors.toList());
    }

    public TeamMemberRoleGroupsModel getRoleGroupsForTeamMember(TeamMemberModel teamMember, String role) {
        // The result is null when the member lacks the role.
        return teamMember.getRoles().get(TeamRole.valueOf(role));
    }

    public VacmanUserModel getVacmanUser(ApplicationUser user) {
        return vacmanUserService.getByUser(user);
    }

    public boolean isMemberHasRole(TeamMemberModel member, String role) {
        // Applies the same role test as the filter in getUsers, but to a single member.
        return member.getRoles().keySet().contains(TeamRole.valueOf(role));
    }

    public List<TeamModel> getAllTeams() {
        return teamService.getAll();
    }

    public String getSuccessMessage() {
        return successMessage;
    }
}
