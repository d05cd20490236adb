package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutScheme;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.UserFilter;
import com.atlassian.jira.user.UserFilterManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates custom fields, field layouts (field configurations) and their schemes.
 */
@Component
public class CustomFieldService {

    private final CustomFieldManager customFieldManager;
    private final FieldLayoutManager fieldLayoutManager;
    private final UserFilterManager userFilterManager;

    @Autowired
    public CustomFieldService(@ComponentImport CustomFieldManager customFieldManager, @ComponentImport FieldLayoutManager fieldLayoutManager,
                              @ComponentImport UserFilterManager userFilterManager) {
        this.customFieldManager = customFieldManager;
        this.fieldLayoutManager = fieldLayoutManager;
        this.userFilterManager = userFilterManager;
    }

    /**
     * Creates a custom field of the type (its key); the searcher key may be null. Custom fields
     * apply to every project here, so the project key does not narrow the field.
     */
    public CustomField createCustomField(String name, String description, String projectKey, String typeKey, String searcherKey) {
        return customFieldManager.createCustomField(name, description, typeKey, searcherKey);
    }

    /**
     * The newest custom field of that name, or null.
     */
    public CustomField getCustomFieldByName(String name) {
        return customFieldManager.getCustomFieldObjectsByName(name).stream().reduce((first, second) -> second).orElse(null);
    }

    /**
     * Limits the users a user picker field offers.
     */
    public void addFilterToUserPickerField(UserFilter filter, Long customFieldId) {
        userFilterManager.updateFilter(customFieldManager.getCustomFieldObject(customFieldId), filter);
    }

    public FieldLayoutScheme createFieldLayoutScheme(String name, String description) {
        return fieldLayoutManager.createFieldLayoutScheme(name, description);
    }

    /**
     * A new field layout with an item for every field.
     */
    public FieldLayout createFieldLayoutConfig(String name, String description) {
        return fieldLayoutManager.createFieldLayout(name, description);
    }

    /**
     * The scheme uses the layout for all issue types.
     */
    public void assignFieldLayoutConfigToScheme(FieldLayoutScheme scheme, Long fieldLayoutId) {
        scheme.setFieldLayoutId(fieldLayoutId);
    }

    /**
     * Shows (true) or hides (false) the item of the layout.
     */
    public void setFieldLayoutItemVisibility(FieldLayoutItem item, FieldLayout layout, boolean visible) {
        item.setHidden(!visible);
    }

    public void setFieldLayoutItemRequired(FieldLayoutItem item, FieldLayout layout, boolean required) {
        item.setRequired(required);
    }

    /**
     * Replaces the project's field layout scheme.
     */
    public void assignFieldLayoutSchemeToProject(Project project, Long schemeId) {
        fieldLayoutManager.addSchemeAssociation(project, schemeId);
    }
}
