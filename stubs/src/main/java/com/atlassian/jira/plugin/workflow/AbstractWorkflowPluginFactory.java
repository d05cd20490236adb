// Stand-in for JIRA: base of a workflow plug-in's factory (its input, edit and view pages). Not the real API.
package com.atlassian.jira.plugin.workflow;

import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.Map;

public abstract class AbstractWorkflowPluginFactory {
    // Subclasses may override these with raw Map parameters as well: a raw Map has the same erasure.
    protected abstract void getVelocityParamsForInput(Map<String, Object> velocityParams);

    protected abstract void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor);

    protected abstract void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor);
}
