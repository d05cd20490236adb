// Stand-in for JIRA: the factory that configures a workflow validator. Not the real API.
package com.atlassian.jira.plugin.workflow;

import java.util.Map;

public interface WorkflowPluginValidatorFactory {
    /** The arguments stored in the workflow for the validator, from the submitted form. */
    Map<String, ?> getDescriptorParams(Map<String, Object> params);
}
