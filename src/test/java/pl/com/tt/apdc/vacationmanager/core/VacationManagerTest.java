package pl.com.tt.apdc.vacationmanager.core;

import static org.junit.Assert.*;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.scheduler.SchedulerService;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.Documents;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIntegrityService;

public class VacationManagerTest {

    @Test
    public void launchesOnceAfterTheThreeEventsAndRemovesDocumentsWithoutIssue() throws Exception {
        try (PluginLoader plugin = new PluginLoader()) {
            Documents d = new Documents(plugin);
            Issue kept = d.issue("employee1", "supervisor", d.open, 4, 5);
            Issue gone = d.issue("employee1", "supervisor", d.open, 11, 13);
            d.document(kept);
            d.document(gone);
            plugin.getComponent(IssueManager.class).deleteIssue(gone);
            SchedulerService scheduler = plugin.getComponent(SchedulerService.class);
            ConfigurationManagerService configurations = plugin.getComponent(ConfigurationManagerService.class);
            configurations.delete();

            VacationManager unconfigured = manager(plugin);
            unconfigured.afterPropertiesSet();
            unconfigured.onPluginEnabled(new PluginEnabledEvent(new Plugin(plugin.getPluginKey())));
            unconfigured.onStart();
            assertEquals(2, d.ao.find(VacationDocumentEntity.class).length);

            configurations.put(d.bean);
            VacationManager manager = manager(plugin);
            manager.onStart();
            manager.onStart();
            plugin.getComponent(UserVacationJob.class).unregisterJobRunner();
            manager.onPluginEnabled(new PluginEnabledEvent(new Plugin("other.plugin")));
            manager.afterPropertiesSet();
            assertEquals(2, d.ao.find(VacationDocumentEntity.class).length);
            assertNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));

            manager.onPluginEnabled(new PluginEnabledEvent(new Plugin(plugin.getPluginKey())));
            assertEquals(kept.getId(), d.ao.find(VacationDocumentEntity.class)[0].getIssueId());
            assertEquals(1, d.ao.find(VacationDocumentEntity.class).length);
            assertEquals(Integer.valueOf(2), d.ao.get(UserVacationInstanceEntity.class, d.instance.getID()).getUsedDays());
            assertNotNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));

            manager.destroy();
            assertNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));
            assertNull(scheduler.getJobDetails(UserVacationJob.JOB_ID));
        }
    }

    private static VacationManager manager(PluginLoader plugin) {
        return new VacationManager(plugin.getComponent(ActiveObjects.class),
                plugin.getComponent(EventPublisher.class), plugin.getComponent(ConfigurationService.class),
                plugin.getComponent(UserVacationJob.class), plugin.getComponent(VacationDocumentIntegrityService.class));
    }
}
