/*
 * Writes one INFO line through SLF4J for each team or membership change. Each public method only
 * picks a verb phrase and passes it to one of three private formatters. A team line carries the id
 * and the quoted name: for team 7 named Ops, logTeamCreated gives "Team 7 'Ops' created". User and
 * group lines put the change between the member and its team, so logUserAddedToTeam gives "User x
 * added to team 7 as SUPERVISOR".
 */
package pl.com.tt.apdc.vacationmanager.team.audit;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberGroupModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamMemberUserModel;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/**
 * Audit entries of team changes, one INFO log line each.
 */
@Named
public class TeamAuditLog {
    private static final Logger log = LoggerFactory.getLogger(TeamAuditLog.class);

    public void logTeamCreated(TeamModel team) {
        logTeam("created", team);
    }

    public void logTeamUpdated(TeamModel team) {
        logTeam("updated", team);
    }

    public void logTeamDeleted(TeamModel team) {
        logTeam("deleted", team);
    }

    public void logUserAddedToTeam(TeamMemberUserModel member) {
        logUser("added to", member);
    }

    public void logUserRemovedFromTeam(TeamMemberUserModel member) {
        logUser("removed from", member);
    }

    public void logGroupAddedToTeam(TeamMemberGroupModel member) {
        logGroup("added to", member);
    }

    public void logGroupRemovedFromTeam(TeamMemberGroupModel member) {
        logGroup("removed from", member);
    }

    private void logTeam(String change, TeamModel team) {
        log.info("Team {} '{}' {}", team.getId(), team.getName(), change);
    }

    /**
     * A member whose user no longer exists has getUser() null. The guard then logs the name as
     * null instead of throwing.
     */
    private void logUser(String change, TeamMemberUserModel member) {
        log.info("User {} {} team {} as {}", member.getUser() == null ? null : member.getUser().getName(),
                change, member.getTeamId(), member.getRole());
    }

    /**
     * Same guard as for users: a group that no longer exists is logged as null.
     */
    private void logGroup(String change, TeamMemberGroupModel member) {
        log.info("Group {} {} team {} as {}", member.getGroup() == null ? null : member.getGroup().getName(),
                change, member.getTeamId(), member.getRole());
    }
}
