/*
 * Checks that the stored configuration still points at things that exist in Jira, and turns each
 * broken reference into a localized message. Three independent checks cover the project, the issue
 * type of every vacation kind, and each configurable custom field. Each check returns an empty
 * collection when nothing is wrong. Configuration is read through ConfigurationService on every
 * lookup, so the checks see the current stored state.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collection;
import java.util.LinkedList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

@Component
public class ConfigurationValidationService {
    private final I18nHelper i18nHelper;
    private final IssueTypeManager issueTypeManager;
    private final ConfigurationService configurationService;
    private final VacationKindService vacationKindService;

    @Autowired
    public ConfigurationValidationService(
            @ComponentImport I18nHelper i18nHelper,
            @ComponentImport IssueTypeManager issueTypeManager,
            ConfigurationService configurationService,
            VacationKindService vacationKindService
    ) {
        this.i18nHelper = i18nHelper;
        this.issueTypeManager = issueTypeManager;
        this.configurationService = configurationService;
        this.vacationKindService = vacationKindService;
    }

    public Collection<String> getProjectConfigurationErrors() {
        Collection<String> errors = new LinkedList<>();

        // A null project means the configured project ID no longer resolves. The message quotes
        // that ID so it shows which project is missing.
        if (configurationService.getConfiguration().getProject() == null) {
            errors.add(i18nHelper.getText("vacationmanager.action.error.project.not.exists",
                    configurationService.getConfiguration().getProjectId()));
        }

        return errors;
    }

    public Collection<String> getIssueTypesConfigurationErrors() {
        Collection<String> errors = new LinkedList<>();

        // Each vacation kind is checked on its own. Three kinds pointing at deleted issue types
        // give three messages, each naming the kind and its issue type ID.
        for (VacationKindModel vacationKind : vacationKindService.getAll()) {
            if (issueTypeManager.getIssueType(vacationKind.getIssueTypeId()) == null) {
                errors.add(
                        i18nHelper.getText("vacationmanager.action.error.issue.type.not.exists",
                                vacationKind.getName(),
                                vacationKind.getIssueTypeId()));
            }
        }
        return errors;
    }

    public Collection<String> getFieldsConfiguration() {
        Collection<String> errors = new LinkedList<>();

        for (VmField field : VmField.values()) {
            // Fields that are not configurable are skipped. Only a configurable field whose custom
            // field cannot be resolved produces a message.
            if (field.isConfigurable() && configurationService.getConfiguration().getField(field) == null) {
                String fieldName = i18nHelper.getText(field.getI18nKey());
                Long customFieldLongId = configurationService.getConfiguration().getFieldId(field);
                // When no ID is stored at all, the literal text null goes into the message in
                // place of a number.
                String customFieldId = customFieldLongId == null ? "null" : customFieldLongId.toString();
                errors.add(
                        i18nHelper.getText("vacationmanager.action.error.cf.not.exists", fieldName, customFieldId));
            }
        }

        return errors;
    }
}
