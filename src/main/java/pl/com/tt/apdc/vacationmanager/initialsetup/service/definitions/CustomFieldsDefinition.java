/*
 * Collects, through chained calls, what the initial setup creates for the project's fields: custom
 * fields with their type, searcher, user filter and hidden/required flags, flag pairs for layout
 * items of existing fields, and the names and descriptions of the field layout and its scheme.
 * addCustomField and addField each append one immutable entry to their own list and return this,
 * so a definition can be built in one expression and read back through the getters. The nested
 * CustomFieldsDefinitionResult carries what was built from a definition back to the caller.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutScheme;
import com.atlassian.jira.user.UserFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom fields to create for the project, flags of the field layout items and the names of the
 * field layout and its scheme.
 */
public class CustomFieldsDefinition {

    /**
     * Types of the custom fields the setup creates; the name is the custom field type key.
     */
    public enum CustomFieldType {
        /**
         * getName() returns the custom field type key string, while Enum.name() still returns the
         * constant name, so NUMBER.name() is "NUMBER" but NUMBER.getName() is the float type key.
         * Only VM_DAYS_CHART points at a key of this plugin; the other three are system field
         * types.
         */
        VM_DAYS_CHART("pl.com.tt.apdc.vacation-manager:admintextfield"),
        DATE_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:datepicker"),
        USER_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:userpicker"),
        NUMBER("com.atlassian.jira.plugin.system.customfieldtypes:float");

        private final String name;

        CustomFieldType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final String customFieldLayoutSchemeName;
    private final String customFieldLayoutSchemeDescription;
    private final String customFieldLayoutName;
    private final String customFieldLayoutDescription;
    /**
     * Both lists keep insertion order and accept duplicates: adding the same name twice leaves two
     * entries, and nothing here checks names or nulls.
     */
    private final List<CustomFieldDefinition> customFieldDefinitionList = new ArrayList<>();
    private final List<FieldDefinition> fieldDefinitionList = new ArrayList<>();

    public CustomFieldsDefinition(String customFieldLayoutSchemeName, String customFieldLayoutSchemeDescription,
                                  String customFieldLayoutName, String customFieldLayoutDescription) {
        this.customFieldLayoutSchemeName = customFieldLayoutSchemeName;
        this.customFieldLayoutSchemeDescription = customFieldLayoutSchemeDescription;
        this.customFieldLayoutName = customFieldLayoutName;
        this.customFieldLayoutDescription = customFieldLayoutDescription;
    }

    /**
     * Adds a custom field; the searcher key and the filter (user pickers only) may be null.
     */
    public CustomFieldsDefinition addCustomField(String name, String description, CustomFieldType type, String searcher,
                                                 UserFilter fieldFilter, boolean hidden, boolean required) {
        // Arguments are stored as given with no checks, including a null name or type, and the
        // entry is appended after any added earlier.
        customFieldDefinitionList.add(new CustomFieldDefinition(name, description, type, searcher, fieldFilter, hidden, required));
        return this;
    }

    /**
     * Adds flags for the layout item of the field with this id (e.g. "summary").
     */
    public CustomFieldsDefinition addField(String fieldName, boolean hidden, boolean required) {
        // fieldName is the id of an existing field, not a custom field to create; the entry only
        // records the two layout flags for it.
        fieldDefinitionList.add(new FieldDefinition(fieldName, hidden, required));
        return this;
    }

    /**
     * Returns the list itself, not a copy, so a caller that adds or removes entries changes this
     * definition.
     */
    public List<CustomFieldDefinition> getCustomFieldDefinitionList() {
        return customFieldDefinitionList;
    }

    public List<FieldDefinition> getFieldDefinitionList() {
        return fieldDefinitionList;
    }

    public String getCustomFieldLayoutSchemeName() {
        return customFieldLayoutSchemeName;
    }

    public String getCustomFieldLayoutSchemeDescription() {
        return customFieldLayoutSchemeDescription;
    }

    public String getCustomFieldLayoutName() {
        return customFieldLayoutName;
    }

    public String getCustomFieldLayoutDescription() {
        return customFieldLayoutDescription;
    }

    /**
     * Immutable value for one custom field to create; all its fields are final and set only by the
     * constructor.
     */
    public static class CustomFieldDefinition {
        private final String customFieldName;
        private final String customFieldDescription;
        private final CustomFieldType customFieldType;
        private final String customFieldSearcher;
        private final UserFilter fieldFilter;
        private final boolean hidden;
        private final boolean required;

        public CustomFieldDefinition(String customFieldName, String customFieldDescription, CustomFieldType customFieldType,
                                     String customFieldSearcher, UserFilter fieldFilter, boolean hidden, boolean required) {
            this.customFieldName = customFieldName;
            this.customFieldDescription = customFieldDescription;
            this.customFieldType = customFieldType;
            this.customFieldSearcher = customFieldSearcher;
            this.fieldFilter = fieldFilter;
            this.hidden = hidden;
            this.required = required;
        }

        public String getCustomFieldName() {
            return customFieldName;
        }

        public String getCustomFieldDescription() {
            return customFieldDescription;
        }

        public CustomFieldType getCustomFieldType() {
            return customFieldType;
        }

        public String getCustomFieldSearcher() {
            return customFieldSearcher;
        }

        public UserFilter getFieldFilter() {
            return fieldFilter;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isRequired() {
            return required;
        }
    }

    /**
     * Immutable hidden/required pair for one field identified by its id.
     */
    public static class FieldDefinition {
        private final String fieldName;
        private final boolean hidden;
        private final boolean required;

        public FieldDefinition(String fieldName, boolean hidden, boolean required) {
            this.fieldName = fieldName;
            this.hidden = hidden;
            this.required = required;
        }

        public String getFieldName() {
            return fieldName;
        }

        public boolean isHidden() {
            return hidden;
        }

        public boolean isRequired() {
            return required;
        }
    }

    /**
     * What was built: the custom fields by name, the field layout scheme and the field layout.
     */
    public class CustomFieldsDefinitionResult {
        /**
         * The map is kept as passed in, and getCustomFields returns that same instance.
         */
        private final Map<String, CustomField> customFields;
        private final FieldLayoutScheme fieldLayoutScheme;
        private final FieldLayout fieldLayout;

        /**
         * This is an inner, non-static class, so an instance needs an enclosing definition, as in
         * definition.new CustomFieldsDefinitionResult(fields, scheme, layout).
         */
        public CustomFieldsDefinitionResult(Map<String, CustomField> customFields, FieldLayoutScheme fieldLayoutScheme, FieldLayout fieldLayout) {
            this.customFields = customFields;
            this.fieldLayoutScheme = fieldLayoutScheme;
            this.fieldLayout = fieldLayout;
        }

        public Map<String, CustomField> getCustomFields() {
            return customFields;
        }

        public FieldLayoutScheme getFieldLayoutScheme() {
            return fieldLayoutScheme;
        }

        public FieldLayout getFieldLayout() {
            return fieldLayout;
        }
    }
}
