/*
 * Input to TeamMemberUserManagerService.create. The user is kept as the numeric id that
 * TeamMemberUserModel later passes to UserManager.getUserById, so an unknown id gives a model
 * whose user is null.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * Data of a user's membership row: numeric user id, team id and role.
 */
public class TeamMemberUserBean {
    private Integer id;
    private Long userId;
    private Integer teamId;
    private TeamRole role;

    public Integer getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    public TeamRole getRole() {
        return role;
    }

    public void setRole(TeamRole role) {
        this.role = role;
    }
}
