// Stand-in for JIRA: a workflow, its OSWorkflow descriptor by name. Not the real API.
package com.atlassian.jira.workflow;

import com.opensymphony.workflow.loader.WorkflowDescriptor;

public class JiraWorkflow {
    private final String name;
    private final String description;
    private final WorkflowDescriptor descriptor;

    public JiraWorkflow(String name, String description, WorkflowDescriptor descriptor) {
        this.name = name;
        this.description = description;
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public WorkflowDescriptor getDescriptor() {
        return descriptor;
    }
}
