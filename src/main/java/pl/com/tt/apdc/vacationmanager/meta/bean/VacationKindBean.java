/*
 * Flattens a VacationKindModel into plain fields for JSON: Lombok's @Getter generates the read
 * methods, and field-level JAXB access serializes the fields directly, private ones included,
 * without setters. In code the fields are set only by the public constructor, which splits the
 * model's period definition into type, value and a java.util.Date start.
 */
package pl.com.tt.apdc.vacationmanager.meta.bean;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Getter;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * A vacation kind as JSON. The period fields stay null for kinds without a period definition.
 */
@Getter
@XmlRootElement(name = "VacationKind")
@XmlAccessorType(XmlAccessType.FIELD)
public class VacationKindBean {
    private Integer id;
    private String name;
    private String issueTypeId;
    private VacationKindType vacationKindType;
    private boolean validThrough;
    private boolean hasDayLimit;
    private Integer defaultDayLimit;
    private boolean carryOver;
    private PeriodDefinitionValueType periodType;
    private Integer periodValue;
    private Date periodStartDate;

    // JAXB needs a no-arg constructor.
    private VacationKindBean() {
    }

    public VacationKindBean(VacationKindModel model) {
        id = model.getId();
        name = model.getName();
        issueTypeId = model.getIssueTypeId();
        vacationKindType = model.getVacationKindType();
        validThrough = model.isValidThrough();
        hasDayLimit = model.isHasDayLimit();
        defaultDayLimit = model.getDefaultDayLimit();
        carryOver = model.isCarryOver();
        // The period is read through a null check because getPeriodDefinition() returns null for
        // kinds without a period, and dereferencing it would throw NullPointerException.
        final PeriodDefinitionModel period = model.getPeriodDefinition();
        if (period != null) {
            periodType = period.getType();
            periodValue = period.getValue();
            // The model keeps the start as a LocalDate; DateConverter.toDate turns it into the
            // Date type this bean exposes.
            periodStartDate = DateConverter.toDate(period.getStartDate());
        }
    }
}
