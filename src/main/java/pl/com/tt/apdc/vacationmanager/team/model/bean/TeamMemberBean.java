/*
 * Mutable accumulator for one user in one team. Callers set the user and team, then call
 * putAddedManually and putGroup once for each source of a role. TeamMemberModel.builder reads the
 * collected state.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/**
 * Collects a user's roles in a team: the roles they were added to manually and, per role, the
 * team's groups through which they hold it.
 */
public class TeamMemberBean {
    private ApplicationUser user;
    private TeamModel team;
    /**
     * An EnumSet, so adding the same role twice keeps one entry.
     */
    private final Set<TeamRole> addedManually = EnumSet.noneOf(TeamRole.class);
    private final Map<TeamRole, List<Group>> groups = new EnumMap<>(TeamRole.class);

    public ApplicationUser getUser() {
        return user;
    }

    public void setUser(ApplicationUser user) {
        this.user = user;
    }

    public TeamModel getTeam() {
        return team;
    }

    public void setTeam(TeamModel team) {
        this.team = team;
    }

    /**
     * The getters return the live collections, so changes made through them alter the bean.
     */
    public Set<TeamRole> getAddedManually() {
        return addedManually;
    }

    public void putAddedManually(TeamRole role) {
        addedManually.add(role);
    }

    public Map<TeamRole, List<Group>> getGroups() {
        return groups;
    }

    /**
     * The list for a role is created with its first group. The same group added twice appears
     * twice, since a list keeps both.
     */
    public void putGroup(TeamRole role, Group group) {
        groups.computeIfAbsent(role, r -> new ArrayList<>()).add(group);
    }
}
