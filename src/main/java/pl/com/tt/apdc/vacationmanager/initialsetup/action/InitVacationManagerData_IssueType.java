/*
 * Wizard step that collects a vacation kind's settings and the name and description of a new issue
 * type. On "next" it validates them, stores an InitVacationKindModel in the shared form context
 * and redirects to the step that creates the configuration. doDefault needs an existing session
 * context, then refills the fields from a model stored earlier, so returning to this step keeps
 * earlier input. "previous" goes back to the project step, and "cancel" removes the session
 * context and returns to the stored referer. All fields hold the raw form strings and are passed
 * to the model's setters unchanged.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.meta.model.InitVacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

import webwork.action.ActionContext;

public class InitVacationManagerData_IssueType extends InitVacationManagerDataFormSupport {

    private String kindType;
    private String periodValue;
    private String periodStartDate;
    private String carryOver;
    private String validThrough;
    private String hasDayLimit;
    private String defaultDayLimit;
    private String issueTypeName;
    private String issueTypeDescription;

    private final I18nHelper i18nHelper;
    private final IssueTypeManager issueTypeManager;

    /**
     * Both dependencies are imported from the host application's component container.
     */
    @Autowired
    public InitVacationManagerData_IssueType(@ComponentImport I18nHelper i18nHelper,
            @ComponentImport IssueTypeManager issueTypeManager) {
        this.i18nHelper = i18nHelper;
        this.issueTypeManager = issueTypeManager;
    }

    @Override
    public String doDefault() throws Exception {
        // The session key is checked without creating a map, so a visit without a valid formId, or
        // after the session was lost, shows an error instead of an empty form.
        if (!hasFormContext()) {
            getErrorMessages().add(i18nHelper.getText("vacationmanager.action.error.no.user.session"));
            return "error";
        }
        fillActionFieldsIfExists();
        return INPUT;
    }

    private void fillActionFieldsIfExists() {
        // The model exists only after this step was completed with "next" once; its values are
        // turned back into strings for redisplay.
        if (getFormContext().get("vacationKindModel") != null) {
            InitVacationKindModel model = (InitVacationKindModel) getFormContext().get("vacationKindModel");
            kindType = model.getKindType().toString();
            // Period fields are filled only when the stored model has a period definition.
            if (model.getPeriodDefinition() != null) {
                periodValue = model.getPeriodDefinition().getValue().toString();
                periodStartDate = model.getPeriodDefinition().getStartDate().toString();
            }

            carryOver = model.getCarryOver().toString();
            validThrough = model.getValidThrough().toString();
            hasDayLimit = model.getHasDayLimit().toString();
            defaultDayLimit = String.valueOf(model.getDefaultDayLimit());
            issueTypeName = model.getIssueTypeName();
            issueTypeDescription = model.getIssueTypeDescription();
        }
    }

    @Override
    protected String doExecute() throws Exception {
        if (getAction() != null && getAction().equalsIgnoreCase(nextBtnVal)) {
            // Replaces any model stored before, so a second pass through this step overwrites the
            // first; the next step finds the model through the same formId.
            getFormContext().put("vacationKindModel", getInitModel());
            return getRedirect("/secure/VacationManager.CreateConfiguration!default.jspa?formId="
                    + getFormId());
        }
        else if (getAction() != null && getAction().equalsIgnoreCase(cancelBtnVal)) {
            // The referer is read before the removal below because it is stored inside the map
            // being removed.
            String referer = getReferer();
            ActionContext.getSession().remove("formContext_" + getFormId());

            return getRedirect(referer);
        }
        else if (getAction() != null && getAction().equalsIgnoreCase(backBtnVal)) {
            return getRedirect("/secure/VacationManager.InitProject!default.jspa?formId="
                    + getFormId());
        }
        // A missing or unknown action renders nothing and redirects nowhere.
        return NONE;
    }

    @Override
    protected void doValidation() {
        if (getAction() != null && getAction().equalsIgnoreCase(nextBtnVal)) {
            // A blank name is rejected first; otherwise the name must not match any existing issue
            // type, ignoring case, so "Vacation" clashes with "vacation".
            if (issueTypeName == null || issueTypeName.trim().isEmpty()) {
                getErrors().put("issueTypeName", i18nHelper.getText("vacationmanager.action.error.name.empty"));
            } else {
                IssueType type = getIssueTypeByNameIgnoreCase(issueTypeName);
                if (type != null) {
                    getErrors().put("issueTypeName", i18nHelper.getText("vacationmanager.action.error.name.exists"));
                }
            }
            // Only recurring kinds, matched ignoring case, need a period value and a start date.
            if (kindType.equalsIgnoreCase("recurring")) {
                if (periodValue == null || periodValue.trim().isEmpty()) {
                    getErrors().put("periodValue", i18nHelper.getText("vacationmanager.action.error.period.value.empty"));
                }
                if (periodStartDate == null || periodStartDate.trim().isEmpty()) {
                    getErrors().put("periodStartDate", i18nHelper.getText("vacationmanager.action.error.period.start.date.empty"));
                }
                try {
                    // Integer.parseInt throws NumberFormatException for null or empty input too,
                    // so a blank value ends with the incorrect-value message, which overwrites the
                    // empty-value message under the same key.
                    Integer.parseInt(periodValue);
                } catch (NumberFormatException nfe) {
                    getErrors().put("periodValue", i18nHelper.getText("vacationmanager.action.error.incorrect.value"));
                }
                if (DateConverter.stringToLocalDate(periodStartDate) == null) {
                    getErrors().put("periodStartDate", i18nHelper.getText("vacationmanager.action.error.incorrect.value"));
                }
            }
            // The day limit is checked only when a limit is enabled or the kind is recurring, and
            // only when it is not blank; "-1" gives the negative-value error, "abc" the day-limit
            // error, and a blank limit passes.
            if ((hasDayLimit.equals("true") || kindType.equalsIgnoreCase("recurring")) && defaultDayLimit != null
                    && !defaultDayLimit.trim().isEmpty()) {
                try {
                    if (Integer.parseInt(defaultDayLimit) < 0) {
                        getErrors().put("defaultDayLimit", i18nHelper.getText("vacationmanager.action.error.numeric.val.negative"));
                    }
                } catch (NumberFormatException nfe) {
                    getErrors().put("defaultDayLimit", i18nHelper.getText("vacationmanager.action.error.daylimit"));
                }
            }
        }
    }

    /**
     * Linear scan of all issue types that returns the first case-insensitive name match, or null.
     */
    public IssueType getIssueTypeByNameIgnoreCase(String issueTypeName) {
        for (IssueType it : issueTypeManager.getIssueTypes()) {
            if (it.getName().equalsIgnoreCase(issueTypeName)) {
                return it;
            }
        }
        return null;
    }

    /**
     * Builds the model from the raw form strings; the model's setters take care of converting
     * them.
     */
    public InitVacationKindModel getInitModel() {
        InitVacationKindModel model = new InitVacationKindModel();

        model.setIssueTypeName(issueTypeName);
        model.setIssueTypeDescription(issueTypeDescription);
        model.setKindType(kindType);
        model.setCarryOver(carryOver);
        model.setValidThrough(validThrough);
        model.setHasDayLimit(hasDayLimit);
        model.setDefaultDayLimit(defaultDayLimit);

        // Period settings are copied only for recurring kinds, and the period type is always
        // months, so the period value counts months.
        if (model.getKindType() == VacationKindType.RECURRING) {

            model.setPeriodType(PeriodDefinitionValueType.MONTHS);
            model.setPeriodValue(periodValue);
            model.setPeriodStartDate(periodStartDate);
        }
        return model;
    }

    /**
     * @return the issueTypeName
     */
    public String getIssueTypeName() {
        return issueTypeName;
    }

    /**
     * @param issueTypeName the issueTypeName to set
     */
    public void setIssueTypeName(String issueTypeName) {
        this.issueTypeName = issueTypeName;
    }

    /**
     * @return the issueTypeDescription
     */
    public String getIssueTypeDescription() {
        return issueTypeDescription;
    }

    /**
     * @param issueTypeDescription the issueTypeDescription to set
     */
    public void setIssueTypeDescription(String issueTypeDescription) {
        this.issueTypeDescription = issueTypeDescription;
    }

    /**
     * @return the kindType
     */
    public String getKindType() {
        return kindType;
    }

    /**
     * @param kindType the kindType to set
     */
    public void setKindType(String kindType) {
        this.kindType = kindType;
    }

    /**
     * @return the periodValue
     */
    public String getPeriodValue() {
        // "12" is only the value shown when nothing has been entered; getInitModel reads the field
        // itself, so this default never reaches the model.
        return periodValue == null ? "12" : periodValue;
    }

    /**
     * @param periodValue the periodValue to set
     */
    public void setPeriodValue(String periodValue) {
        this.periodValue = periodValue;
    }

    /**
     * @return the periodStartDate
     */
    public String getPeriodStartDate() {
        return periodStartDate;
    }

    /**
     * @param periodStartDate the periodStartDate to set
     */
    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    public String getCarryOver() {
        return carryOver;
    }

    /**
     * @param carryOver the carryOver to set
     */
    public void setCarryOver(String carryOver) {
        this.carryOver = carryOver;
    }

    /**
     * @return the validThrough
     */
    public String getValidThrough() {
        return validThrough;
    }

    /**
     * @param validThrough the validThrough to set
     */
    public void setValidThrough(String validThrough) {
        this.validThrough = validThrough;
    }

    /**
     * @return the hasDayLimit
     */
    public String getHasDayLimit() {
        return hasDayLimit;
    }

    /**
     * @param hasDayLimit the hasDayLimit to set
     */
    public void setHasDayLimit(String hasDayLimit) {
        this.hasDayLimit = hasDayLimit;
    }

    /**
     * @return defaultDayLimit
     */
    public String getDefaultDayLimit() {
        return defaultDayLimit;
    }

    /**
     * @param defaultDayLimit the defaultDayLimit to set
     */
    public void setDefaultDayLimit(String defaultDayLimit) {
        this.defaultDayLimit = defaultDayLimit;
    }
}
