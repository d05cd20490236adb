/*
 * Finds Jira custom fields whose type key matches one of a fixed set of definitions, either by
 * field id or across all fields. Each enum constant holds a full type key string. ANY is a
 * wildcard that makes both lookups accept a field of any type.
 */
package pl.com.tt.apdc.vacationmanager.customfield.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomFieldSearchService {

    public enum CustomFieldTypeDefinition {
        NUMBER("com.atlassian.jira.plugin.system.customfieldtypes:float"),
        DATE("com.atlassian.jira.plugin.system.customfieldtypes:datetime"),
        DATE_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:datepicker"),
        VM_DAYS_CHART("pl.com.tt.apdc.vacation-manager:admintextfield"),
        USER_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:userpicker"),
        TEXT_AREA("com.atlassian.jira.plugin.system.customfieldtypes:textarea"),
        TEAM_USER_PICKER("pl.com.tt.apdc.vacation-manager:vacation-manager-team-user-picker"),
        /**
         * The lookups test for this constant by identity, not by its key.
         */
        ANY("any");

        private String key;

        CustomFieldTypeDefinition(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    private final CustomFieldManager customFieldManager;

    @Autowired
    public CustomFieldSearchService(@ComponentImport CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    public Optional<CustomField> getByType(String id, CustomFieldTypeDefinition type) {
        // A null from the manager, such as for an id with no field, gives an empty Optional, as
        // does a field of another type.
        CustomField cf = customFieldManager.getCustomFieldObject(id);

        if (
                cf != null &&
                        (cf.getCustomFieldType().getKey().compareTo(type.getKey()) == 0 || type == CustomFieldTypeDefinition.ANY)
        ) {
            return Optional.of(cf);
        }

        return Optional.empty();
    }

    public List<CustomField> getAllFieldsWithType(CustomFieldTypeDefinition type) {
        // Scans every custom field in the instance; with ANY the result holds all of them.
        return customFieldManager.getCustomFieldObjects().stream()
                .filter(field ->
                        field.getCustomFieldType().getKey().compareTo(type.key) == 0 ||
                                type == CustomFieldTypeDefinition.ANY
                )
                .collect(Collectors.toList());
    }
}
