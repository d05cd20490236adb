// Stand-in for JIRA: what a job runner is told about the run. Not the real API.
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;

import java.util.Date;

public class JobRunnerRequest {
    private final Date startTime;
    private final JobId jobId;
    private final JobConfig jobConfig;

    public JobRunnerRequest(Date startTime, JobId jobId, JobConfig jobConfig) {
        this.startTime = startTime;
        this.jobId = jobId;
        this.jobConfig = jobConfig;
    }

    public Date getStartTime() {
        return startTime;
    }

    public JobId getJobId() {
        return jobId;
    }

    public JobConfig getJobConfig() {
        return jobConfig;
    }
}
