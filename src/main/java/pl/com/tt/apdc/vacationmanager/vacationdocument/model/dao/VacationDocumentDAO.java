package pl.com.tt.apdc.vacationmanager.vacationdocument.model.dao;

import java.util.Date;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

/**
 * Storage of vacation documents.
 */
public interface VacationDocumentDAO {
    VacationDocumentEntity[] getAll();
    /**
     * The reporter's documents whose dates overlap the range, both ends included.
     */
    VacationDocumentEntity[] getByReporterAndDate(Long reporterId, Date start, Date end);
    VacationDocumentEntity[] getByIssueId(Long issueId);
    void delete(VacationDocumentEntity... entities);
    void deleteAll();
}
