/*
 * Forwards the bulk delete of vacation documents to VacationDocumentDAO, which reads all rows and
 * deletes them in one call.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service.impl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.dao.VacationDocumentDAO;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

@Component
public class VacationDocumentServiceImpl implements VacationDocumentService {
    private final VacationDocumentDAO vacationDocumentDAO;

    @Autowired
    public VacationDocumentServiceImpl(VacationDocumentDAO vacationDocumentDAO) {
        this.vacationDocumentDAO = vacationDocumentDAO;
    }

    @Override
    public void deleteAll() {
        // Deletes only documents; the instances they reference keep their used days.
        vacationDocumentDAO.deleteAll();
    }
}
