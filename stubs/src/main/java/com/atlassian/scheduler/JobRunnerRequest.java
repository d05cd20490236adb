// Stand-in for JIRA: what a job runner is told about the run. Not the real API.
package com.atlassian.scheduler;

import java.util.Date;

public class JobRunnerRequest {
    private final Date startTime;

    public JobRunnerRequest(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }
}
