/*
 * Runs two tests, each inside its own PluginLoader that try-with-resources closes when the test
 * ends. The first builds ReporterValidator and SupervisorValidator with no license set up and
 * expects each to refuse validation with a license message. The second logs in, builds the team
 * fixture plus an extra team, and then checks the roles and supervisor lists that TeamService
 * reports for the fixture users.
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import static org.junit.Assert.*;
import static pl.com.tt.apdc.vacationmanager.team.TeamFixture.*;
import static pl.com.tt.apdc.vacationmanager.team.enums.TeamRole.*;

import com.atlassian.jira.host.PluginLoader;
import com.opensymphony.workflow.InvalidInputException;
import com.opensymphony.workflow.Validator;

import java.util.Collection;
import java.util.HashMap;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

/** The licence, then the team rules behind it, as the validators call them. */
public class TeamRulesValidatorTest {

    @Test
    public void validatorsEndInLicenceException() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            // The raw Class array lets one loop run the same check on both validator classes.
            for (Class<? extends Validator> type : new Class[] {ReporterValidator.class, SupervisorValidator.class}) {
                try {
                    // The transient variables and arguments are empty and the property set is
                    // null, so validate has to throw before it needs an issue or any argument.
                    plugin.create(type).validate(new HashMap<>(), new HashMap<>(), null);
                    // This is reached only if validate returned normally, and the class name in
                    // the failure shows which validator let the call through.
                    fail(type.getName());
                } catch (InvalidInputException e) {
                    // Only a substring of the message is checked, so the rest of its wording can
                    // change without breaking the test.
                    assertTrue(e.getMessage().contains("license is invalid"));
                }
            }
        }
    }

    @Test
    public void reporterNeedsUserRoleAndSupervisorMustBeTheirs() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            dev(plugin);
            // The HR group supervises only the new Ops team, so hr counts as a SUPERVISOR below
            // but must not appear among employee1's supervisors.
            plugin.getComponent(TeamManagerService.class).addGroupToTeam(create(plugin, "Ops"),
                    SUPERVISOR, hrGroup(plugin));
            TeamService teams = plugin.getComponent(TeamService.class);

            assertTrue(teams.isUserHasTeamRole(user(plugin, "employee1"), USER));
            assertFalse(teams.isUserHasTeamRole(user(plugin, "employee2"), USER));
            assertTrue(teams.isUserHasTeamRole(user(plugin, "hr"), SUPERVISOR));

            Collection<?> supervisors = teams.getSupervisorsForUser(user(plugin, "employee1"));
            assertTrue(supervisors.contains(user(plugin, "supervisor")));
            // A user is never listed as their own supervisor, even when they belong to the same
            // team.
            assertFalse(supervisors.contains(user(plugin, "employee1")));
            assertFalse(supervisors.contains(user(plugin, "hr")));
        }
    }
}
