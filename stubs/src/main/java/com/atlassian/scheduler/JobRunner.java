// Stand-in for JIRA: the work a scheduled job does. Not the real API.
package com.atlassian.scheduler;

public interface JobRunner {
    /** A null response counts as success. */
    JobRunnerResponse runJob(JobRunnerRequest request);
}
