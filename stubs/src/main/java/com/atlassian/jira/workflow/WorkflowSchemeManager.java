// Stand-in for JIRA: workflow schemes (nothing kept yet: no caller uses it so far). Not the real API.
package com.atlassian.jira.workflow;

import org.springframework.stereotype.Component;

@Component
public class WorkflowSchemeManager {
    public WorkflowSchemeManager() {
    }
}
