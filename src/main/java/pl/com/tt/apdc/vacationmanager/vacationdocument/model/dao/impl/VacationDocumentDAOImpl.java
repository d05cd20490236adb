/*
 * Implements VacationDocumentDAO with ActiveObjects queries on the vacation document table;
 * results come back as arrays, empty when nothing matches.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model.dao.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Date;

import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.dao.VacationDocumentDAO;

@Component
public class VacationDocumentDAOImpl implements VacationDocumentDAO {
    private final ActiveObjects activeObjects;

    @Autowired
    public VacationDocumentDAOImpl(@ComponentImport final ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    @Override
    public VacationDocumentEntity[] getAll() {
        return activeObjects.find(VacationDocumentEntity.class);
    }

    @Override
    public VacationDocumentEntity[] getByReporterAndDate(Long reporterId, Date start, Date end) {
        // end is bound to START_DATE and start to END_DATE, so the order of the arguments matters.
        // Example: a document ending on the 5th matches a range starting on the 5th.
        return activeObjects.find(VacationDocumentEntity.class, Query.select()
                .where("REPORTER_ID = ? AND START_DATE <= ? AND END_DATE >= ?", reporterId, end, start));
    }

    @Override
    public VacationDocumentEntity[] getByIssueId(Long issueId) {
        // Can return several documents for one issue; cancelVacation loops over all of them.
        return activeObjects.find(VacationDocumentEntity.class, Query.select().where("ISSUE_ID = ?", issueId));
    }

    @Override
    public void delete(VacationDocumentEntity... entities) {
        activeObjects.delete(entities);
    }

    @Override
    public void deleteAll() {
        // Loads every row first, then deletes them in one call.
        delete(getAll());
    }
}
