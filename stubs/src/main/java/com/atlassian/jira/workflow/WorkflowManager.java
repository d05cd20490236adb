// Stand-in for JIRA: workflows by name, kept in memory. Not the real API.
package com.atlassian.jira.workflow;

import com.atlassian.jira.user.ApplicationUser;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WorkflowManager {
    private final Map<String, JiraWorkflow> workflows = new HashMap<>();

    public WorkflowManager() {
    }

    /** Stores the workflow under its name; the user is not kept. */
    public synchronized void createWorkflow(ApplicationUser user, JiraWorkflow workflow) {
        workflows.put(workflow.getName(), workflow);
    }

    /** null when there is none. */
    public synchronized JiraWorkflow getWorkflow(String name) {
        return workflows.get(name);
    }
}
