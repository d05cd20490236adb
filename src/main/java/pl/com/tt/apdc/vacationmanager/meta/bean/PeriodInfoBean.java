package pl.com.tt.apdc.vacationmanager.meta.bean;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;

/**
 * JSON in and out of PeriodDefinitionRest: the request gives the period definition, the check date
 * and the count; the response adds the period holding the check date and the periods before and
 * after it.
 */
@Data
@XmlRootElement(name = "PeriodInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class PeriodInfoBean {
    private PeriodDefinitionValueType periodType;
    private Integer periodValue;
    private Date periodStartDate;
    private Date checkDate;
    private Integer checkDatesCount;
    private Date startDate;
    private Date endDate;
    private List<Date> futureStartDates;
    private List<Date> futureEndDates;
    private List<Date> pastStartDates;
    private List<Date> pastEndDates;
}
