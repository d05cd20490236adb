// Stand-in for JIRA: a workflow scheme, here only its default workflow (for every issue type). Not the real API.
package com.atlassian.jira.workflow;

public class AssignableWorkflowScheme {
    private final Long id;
    private final String name;
    private final String defaultWorkflow;

    public AssignableWorkflowScheme(Long id, String name, String defaultWorkflow) {
        this.id = id;
        this.name = name;
        this.defaultWorkflow = defaultWorkflow;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name of the workflow. */
    public String getDefaultWorkflow() {
        return defaultWorkflow;
    }
}
