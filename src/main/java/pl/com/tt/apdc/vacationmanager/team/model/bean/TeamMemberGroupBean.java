/*
 * Input to TeamMemberGroupManagerService.create, which hands it to the DAO. The group is kept here
 * by name and is looked up through GroupManager only when the model is built. A name with no
 * matching group gives a model whose group is null.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * Data of a group's membership row: group name, team id and role.
 */
public class TeamMemberGroupBean {
    private Integer id;
    private String groupName;
    private Integer teamId;
    private TeamRole role;

    public Integer getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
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
