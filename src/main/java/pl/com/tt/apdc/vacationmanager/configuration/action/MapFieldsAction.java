/*
 * Backs a Jira admin page that maps six VmField slots to custom field IDs and saves that mapping
 * into the stored configuration. The getters feed the form with the IDs currently held by
 * ConfigurationService, while the setters receive the submitted IDs into the cf* fields. On a Save
 * request, doExecute can first move data from each currently configured field to its newly chosen
 * one. It then builds a copy of the configuration with the new field map and hands it to
 * ConfigurationManagerService. The type-filtered list getters supply candidate fields for each
 * slot.
 */
package pl.com.tt.apdc.vacationmanager.configuration.action;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIntegrityService;

public class MapFieldsAction extends ActionSupport {
    /**
     * doExecute compares this case-insensitively with the submitted action, so "save" or "SAVE"
     * also triggers saving; getSaveBtnVal exposes the same string.
     */
    private final String saveBtnVal = "Save";
    
    private final CustomFieldManager customFieldManager;
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;
    private final CustomFieldSearchService customFieldSearchService;
    private final VacationDocumentIntegrityService vacationDocumentIntegrityService;
    
    private Long cfChartId;
    private Long cfStartDateId;
    private Long cfEndDateId;
    private Long cfSupervisorId;
    private Long cfCoveragePersonId;
    private Long cfUsedVacationDaysId;
    /**
     * Defaults to true, so data migration runs unless the request explicitly sets it to false.
     */
    private Boolean migrateData = true;
    private String action;
    
    @Autowired
    public MapFieldsAction(@ComponentImport CustomFieldManager customFieldManager,
            ConfigurationService configurationService,
            ConfigurationManagerService configurationManagerService,
            CustomFieldSearchService customFieldSearchService,
            VacationDocumentIntegrityService vacationDocumentIntegrityService) {
        this.customFieldManager = customFieldManager;
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
        this.customFieldSearchService = customFieldSearchService;
        this.vacationDocumentIntegrityService = vacationDocumentIntegrityService;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Only administrators may view this action; every other user is refused.
        if (isAdmin()) {
            return true;
        }

        return false;
    }
    
    @Override
    protected String doExecute() throws Exception {
        // A null or non-matching action just renders the page with "success" and changes nothing.
        if (getAction() != null && getAction().compareToIgnoreCase(saveBtnVal) == 0) {
            // Migration must run before the configuration is rewritten, because
            // checkAndMigrateField reads the source field from the stored configuration; after
            // saving, source and destination would match and nothing would move.
            if (migrateData) {
                checkAndMigrateField(VmField.CHART, cfChartId);
                checkAndMigrateField(VmField.START_DATE, cfStartDateId);
                checkAndMigrateField(VmField.END_DATE, cfEndDateId);
                checkAndMigrateField(VmField.SUPERVISOR, cfSupervisorId);
                checkAndMigrateField(VmField.SUBSTITUTE, cfCoveragePersonId);
                checkAndMigrateField(VmField.USED_VACATION_DAYS, cfUsedVacationDaysId);
            }
            
            // Starts from a copy of the current configuration so that the rest of its settings are
            // carried into the saved bean.
            ConfigurationBean updatedConfig = new ConfigurationBean(configurationService.getConfiguration());
            
            // The map gets six keys from the submitted IDs; a slot the request did not set is
            // stored as null.
            Map<VmField, Long> newFields = new HashMap<>();
            newFields.put(VmField.CHART, cfChartId);
            newFields.put(VmField.START_DATE, cfStartDateId);
            newFields.put(VmField.END_DATE, cfEndDateId);
            newFields.put(VmField.SUPERVISOR, cfSupervisorId);
            newFields.put(VmField.SUBSTITUTE, cfCoveragePersonId);
            newFields.put(VmField.USED_VACATION_DAYS, cfUsedVacationDaysId);
            updatedConfig.setFields(newFields);
            
            // Persists the updated bean; the redirect below only happens after this call returns.
            configurationManagerService.put(updatedConfig);
            
            return getRedirect("VacationManager.ConfigureVacationManager.jspa");
        }
        
        // Returns the plain "success" result for a normal page view, in contrast to the redirect
        // issued after a save.
        return "success";
    }
    
