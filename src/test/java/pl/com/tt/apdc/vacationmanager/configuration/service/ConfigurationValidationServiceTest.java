/*
 * Logged in as admin, creates two vacation kinds: one on a real issue type and one on the missing
 * id 99999. It then stores a bean whose project 99999 is missing and whose only field is a
 * resolvable START_DATE. Finally it counts the errors each validation method reports.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.host.PluginLoader;
import com.atlassian.jira.issue.CustomFieldManager;

import org.junit.Test;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindServiceImplTest;

public class ConfigurationValidationServiceTest {

    @Test
    public void oneMessageForTheMissingProjectEachGoneIssueTypeAndEachUnresolvedField() {
        try (PluginLoader plugin = new PluginLoader()) {
            plugin.login("admin");
            VacationKindService kinds = plugin.getComponent(VacationKindService.class);
            String issueTypeId = plugin.getComponent(IssueTypeManager.class).createIssueType("Annual", null, null).getId();
            kinds.create(VacationKindServiceImplTest.kind("Annual", VacationKindType.RECURRING, issueTypeId).build());
            kinds.create(VacationKindServiceImplTest.kind("Gone", VacationKindType.ONE_TIME, "99999").build());
            ConfigurationBean bean = new ConfigurationBean();
            bean.setProjectId(99999L);
            bean.getFields().put(VmField.START_DATE,
                    plugin.getComponent(CustomFieldManager.class).createCustomField("Start", null, null, null).getIdAsLong());
            plugin.getComponent(ConfigurationManagerService.class).put(bean);

            ConfigurationValidationService validation = plugin.getComponent(ConfigurationValidationService.class);
            // The missing project gives exactly one message.
            assertEquals(1, validation.getProjectConfigurationErrors().size());
            // Only the "Gone" kind's issue type is missing, so there is one message. "Annual" uses
            // a real type and adds none.
            assertEquals(1, validation.getIssueTypesConfigurationErrors().size());
            // Six configurable fields, one of them resolves; COMMENT is not checked.
            assertEquals(5, validation.getFieldsConfiguration().size());
        }
    }
}
