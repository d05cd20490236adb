package pl.com.tt.apdc.vacationmanager.team.model;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * A group's membership of a team in one role. The group is looked up by the stored name; a group
 * that no longer exists reads as null.
 */
public class TeamMemberGroupModel {
    private final Integer id;
    private final Integer teamId;
    private final TeamRole role;
    private final Group group;

    private TeamMemberGroupModel(TeamMemberGroupEntity entity, GroupManager groupManager) {
        this.id = entity.getID();
        this.teamId = entity.getTeam().getID();
        this.role = entity.getRole();
        this.group = groupManager.getGroup(entity.getGroupName());
    }

    public static Builder<TeamMemberGroupModel> builder(TeamMemberGroupEntity entity, GroupManager groupManager) {
        return () -> new TeamMemberGroupModel(entity, groupManager);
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

    public Group getGroup() {
        return group;
    }
}
