// Stand-in for JIRA: a scheduled job as the scheduler sees it. Not the real API.
package com.atlassian.scheduler.status;

import com.atlassian.scheduler.config.JobRunnerKey;

import java.util.Date;

public class JobDetails {
    private final JobRunnerKey jobRunnerKey;
    private final Date nextRunTime;

    public JobDetails(JobRunnerKey jobRunnerKey, Date nextRunTime) {
        this.jobRunnerKey = jobRunnerKey;
        this.nextRunTime = nextRunTime;
    }

    public JobRunnerKey getJobRunnerKey() {
        return jobRunnerKey;
    }

    public Date getNextRunTime() {
        return nextRunTime;
    }
}
