// Stand-in for JIRA: base of a workflow plug-in's factory (its input, edit and view pages). Not the real API.
package com.atlassian.jira.plugin.workflow;

import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractWorkflowPluginFactory {
    public static final String RESOURCE_INPUT = "input";
    public static final String RESOURCE_EDIT = "edit";
    public static final String RESOURCE_VIEW = "view";

    /** The values for the page named resourceName ("input", "edit" or "view"). */
    public Map<String, Object> getVelocityParams(String resourceName, AbstractDescriptor descriptor) {
        Map<String, Object> params = new HashMap<>();
        if (RESOURCE_INPUT.equals(resourceName)) {
            getVelocityParamsForInput(params);
        } else if (RESOURCE_EDIT.equals(resourceName)) {
            getVelocityParamsForEdit(params, descriptor);
        } else if (RESOURCE_VIEW.equals(resourceName)) {
            getVelocityParamsForView(params, descriptor);
        } else {
            throw new IllegalArgumentException("Unknown resource " + resourceName);
        }
        return params;
    }

    // Subclasses may override these with raw Map parameters as well: a raw Map has the same erasure.
    protected abstract void getVelocityParamsForInput(Map<String, Object> velocityParams);

    protected abstract void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor);

    protected abstract void getVelocityParamsForView(Map<String, Object> velocityParams, AbstractDescriptor descriptor);
}
