// Stand-in for JIRA: workflows (nothing kept yet: no caller uses it so far). Not the real API.
package com.atlassian.jira.workflow;

import org.springframework.stereotype.Component;

@Component
public class WorkflowManager {
    public WorkflowManager() {
    }
}
