/*
 * Checks TeamManagerService's writes on the Dev team and the audit line each one prints to
 * standard error. System.err is swapped for an in-memory stream before dev runs. The test then
 * runs an update, removals and two deletes, puts the stream back in finally, and searches the
 * captured text for each expected entry.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import static org.junit.Assert.*;
import static pl.com.tt.apdc.vacationmanager.team.TeamFixture.*;
import static pl.com.tt.apdc.vacationmanager.team.enums.TeamRole.*;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.user.ApplicationUser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;

public class TeamManagerServiceTest {

    @Test
    public void managesTeamAndMembersWritingAuditEntries() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            TeamManagerService manager = plugin.getComponent(TeamManagerService.class);
            ApplicationUser employee1 = user(plugin, "employee1");
            Group hrGroup = hrGroup(plugin);
            // Standard error is redirected after the user and group lookups but before dev, so
            // "'Dev' created" and the add entries are captured; autoflush pushes each line into
            // the buffer.
            System.setErr(new PrintStream(log, true));
            TeamModel team = dev(plugin);
            TeamBean bean = new TeamBean();
            bean.setId(team.getId());
            bean.setName("Ops");
            assertEquals("Ops", manager.update(bean).getName());

            assertTrue(manager.removeUserFromTeam(team, USER, employee1));
            // Removing a user who is already gone returns false instead of throwing.
            assertFalse(manager.removeUserFromTeam(team, USER, employee1));
            assertTrue(manager.removeGroupFromTeam(team, USER, hrGroup));

            assertTrue(manager.delete(team));
            // A second delete of the same team returns false, and the member rows go with the
            // first delete.
            assertFalse(manager.delete(team));
            assertTrue(plugin.getComponent(TeamMemberUserService.class).getAll().isEmpty());
        } finally {
            // Restoring in finally keeps later tests printing to the real stream even when an
            // assertion above fails.
            System.setErr(err);
        }
        String entries = log.toString();
        for (String entry : new String[] {"'Dev' created", "'Ops' updated", "employee1 added",
                "vacation-hr added", "employee1 removed", "vacation-hr removed", "'Dev' deleted"}) {
            assertTrue(entry, entries.contains(entry));
        }
        // With limit -1 the split keeps trailing empty pieces, so pieces minus one counts
        // occurrences; "x 'Dev' deleted" gives 2 pieces, which is 1. This shows that the failed
        // second delete logged nothing.
        assertEquals(1, entries.split("deleted", -1).length - 1);
    }
}
