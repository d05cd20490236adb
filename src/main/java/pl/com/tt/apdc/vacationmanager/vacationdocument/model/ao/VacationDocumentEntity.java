/*
 * Stores one vacation request as an ActiveObjects row: the issue id and reporter id are required,
 * while the dates, counted days and linked user vacation instance may stay null.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;

/**
 * A vacation request issue and the days it takes from a user vacation instance.
 */
@Preload
@Table("Vacation_Document")
public interface VacationDocumentEntity extends Entity {
    @NotNull
    Long getIssueId();

    void setIssueId(Long issueId);

    Integer getCalculatedDays();

    void setCalculatedDays(Integer calculatedDays);

    /**
     * getByReporterAndDate finds documents by this id together with the start and end dates.
     */
    @NotNull
    Long getReporterId();

    void setReporterId(Long reporterId);

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getEndDate();

    void setEndDate(Date endDate);

    UserVacationInstanceEntity getUserVacationInstance();

    void setUserVacationInstance(UserVacationInstanceEntity userVacationInstance);
}
