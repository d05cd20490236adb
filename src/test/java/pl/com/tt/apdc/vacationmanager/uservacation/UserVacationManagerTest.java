package pl.com.tt.apdc.vacationmanager.uservacation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.SchedulerService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.DBParam;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

public class UserVacationManagerTest {
    private static final LocalDate YEARS = LocalDate.of(2000, 1, 1);

    @Test
    public void addsTheCurrentPeriodCarryingUnusedDaysOver() {
        try (PluginLoader plugin = new PluginLoader()) {
            LocalDate lastYear = LocalDate.now().minusYears(1).withDayOfYear(1);
            VacationKindModel carried = Kinds.kind(plugin, "10001", YEARS, 12, 20, true);
            VacationKindModel kept = Kinds.kind(plugin, "10002", YEARS, 12, 20, false);
            for (VacationKindModel kind : Arrays.asList(carried, kept)) {
                UserVacationDefinitionModel definition = plugin.getComponent(UserVacationDefinitionService.class).create(
                        new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder().userKey("employee1")
                                .startDate(DateConverter.toDate(lastYear)).vacationKindModel(kind).build());
                plugin.getComponent(ActiveObjects.class).create(UserVacationInstanceEntity.class,
                        new DBParam("USER_VACATION_DEFINITION_ID", definition.getId()),
                        new DBParam("PERIOD_START_DATE", DateConverter.toDate(lastYear)),
                        new DBParam("PERIOD_END_DATE", DateConverter.toDate(lastYear.withDayOfYear(lastYear.lengthOfYear()))),
                        new DBParam("ENTITLED_DAYS", 20), new DBParam("CARRY_OVER_DAYS", 2), new DBParam("USED_DAYS", 5));
            }
            plugin.getComponent(UserVacationManager.class).updateAllRecurringVacations();
            plugin.getComponent(UserVacationManager.class).updateAllRecurringVacations();

            assertEquals(Arrays.asList(2, 17), carryOvers(plugin, carried));
            assertEquals(Arrays.asList(2, 0), carryOvers(plugin, kept));
        }
    }

    private static List<Integer> carryOvers(PluginLoader plugin, VacationKindModel kind) {
        return plugin.getComponent(UserVacationInstanceService.class).getInstances(kind, YEARS, LocalDate.now()).stream()
                .map(i -> i.getCarryOverDays()).collect(Collectors.toList());
    }

    @Test
    public void jobRunsDailyAtTheConfiguredHourAndStoresItsFireTime() {
        try (PluginLoader plugin = new PluginLoader()) {
            ConfigurationBean bean = new ConfigurationBean();
            bean.setJobTime(5);
            plugin.getComponent(ConfigurationManagerService.class).put(bean);
            VacationKindModel kind = Kinds.kind(plugin, "10001", YEARS, 12, 20, false);
            UserVacationDefinitionModel definition = plugin.getComponent(UserVacationDefinitionService.class).create(
                    new UserVacationDefinitionModel.UserVacationDefinitionModelBuilder().userKey("employee1")
                            .startDate(DateConverter.toDate(YEARS)).vacationKindModel(kind).build());
            UserVacationJob job = plugin.getComponent(UserVacationJob.class);
            SchedulerService scheduler = plugin.getComponent(SchedulerService.class);
            job.reloadJobRunner();

            Date next = scheduler.getJobDetails(UserVacationJob.JOB_ID).getNextRunTime();
            ZonedDateTime at = next.toInstant().atZone(ZoneId.systemDefault());
            assertEquals(Arrays.asList(5, 0), Arrays.asList(at.getHour(), at.getMinute()));
            assertEquals(true, next.after(new Date()) && next.getTime() - System.currentTimeMillis() <= 86_400_000L);
            scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY).runJob(new JobRunnerRequest(new Date(1234567L), UserVacationJob.JOB_ID, null));
            assertEquals(Long.valueOf(1234567L), plugin.getComponent(ConfigurationService.class).getConfiguration().getJobLastFireTime());
            assertEquals(1, plugin.getComponent(UserVacationInstanceService.class)
                    .getInstances(Arrays.asList(definition), LocalDate.now(), LocalDate.now()).size());

            job.unscheduleAllIssue();
            job.unregisterJobRunner();
            assertNull(scheduler.getJobDetails(UserVacationJob.JOB_ID));
            assertNull(scheduler.getJobRunner(UserVacationJob.JOB_RUNNER_KEY));
        }
    }
}
