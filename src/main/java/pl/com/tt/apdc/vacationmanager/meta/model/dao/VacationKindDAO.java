/*
 * Declares the storage operations for vacation kind entities: creating one from a model, finding
 * by numeric id, issue type id or kind type, listing all, and deleting one or every stored kind.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.dao;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;

public interface VacationKindDAO {
    VacationKindEntity create(VacationKindModel vacationKindModel);
    VacationKindEntity getById(int id);
    VacationKindEntity getByIssueTypeId(String issueTypeId);
    VacationKindEntity[] getAll();
    VacationKindEntity[] getByVacationKindType(VacationKindType vacationKindType);
    void delete(VacationKindEntity vacationKind);
    void deleteAll();
}
