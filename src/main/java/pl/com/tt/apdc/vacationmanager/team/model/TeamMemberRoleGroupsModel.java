package pl.com.tt.apdc.vacationmanager.team.model;

import com.atlassian.crowd.embedded.api.Group;

import java.util.List;

/**
 * How a member holds one role: added manually, and/or through the listed groups of the team.
 */
public class TeamMemberRoleGroupsModel {
    private final boolean addedManually;
    private final List<Group> groups;

    public TeamMemberRoleGroupsModel(boolean addedManually, List<Group> groups) {
        this.addedManually = addedManually;
        this.groups = groups;
    }

    public boolean isAddedManually() {
        return addedManually;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
