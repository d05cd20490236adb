/*
 * Contract for removing every stored vacation document.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

public interface VacationDocumentService {
    void deleteAll();
}
