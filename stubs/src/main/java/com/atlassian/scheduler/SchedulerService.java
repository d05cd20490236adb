// Stand-in for JIRA: the scheduler, running the registered job runners on their schedules with a
// ScheduledExecutorService in this JVM. Not the real API.
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;
import com.atlassian.scheduler.status.JobDetails;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;

@Component
public class SchedulerService implements DisposableBean {
    private static final Logger log = LoggerFactory.getLogger(SchedulerService.class);

    private final Map<JobRunnerKey, JobRunner> runners = new ConcurrentHashMap<>();
    private final Map<JobId, Job> jobs = new ConcurrentHashMap<>();
    /**
     * All jobs share this one daemon thread, so a long job delays every other. Runners and jobs
     * live only in these maps and are gone after a restart, whereas JIRA keeps cluster-wide jobs
     * in its database.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void registerJobRunner(JobRunnerKey key, JobRunner runner) {
        runners.put(key, runner);
    }

    public void unregisterJobRunner(JobRunnerKey key) {
        runners.remove(key);
    }

    /** Null when none is registered under the key. */
    public JobRunner getJobRunner(JobRunnerKey key) {
        return runners.get(key);
    }

    /** Only a registered runner can be used; a job of the same id is replaced. */
    public void scheduleJob(JobId jobId, JobConfig config) throws SchedulerServiceException {
        if (!runners.containsKey(config.getJobRunnerKey())) {
            throw new SchedulerServiceException("No job runner registered for " + config.getJobRunnerKey());
        }
        unscheduleJob(jobId);
        Schedule schedule = config.getSchedule();
        long first = schedule.getFirstRunTime() == null ? System.currentTimeMillis() : schedule.getFirstRunTime().getTime();
        Job job = new Job(config, first);
        long delay = Math.max(0, first - System.currentTimeMillis());
        Runnable run = () -> job.run(jobId);
        job.future = schedule.getIntervalInMillis() > 0
                ? executor.scheduleAtFixedRate(run, delay, schedule.getIntervalInMillis(), TimeUnit.MILLISECONDS)
                : executor.schedule(run, delay, TimeUnit.MILLISECONDS);
        jobs.put(jobId, job);
    }

    public void unscheduleJob(JobId jobId) {
        Job job = jobs.remove(jobId);
        if (job != null) {
            job.future.cancel(false);
        }
    }

    /** Null when no such job is scheduled. */
    public JobDetails getJobDetails(JobId jobId) {
        Job job = jobs.get(jobId);
        return job == null ? null : new JobDetails(job.config.getJobRunnerKey(), new Date(job.nextRunTime));
    }

    @Override
    public void destroy() {
        executor.shutdownNow();
    }

    private final class Job {
        private final JobConfig config;
        private volatile long nextRunTime;
        private ScheduledFuture<?> future;

        private Job(JobConfig config, long nextRunTime) {
            this.config = config;
            this.nextRunTime = nextRunTime;
        }

        /** A job whose runner is no longer registered is skipped, as JIRA does. */
        private void run(JobId jobId) {
            nextRunTime += config.getSchedule().getIntervalInMillis();
            JobRunner runner = runners.get(config.getJobRunnerKey());
            if (runner == null) {
                return;
            }
            try {
                // The JobRunnerResponse is dropped, and a failure is only logged. JIRA records the
                // outcome of each run, which this stub does not.
                runner.runJob(new JobRunnerRequest(new Date()));
            } catch (RuntimeException e) {
                log.error("Job {} failed", jobId, e);
            }
        }
    }
}
