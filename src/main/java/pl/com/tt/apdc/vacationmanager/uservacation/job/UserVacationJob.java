/*
 * Wires the daily recurring-vacation update into the Atlassian scheduler. registerJobRunner must
 * run before the job can fire: it binds runJob to JOB_RUNNER_KEY and then schedules JOB_ID under
 * that key. reloadJobRunner drops the schedule and repeats that step, while unregisterJobRunner
 * only removes the runner. Each run first adds missing recurring periods through
 * UserVacationManager, then records its start time in the stored configuration.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.job;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.SchedulerServiceException;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;

/**
 * The daily job: at the configured hour (midnight when none is configured) it adds the current
 * periods of recurring vacations and stores its fire time in the configuration.
 */
@Named
public class UserVacationJob {
    private static final Logger log = LoggerFactory.getLogger(UserVacationJob.class);

    /**
     * Both keys come from the class name, so they stay the same across restarts and later calls
     * address the same runner and job.
     */
    public static final JobRunnerKey JOB_RUNNER_KEY = JobRunnerKey.of(UserVacationJob.class.getName());
    public static final JobId JOB_ID = JobId.of(UserVacationJob.class.getName() + ".daily");

    private final SchedulerService schedulerService;
    private final UserVacationManager userVacationManager;
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;

    @Inject
    public UserVacationJob(@ComponentImport SchedulerService schedulerService, UserVacationManager userVacationManager,
                           ConfigurationService configurationService, ConfigurationManagerService configurationManagerService) {
        this.schedulerService = schedulerService;
        this.userVacationManager = userVacationManager;
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
    }

    /** Registers the runner and schedules the job at the configured hour; again replaces both. */
    public void registerJobRunner() {
        schedulerService.registerJobRunner(JOB_RUNNER_KEY, this::runJob);
        // The configured hour is read on each registration, so a changed hour takes effect only
        // after the next register or reload.
        Integer jobTime = configurationService.getConfiguration().getJobTime();
        ZonedDateTime now = ZonedDateTime.now();
        // withHour accepts only 0 to 23 and throws DateTimeException otherwise. Example: at 14:30
        // with job time 9, the candidate is today at 09:00, which is not after now, so it moves to
        // tomorrow at 09:00; at 08:00 it stays today at 09:00. With no job time the candidate is
        // today's midnight, which is never after now, so the first run is the next midnight.
        ZonedDateTime next = now.truncatedTo(ChronoUnit.DAYS).withHour(jobTime == null ? 0 : jobTime);
        if (!next.isAfter(now)) {
            next = next.plusDays(1);
        }
        try {
            // The interval is one day in milliseconds (86,400,000) counted from the first run, so
            // later runs follow fixed 24-hour steps rather than the wall-clock hour.
            schedulerService.scheduleJob(JOB_ID, JobConfig.forJobRunnerKey(JOB_RUNNER_KEY)
                    .withSchedule(Schedule.forInterval(TimeUnit.DAYS.toMillis(1), Date.from(next.toInstant()))));
        } catch (SchedulerServiceException e) {
            // A failure is only logged, so the runner stays registered but no run is scheduled.
            log.error("Cannot schedule the Vacation Manager job", e);
        }
    }

    /** Schedules the job anew, e.g. after the job time changed. */
    public void reloadJobRunner() {
        // The old schedule is removed first; registerJobRunner then reads the current job time and
        // schedules again.
        unscheduleAllIssue();
        registerJobRunner();
    }

    public void unscheduleAllIssue() {
        schedulerService.unscheduleJob(JOB_ID);
    }

    public void unregisterJobRunner() {
        schedulerService.unregisterJobRunner(JOB_RUNNER_KEY);
    }

    private JobRunnerResponse runJob(JobRunnerRequest request) {
        // The update runs before the fire time is stored, so an exception from it ends the run
        // before the configuration is touched.
        userVacationManager.updateAllRecurringVacations();
        // Storing into a configuration that was never saved would create one.
        ConfigurationModel configuration = configurationService.getConfiguration();
        if (configuration.isDone()) {
            // The bean is built from the current configuration, and only the last fire time is set
            // on it before it is put back.
            ConfigurationBean bean = new ConfigurationBean(configuration);
            // The stored value is this run's scheduler start time in epoch milliseconds, not the
            // moment the update finished.
            bean.setJobLastFireTime(request.getStartTime().getTime());
            configurationManagerService.put(bean);
        }
        // Success is reported whenever the method returns normally; nothing here reports a failed
        // run.
        return JobRunnerResponse.success();
    }
}
