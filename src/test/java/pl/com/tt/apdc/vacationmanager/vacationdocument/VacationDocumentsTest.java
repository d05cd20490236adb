/*
 * Tests VacationManager start-up, document search by reporter and dates, and the count of issues
 * waiting for a supervisor, each in its own loader with a Documents setting. The start-up test
 * shows that the work happens only after afterPropertiesSet, this plugin's enabled event and
 * onStart with a stored configuration. The work removes documents whose issue is gone, recounts
 * used days and registers the job runner, and destroy removes the job.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument;

import static org.junit.Assert.*;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.scheduler.SchedulerService;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.contextprovider.RequestToApproveNotificationContextProvider;
import pl.com.tt.apdc.vacationmanager.core.VacationManager;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIntegrityService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;

/** Start-up (VacationManager), document search and the approval count. */
public class VacationDocumentsTest {

    @Test
    public void launchesOnceAfterTheThreeEventsRemovingDocumentsWithoutIssue() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            // kept covers March 4th to 5th, which is 2 days.
            Issue kept = d.issue("employee1", "supervisor", d.open, 4, 5);
            Issue gone = d.issue("employee1", "supervisor", d.open, 11, 13);
            d.document(kept);
            d.document(gone);
            // gone's issue is deleted but its document row stays.
            plugin.getComponent(IssueManager.class).deleteIssue(gone);
            SchedulerService scheduler = plugin.getComponent(SchedulerService.class);
            // With the configuration deleted, the first manager does nothing even after all three
            // calls, and both documents remain.
            plugin.getComponent(ConfigurationManagerService.class).delete();
            VacationManager manager = manager(plugin);
            manager.afterPropertiesSet();
            manager.onPluginEnabled(new PluginEnabledEvent(new Plugin(plugin.getPluginKey())));
            manager.onStart();
            assertEquals(2, d.ao.find(VacationDocumentEntity.class).length);

            // The configuration is stored again, and a new manager starts with no calls seen.
            plugin.getComponent(ConfigurationManagerService.class).put(d.bean);
            manager = manager(plugin);
            manager.onStart();
            // A second onStart does not trigger anything by itself.
            manager.onStart();
            // The runner is unregistered here, so finding one later shows that the launch
            // registered it.
            plugin.getComponent(UserVacationJob.class).unregisterJobRunner();
            // An enabled event for another plugin key does not count.
            manager.onPluginEnabled(new PluginEnabledEvent(new Plugin("other.plugin")));
            manager.afterPropertiesSet();
            assertEquals(2, d.ao.find(VacationDocumentEntity.class).length);
            assertNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));
            // This plugin's enabled event completes the three calls and the launch runs.
            manager.onPluginEnabled(new PluginEnabledEvent(new Plugin(plugin.getPluginKey())));
            assertEquals(kept.getId(), d.ao.find(VacationDocumentEntity.class)[0].getIssueId());
            assertEquals(1, d.ao.find(VacationDocumentEntity.class).length);
            // Used days drop from the stored 5 to 2, the days of kept's remaining document.
            assertEquals(2, (int) d.ao.get(UserVacationInstanceEntity.class, d.instance.getID()).getUsedDays());
            assertNotNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));

            // destroy removes both the job runner and the scheduled job.
            manager.destroy();
            assertNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));
            assertNull(scheduler.getJobDetails(UserVacationJob.JOB_ID));
        }
    }

    /**
     * The manager is built by hand from components, so each new instance has seen none of the
     * calls.
     */
    private static VacationManager manager(PluginLoader plugin) {
        return new VacationManager(plugin.getComponent(ActiveObjects.class), plugin.getComponent(EventPublisher.class),
                plugin.getComponent(ConfigurationService.class), plugin.getComponent(UserVacationJob.class),
                plugin.getComponent(VacationDocumentIntegrityService.class));
    }

    @Test
    public void findsTheReporterDocumentsOverlappingTheDatesWithTheirStatus() {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            // employee1 has March 1 to 4 open, 8 to 12 approved, 14 to 15 rejected and 20 to 22
            // open; employee2 has 10 to 11.
            d.document(d.issue("employee1", "supervisor", d.open, 1, 4));
            d.document(d.issue("employee1", "supervisor", d.approved, 8, 12));
            d.document(d.issue("employee1", "supervisor", d.closed, 14, 15));
            d.document(d.issue("employee1", "supervisor", d.open, 20, 22));
            d.document(d.issue("employee2", "supervisor", d.open, 10, 11));

            // March 4 to 14 matches employee1's first three documents, so the bounds are inclusive
            // on both ends. Rejected shows as CLOSED, and the day counts are 4, 5 and 2.
            assertEquals("[OPEN 1 4 supervisor, APPROVED 8 5 supervisor, CLOSED 14 2 supervisor]", plugin.getComponent(VacationDocumentSearchService.class)
                    .getApprovedBetween(d.user("employee1"), LocalDate.of(2024, 3, 4), LocalDate.of(2024, 3, 14)).stream()
                    .map(m -> m.getStatus() + " " + m.getStartDate().getDayOfMonth() + " " + m.getCalculatedDays() + " " + m.getSupervisor().getName())
                    .collect(Collectors.toList()).toString());
        }
    }

    @Test
    public void countsTheIssuesWaitingForTheSupervisorsApproval() {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            TeamManagerService teams = plugin.getComponent(TeamManagerService.class);
            // The team has no name; only its supervisor matters here.
            TeamModel team = teams.create(new TeamBean());
            teams.addUserToTeam(team, TeamRole.SUPERVISOR, d.user("supervisor"));
            // Only open issues reported by someone else and assigned to the supervisor wait;
            // approved, rejected, self-reported and employee2-assigned issues do not.
            Issue waiting = d.issue("employee1", "supervisor", d.open, 1, 2);
            Issue other = d.issue("employee2", "supervisor", d.open, 3, 4);
            d.issue("employee1", "supervisor", d.approved, 5, 6);
            d.issue("employee1", "supervisor", d.closed, 7, 8);
            d.issue("supervisor", "supervisor", d.open, 9, 9);
            d.issue("employee1", "employee2", d.open, 10, 11);
            RequestToApproveNotificationContextProvider provider = plugin.create(RequestToApproveNotificationContextProvider.class);

            assertEquals(Arrays.asList(waiting, other), plugin.getComponent(VacationDocumentSearchService.class).getWaitingForApproval(d.user("supervisor")));
            // Two waiting issues give "(2)" under the "notifications" key.
            assertEquals(Collections.singletonMap("notifications", "(2)"), provider.getContextMap(d.user("supervisor"), null));
            // employee2 is the assignee of the last open issue but holds no supervisor role, and
            // gets an empty map.
            assertEquals(Collections.emptyMap(), provider.getContextMap(d.user("employee2"), null));
            waiting.setStatus(d.approved);
            other.setStatus(d.closed);
            // Once neither issue has the open status, the map is empty instead of holding a zero
            // count.
            assertEquals(Collections.emptyMap(), provider.getContextMap(d.user("supervisor"), null));
        }
    }
}
