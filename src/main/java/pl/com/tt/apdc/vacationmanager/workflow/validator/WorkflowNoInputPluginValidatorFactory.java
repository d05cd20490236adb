/*
 * Serves validators that take no settings in the workflow editor. Every template hook adds nothing
 * and the descriptor parameters are always an empty map. A validator built this way is configured
 * with no arguments and must get what it needs when it runs.
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory;
import com.atlassian.jira.plugin.workflow.WorkflowPluginValidatorFactory;
import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.Collections;
import java.util.Map;

public class WorkflowNoInputPluginValidatorFactory extends AbstractWorkflowPluginFactory implements WorkflowPluginValidatorFactory {
    @Override
    public Map<String, ?> getDescriptorParams(Map<String, Object> params) {
        // The shared immutable empty map, so nothing is ever stored in the descriptor.
        return Collections.emptyMap();
    }

    @Override
    protected void getVelocityParamsForEdit(Map<String, Object> params, AbstractDescriptor descriptor) {
        // no input, so nothing to provide
    }

    @Override
    protected void getVelocityParamsForInput(Map<String, Object> params) {
        // no input, so nothing to provide
    }

    @Override
    protected void getVelocityParamsForView(Map<String, Object> params, AbstractDescriptor descriptor) {
        // no input, so nothing to provide
    }
}
