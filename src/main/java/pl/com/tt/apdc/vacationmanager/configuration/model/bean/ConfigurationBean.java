/*
 * Mutable carrier of the same values as ConfigurationModel, with no JIRA lookups. One constructor
 * snapshots a model and another copies a bean. The no-argument one gives empty maps and lists to
 * fill field by field, which is how the setup wizard builds a new configuration. Both copying
 * constructors put entries into fresh EnumMaps and new ArrayLists, so later changes to the
 * source's collections do not show through.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model.bean;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;

/**
 * Plain copy of the configuration: what ConfigurationManagerService stores and what the REST
 * resource sends as JSON.
 */
public class ConfigurationBean {
    private Integer id;
    private Long projectId;
    /**
     * Start non-null so callers can put entries straight into getFields, getGroups and getSchemes
     * on a new bean.
     */
    private Map<VmField, Long> fields = new EnumMap<>(VmField.class);
    private Map<VmGroup, String> groups = new EnumMap<>(VmGroup.class);
    private Map<VmScheme, Long> schemes = new EnumMap<>(VmScheme.class);
    private Boolean automaticSummary;
    private String automaticSummaryText;
    private List<String> documentStatusesApprovedIds = new ArrayList<>();
    private List<String> documentStatusesClosedIds = new ArrayList<>();
    private Integer jobTime;
    /**
     * Milliseconds since the epoch, as in the entity.
     */
    private Long jobLastFireTime;
    private Boolean showUserPickerWarning;
    private Integer daysBeforeLeaveWarning;
    private Integer defaultHolidaySchemeId;
    private Integer defaultWorkweekSchemeId;

    /**
     * Leaves ids and flags null and the maps and lists empty.
     */
    public ConfigurationBean() {
    }

    /**
     * The model's maps and lists are copied, not shared; the model's done flag is not carried
     * over.
     */
    public ConfigurationBean(ConfigurationModel model) {
        this.id = model.getId();
        this.projectId = model.getProjectId();
        // putAll into the bean's own EnumMap; entries whose value is null are kept.
        this.fields.putAll(model.getFields());
        this.groups.putAll(model.getGroups());
        this.schemes.putAll(model.getSchemes());
        this.automaticSummary = model.getAutomaticSummary();
        this.automaticSummaryText = model.getAutomaticSummaryText();
        // Copied into a new list; a built model always holds a list here, since its defaults are
        // empty lists and split never returns null.
        this.documentStatusesApprovedIds = new ArrayList<>(model.getDocumentStatusesApprovedIds());
        this.documentStatusesClosedIds = new ArrayList<>(model.getDocumentStatusesClosedIds());
        this.jobTime = model.getJobTime();
        this.jobLastFireTime = model.getJobLastFireTime();
        this.showUserPickerWarning = model.getShowUserPickerWarning();
        this.daysBeforeLeaveWarning = model.getDaysBeforeLeaveWarning();
        this.defaultHolidaySchemeId = model.getDefaultHolidaySchemeId();
        this.defaultWorkweekSchemeId = model.getDefaultWorkweekSchemeId();
    }

    /**
     * Copies the collections into new ones; the strings and boxed numbers inside are immutable, so
     * they are shared.
     */
    public ConfigurationBean(ConfigurationBean bean) {
        this.id = bean.id;
        this.projectId = bean.projectId;
        this.fields.putAll(bean.fields);
        this.groups.putAll(bean.groups);
        this.schemes.putAll(bean.schemes);
        this.automaticSummary = bean.automaticSummary;
        this.automaticSummaryText = bean.automaticSummaryText;
        // Both source lists must be non-null, or the ArrayList copy throws NullPointerException.
        this.documentStatusesApprovedIds = new ArrayList<>(bean.documentStatusesApprovedIds);
        this.documentStatusesClosedIds = new ArrayList<>(bean.documentStatusesClosedIds);
        this.jobTime = bean.jobTime;
        this.jobLastFireTime = bean.jobLastFireTime;
        this.showUserPickerWarning = bean.showUserPickerWarning;
        this.daysBeforeLeaveWarning = bean.daysBeforeLeaveWarning;
        this.defaultHolidaySchemeId = bean.defaultHolidaySchemeId;
        this.defaultWorkweekSchemeId = bean.defaultWorkweekSchemeId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    /**
     * Returns the live map; the wizard fills ids in through this rather than through setFields.
     */
    public Map<VmField, Long> getFields() {
        return fields;
    }

    /**
     * Stores the given map reference without copying, so the bean then shares the caller's map.
     */
    public void setFields(Map<VmField, Long> fields) {
        this.fields = fields;
    }

    public Map<VmGroup, String> getGroups() {
        return groups;
    }

    public void setGroups(Map<VmGroup, String> groups) {
        this.groups = groups;
    }

    public Map<VmScheme, Long> getSchemes() {
        return schemes;
    }

    public void setSchemes(Map<VmScheme, Long> schemes) {
        this.schemes = schemes;
    }

    public Boolean getAutomaticSummary() {
        return automaticSummary;
    }

    public void setAutomaticSummary(Boolean automaticSummary) {
        this.automaticSummary = automaticSummary;
    }

    public String getAutomaticSummaryText() {
        return automaticSummaryText;
    }

    public void setAutomaticSummaryText(String automaticSummaryText) {
        this.automaticSummaryText = automaticSummaryText;
    }

    public List<String> getDocumentStatusesApprovedIds() {
        return documentStatusesApprovedIds;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show in the bean.
     */
    public void setDocumentStatusesApprovedIds(List<String> ids) {
        this.documentStatusesApprovedIds = ids;
    }

    public List<String> getDocumentStatusesClosedIds() {
        return documentStatusesClosedIds;
    }

    public void setDocumentStatusesClosedIds(List<String> ids) {
        this.documentStatusesClosedIds = ids;
    }

    public Integer getJobTime() {
        return jobTime;
    }

    public void setJobTime(Integer jobTime) {
        this.jobTime = jobTime;
    }

    public Long getJobLastFireTime() {
        return jobLastFireTime;
    }

    public void setJobLastFireTime(Long jobLastFireTime) {
        this.jobLastFireTime = jobLastFireTime;
    }

    public Boolean getShowUserPickerWarning() {
        return showUserPickerWarning;
    }

    public void setShowUserPickerWarning(Boolean showUserPickerWarning) {
        this.showUserPickerWarning = showUserPickerWarning;
    }

    public Integer getDaysBeforeLeaveWarning() {
        return daysBeforeLeaveWarning;
    }

    public void setDaysBeforeLeaveWarning(Integer daysBeforeLeaveWarning) {
        this.daysBeforeLeaveWarning = daysBeforeLeaveWarning;
    }

    public Integer getDefaultHolidaySchemeId() {
        return defaultHolidaySchemeId;
    }

    public Integer getDefaultWorkweekSchemeId() {
        return defaultWorkweekSchemeId;
    }
}
