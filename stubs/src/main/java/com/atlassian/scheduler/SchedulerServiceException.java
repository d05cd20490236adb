// Stand-in for JIRA: a job could not be scheduled. Not the real API.
package com.atlassian.scheduler;

public class SchedulerServiceException extends Exception {
    public SchedulerServiceException(String message) {
        super(message);
    }
}
