/*
 * Represents a vacation kind reached by two paths: the entity constructor copies a stored
 * VacationKindEntity, turning null Boolean columns into false and the linked period entity into a
 * PeriodDefinitionModel, while VacationKindModelBuilder fills a fresh instance field by field.
 * Both paths expose the same plain getters, which VacationKindBean reads. The model has no setters
 * of its own, so after construction only the nested builder can change it.
 */
package pl.com.tt.apdc.vacationmanager.meta.model;

import com.atlassian.jira.config.IssueTypeManager;

import java.time.LocalDate;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * A vacation kind, read from its entity or built with {@link VacationKindModelBuilder} before it is
 * stored (then without id).
 */
public class VacationKindModel {
    /**
     * Null for a model made by the builder, which has no id setter; it is set only from
     * entity.getID().
     */
    private Integer id;
    private String name;
    private String issueTypeId;
    private VacationKindType vacationKindType;
    private boolean validThrough;
    private boolean hasDayLimit;
    private Integer defaultDayLimit;
    private boolean carryOver;
    private PeriodDefinitionModel periodDefinition;

    /**
     * Private so that outside code gets an empty model only through VacationKindModelBuilder.
     */
    private VacationKindModel() {
    }

    public VacationKindModel(VacationKindEntity entity, IssueTypeManager issueTypeManager) {
        this.id = entity.getID();
        this.name = entity.getName();
        this.issueTypeId = entity.getIssueTypeId();
        this.vacationKindType = entity.getVacationKindType();
        // Boolean.TRUE.equals maps a null column to false, so a row with an empty flag reads as
        // unchecked instead of throwing on unboxing.
        this.validThrough = Boolean.TRUE.equals(entity.getValidThrough());
        this.hasDayLimit = Boolean.TRUE.equals(entity.getHasDayLimit());
        this.defaultDayLimit = entity.getDefaultDayLimit();
        this.carryOver = Boolean.TRUE.equals(entity.getCarryOver());
        final PeriodDefinitionEntity period = entity.getPeriodDefinition();
        if (period != null) {
            // The entity's Date start becomes a LocalDate; the period's value is not checked here,
            // and only PeriodDefinitionModel's date methods reject a missing or non-positive
            // value.
            this.periodDefinition = new PeriodDefinitionModel(period.getType(), period.getValue(),
                    DateConverter.toLocalDate(period.getStartDate()));
        }
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public VacationKindType getVacationKindType() {
        return vacationKindType;
    }

    public boolean isValidThrough() {
        return validThrough;
    }

    public boolean isHasDayLimit() {
        return hasDayLimit;
    }

    public Integer getDefaultDayLimit() {
        return defaultDayLimit;
    }

    public boolean isCarryOver() {
        return carryOver;
    }

    /**
     * Null for kinds without a period (one-time kinds).
     */
    public PeriodDefinitionModel getPeriodDefinition() {
        return periodDefinition;
    }

    public static class VacationKindModelBuilder {
        /**
         * One builder wraps one model, and build() hands out that same instance, so setter calls
         * after build() change the model already returned and a second build() returns the
         * identical object.
         */
        private final VacationKindModel model = new VacationKindModel();

        public VacationKindModelBuilder setName(String name) {
            model.name = name;
            return this;
        }

        public VacationKindModelBuilder setIssueTypeId(String issueTypeId) {
            model.issueTypeId = issueTypeId;
            return this;
        }

        public VacationKindModelBuilder setVacationKindType(VacationKindType vacationKindType) {
            model.vacationKindType = vacationKindType;
            return this;
        }

        public VacationKindModelBuilder setValidThrough(boolean validThrough) {
            model.validThrough = validThrough;
            return this;
        }

        public VacationKindModelBuilder setHasDayLimit(boolean hasDayLimit) {
            model.hasDayLimit = hasDayLimit;
            return this;
        }

        public VacationKindModelBuilder setDefaultDayLimit(Integer defaultDayLimit) {
            model.defaultDayLimit = defaultDayLimit;
            return this;
        }

        public VacationKindModelBuilder setCarryOver(boolean carryOver) {
            model.carryOver = carryOver;
            return this;
        }

        /**
         * As on the entity path, the value is stored unchecked; a null or zero value fails only
         * later, when a period date is computed.
         */
        public VacationKindModelBuilder setPeriod(PeriodDefinitionValueType type, Integer value, LocalDate startDate) {
            model.periodDefinition = new PeriodDefinitionModel(type, value, startDate);
            return this;
        }

        public VacationKindModel build() {
            return model;
        }
    }
}
