/*
 * Saves a configuration that maps the start and end date fields to two new custom fields, then
 * creates the validator factories through the PluginLoader. It checks that the days factory's view
 * parameters give those fields' names, not their ids, and that neither factory keeps any
 * descriptor argument.
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.CustomFieldManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;

public class ValidatorFactoriesTest {

    @Test
    public void theFactoriesStoreNoArgumentsAndTheDaysViewNamesTheConfiguredDateFields() {
        try (PluginLoader plugin = new PluginLoader()) {
            CustomFieldManager fields = plugin.getComponent(CustomFieldManager.class);
            ConfigurationBean bean = new ConfigurationBean();
            // The configuration stores field ids under VmField keys, and the view is expected to
            // turn them back into the names From and To.
            bean.getFields().put(VmField.START_DATE, fields.createCustomField("From", null, null, null).getIdAsLong());
            bean.getFields().put(VmField.END_DATE, fields.createCustomField("To", null, null, null).getIdAsLong());
            // The configuration is saved before the factory is created and queried, because the
            // view parameters are expected to come from it.
            plugin.getComponent(ConfigurationManagerService.class).put(bean);

            VacationDaysValidatorFactory days = plugin.create(VacationDaysValidatorFactory.class);
            Map<String, Object> view = new HashMap<>();
            days.getVelocityParamsForView(view, null);
            // Copying into a TreeMap sorts the keys, so end-date-field always prints before
            // start-date-field whatever order the HashMap holds.
            assertEquals("{end-date-field=To, start-date-field=From}", new TreeMap<>(view).toString());
            // The argument map is not empty, so an empty result shows that the input is dropped
            // rather than passed through.
            assertTrue(days.getDescriptorParams(Collections.singletonMap("x", "y")).isEmpty());
            assertTrue(plugin.create(WorkflowNoInputPluginValidatorFactory.class).getDescriptorParams(Collections.singletonMap("x", "y")).isEmpty());
        }
    }
}
