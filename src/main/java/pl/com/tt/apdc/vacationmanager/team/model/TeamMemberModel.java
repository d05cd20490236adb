/*
 * Turns a filled TeamMemberBean into a read model that maps each role the user holds to the way
 * they hold it. The bean is read only when build() runs, not when builder() is called. The role
 * map keeps TeamRole declaration order because it is an EnumMap.
 */
package pl.com.tt.apdc.vacationmanager.team.model;

import com.atlassian.jira.user.ApplicationUser;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberBean;

/**
 * A user of a team with every role they hold there, each with the way they hold it.
 */
public class TeamMemberModel {
    private final ApplicationUser user;
    private final TeamModel team;
    private final Map<TeamRole, TeamMemberRoleGroupsModel> roles = new EnumMap<>(TeamRole.class);

    private TeamMemberModel(TeamMemberBean bean) {
        this.user = bean.getUser();
        this.team = bean.getTeam();
        // Example: manual {SUPERVISOR} and groups {USER: [g]} give USER (not manual, [g]) and
        // SUPERVISOR (manual, empty list). A role in neither is left out of the map.
        for (TeamRole role : TeamRole.values()) {
            boolean manually = bean.getAddedManually().contains(role);
            if (manually || bean.getGroups().containsKey(role)) {
                // The group list passed here is the bean's own list object, and getRoles returns
                // this live map.
                roles.put(role, new TeamMemberRoleGroupsModel(manually,
                        bean.getGroups().getOrDefault(role, Collections.emptyList())));
            }
        }
    }

    public static Builder<TeamMemberModel> builder(TeamMemberBean bean) {
        return () -> new TeamMemberModel(bean);
    }

    public ApplicationUser getUser() {
        return user;
    }

    public TeamModel getTeam() {
        return team;
    }

    public Map<TeamRole, TeamMemberRoleGroupsModel> getRoles() {
        return roles;
    }
}
