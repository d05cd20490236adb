package pl.com.tt.apdc.vacationmanager.meta.model;

import java.io.Serializable;
import java.util.Locale;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * The vacation kind form of the setup wizard, kept in the HTTP session: the values as the form sends
 * them, read back typed.
 */
public class InitVacationKindModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String issueTypeName;
    private String issueTypeDescription;
    private String kindType;
    private String carryOver;
    private String validThrough;
    private String hasDayLimit;
    private String defaultDayLimit;
    private PeriodDefinitionValueType periodType;
    private String periodValue;
    private String periodStartDate;

    public String getIssueTypeName() {
        return issueTypeName;
    }

    public void setIssueTypeName(String issueTypeName) {
        this.issueTypeName = issueTypeName;
    }

    public String getIssueTypeDescription() {
        return issueTypeDescription;
    }

    public void setIssueTypeDescription(String issueTypeDescription) {
        this.issueTypeDescription = issueTypeDescription;
    }

    /**
     * The form's value in any letter case ("recurring"); null when none was sent.
     */
    public VacationKindType getKindType() {
        return kindType == null ? null : VacationKindType.valueOf(kindType.trim().toUpperCase(Locale.ROOT));
    }

    public void setKindType(String kindType) {
        this.kindType = kindType;
    }

    public Boolean getCarryOver() {
        return isChecked(carryOver);
    }

    public void setCarryOver(String carryOver) {
        this.carryOver = carryOver;
    }

    public Boolean getValidThrough() {
        return isChecked(validThrough);
    }

    public void setValidThrough(String validThrough) {
        this.validThrough = validThrough;
    }

    public Boolean getHasDayLimit() {
        return isChecked(hasDayLimit);
    }

    public void setHasDayLimit(String hasDayLimit) {
        this.hasDayLimit = hasDayLimit;
    }

    /**
     * Null when the limit is blank or not a number.
     */
    public Integer getDefaultDayLimit() {
        return toInteger(defaultDayLimit);
    }

    public void setDefaultDayLimit(String defaultDayLimit) {
        this.defaultDayLimit = defaultDayLimit;
    }

    public void setPeriodType(PeriodDefinitionValueType periodType) {
        this.periodType = periodType;
    }

    public void setPeriodValue(String periodValue) {
        this.periodValue = periodValue;
    }

    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = periodStartDate;
    }

    /**
     * The period of a recurring kind (start date as yyyy-MM-dd); null for other kinds.
     */
    public PeriodDefinitionModel getPeriodDefinition() {
        if (getKindType() != VacationKindType.RECURRING) {
            return null;
        }
        return new PeriodDefinitionModel(periodType, toInteger(periodValue), DateConverter.stringToLocalDate(periodStartDate));
    }

    /**
     * A checkbox or select sends "true" or "on" when set.
     */
    private static Boolean isChecked(String value) {
        return "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }

    private static Integer toInteger(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
