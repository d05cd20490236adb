// Stand-in for JIRA: the outcome of a job run. Not the real API.
package com.atlassian.scheduler;

public class JobRunnerResponse {
    private JobRunnerResponse() {
    }

    public static JobRunnerResponse success() {
        return new JobRunnerResponse();
    }
}
