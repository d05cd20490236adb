/*
 * Supplies the template parameters for the vacation days validator in the workflow editor. Adding
 * and editing take no input, so both hooks add nothing. The view shows the display names of the
 * configured start and end date fields under "start-date-field" and "end-date-field".
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import com.atlassian.jira.plugin.workflow.AbstractWorkflowPluginFactory;
import com.atlassian.jira.plugin.workflow.WorkflowPluginValidatorFactory;
import com.opensymphony.workflow.loader.AbstractDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

public class VacationDaysValidatorFactory extends AbstractWorkflowPluginFactory implements WorkflowPluginValidatorFactory {
    private final ConfigurationService configurationService;
    private final String startDateField = "start-date-field";
    private final String endDateField = "end-date-field";

    @Autowired
    public VacationDaysValidatorFactory(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @Override
    protected void getVelocityParamsForInput(Map<String, Object> velocityParams) {
    }

    @Override
    protected void getVelocityParamsForEdit(Map<String, Object> velocityParams, AbstractDescriptor descriptor) {
    }

    @Override
    protected void getVelocityParamsForView(Map velocityParams, AbstractDescriptor descriptor) {
        // Both date fields must be mapped in the configuration, because each name is read straight
        // from the returned field.
        velocityParams.put(startDateField, configurationService.getConfiguration().getField(VmField.START_DATE).getFieldName());
        velocityParams.put(endDateField, configurationService.getConfiguration().getField(VmField.END_DATE).getFieldName());
    }

    @Override
    public Map<String, ?> getDescriptorParams(Map<String, Object> params) {
        // A fresh empty map means the validator gets no arguments and reads its date fields from
        // the configuration when it runs.
        return new HashMap<>();
    }
}