    /**
     * Moves data only when both fields resolve and differ. For example, a stored source field with
     * ID 10100 and a chosen destination 10200 triggers migrateCustomField(source, destination). If
     * both are 10100, or either field cannot be found, nothing happens.
     */
    protected void checkAndMigrateField(VmField fieldType, Long destFieldId) {
        CustomField destField = this.customFieldManager.getCustomFieldObject(destFieldId);
        CustomField sourceField = this.configurationService.getConfiguration().getField(fieldType);

        // Compares IDs with Objects.equals so that two Long values holding the same number count
        // as equal, which == on boxed values would not guarantee.
        if (destField != null && sourceField != null && !Objects.equals(sourceField.getIdAsLong(), destField.getIdAsLong())) {
            this.vacationDocumentIntegrityService.migrateCustomField(sourceField, destField);
        }
    }
    
    public List<CustomField> getCustomFields() {
        // Passes a null first argument and the literal "-4" exactly as given to
        // CustomFieldManager.
        return customFieldManager.getCustomFieldObjects(null, "-4");
    }
    
    /**
     * Like the other cf* getters, this reads the stored configuration, not the submitted value, so
     * the form shows what is saved.
     */
    public Long getCfChartId() {
        return this.configurationService.getConfiguration().getFieldId(VmField.CHART);
    }

    /**
     * Like the other cf* setters, this keeps the submitted ID in a field that only doExecute
     * reads; the matching getter never returns it.
     */
    public void setCfChartId(Long cfChartId) {
        this.cfChartId = cfChartId;
    }

    public Long getCfStartDateId() {
        return this.configurationService.getConfiguration().getFieldId(VmField.START_DATE);
    }

    public void setCfStartDateId(Long cfStartDateId) {
        this.cfStartDateId = cfStartDateId;
    }

    public Long getCfEndDateId() {
        return this.configurationService.getConfiguration().getFieldId(VmField.END_DATE);
    }

    public void setCfEndDateId(Long cfEndDateId) {
        this.cfEndDateId = cfEndDateId;
    }

    public Long getCfSupervisorId() {
        return this.configurationService.getConfiguration().getFieldId(VmField.SUPERVISOR);
    }

    public void setCfSupervisorId(Long cfSupervisorId) {
        this.cfSupervisorId = cfSupervisorId;
    }

    public Long getCfCoveragePersonId() {
        return this.configurationService.getConfiguration().getFieldId(VmField.SUBSTITUTE);
    }

    public void setCfCoveragePersonId(Long cfCoveragePersonId) {
        this.cfCoveragePersonId = cfCoveragePersonId;
    }
    
    public Long getCfUsedVacationDaysId() {
        return this.configurationService.getConfiguration().getFieldId(VmField.USED_VACATION_DAYS);
    }

    public void setCfUsedVacationDaysId(Long cfUsedVacationDaysId) {
        this.cfUsedVacationDaysId = cfUsedVacationDaysId;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }
    
    public String getSaveBtnVal() {
        return this.saveBtnVal;
    }
    
    /**
     * These type-filtered getters each ask CustomFieldSearchService for all fields of one type
     * definition, giving the page the candidates for each slot.
     */
    public List<CustomField> getDatePickerCustomFields() {
        return customFieldSearchService.getAllFieldsWithType(CustomFieldSearchService.CustomFieldTypeDefinition.DATE_PICKER);
    }
    
    public List<CustomField> getChartCustomFields() {
        return customFieldSearchService.getAllFieldsWithType(CustomFieldSearchService.CustomFieldTypeDefinition.VM_DAYS_CHART);
    }

    public List<CustomField> getNumberCustomFields() {
        return customFieldSearchService.getAllFieldsWithType(CustomFieldSearchService.CustomFieldTypeDefinition.NUMBER);
    }

    public List<CustomField> getUserPickerCustomFields() {
        return customFieldSearchService.getAllFieldsWithType(CustomFieldSearchService.CustomFieldTypeDefinition.USER_PICKER);
    }
    
    public List<CustomField> getTextAreaCustomFields() {
        return customFieldSearchService.getAllFieldsWithType(CustomFieldSearchService.CustomFieldTypeDefinition.TEXT_AREA);
    }

    public List<CustomField> getTeamUserPickerCustomFields() {
        return customFieldSearchService.getAllFieldsWithType(CustomFieldSearchService.CustomFieldTypeDefinition.TEAM_USER_PICKER);
    }

    /**
     * Returns the flag as a Boolean; doExecute unboxes it in its if test.
     */
    public Boolean getMigrateData() {
        return migrateData;
    }

    public void setMigrateData(Boolean migrateData) {
        this.migrateData = migrateData;
    }
}
