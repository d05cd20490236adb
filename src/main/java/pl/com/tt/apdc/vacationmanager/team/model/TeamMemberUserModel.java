package pl.com.tt.apdc.vacationmanager.team.model;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * A user's membership of a team in one role. The user is resolved from the stored numeric id; a
 * user who no longer exists reads as null.
 */
public class TeamMemberUserModel {
    private final Integer id;
    private final Integer teamId;
    private final TeamRole role;
    private final ApplicationUser user;

    private TeamMemberUserModel(TeamMemberUserEntity entity, UserManager userManager) {
        this.id = entity.getID();
        this.teamId = entity.getTeam().getID();
        this.role = entity.getRole();
        this.user = userManager.getUserById(entity.getUserId()).orElse(null);
    }

    public static Builder<TeamMemberUserModel> builder(TeamMemberUserEntity entity, UserManager userManager) {
        return () -> new TeamMemberUserModel(entity, userManager);
    }

    public Integer getId() {
        return id;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public TeamRole getRole() {
        return role;
    }

    public ApplicationUser getUser() {
        return user;
    }
}
