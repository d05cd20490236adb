package pl.com.tt.apdc.vacationmanager.meta.service;

import java.util.List;

import pl.com.tt.apdc.vacationmanager.meta.model.InitVacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;

/**
 * Vacation kinds: storage, lookup, and the issue type that each kind is tied to.
 */
public interface VacationKindService {

    /** Stores the kind with its period definition, if any. */
    boolean create(VacationKindModel vacationKind);

    /** Creates the issue type of the wizard's kind, adds it to the configured schemes, stores the kind. */
    boolean createAndAddToScreen(InitVacationKindModel initVacationKindModel);

    /** Null when no kind has this id. */
    VacationKindModel getById(int id);

    /** Null when no kind has this issue type. */
    VacationKindModel getByIssueTypeId(String issueTypeId);

    List<VacationKindModel> getAll();

    List<VacationKindModel> getByVacationKindType(VacationKindType vacationKindType);

    /** True when a user vacation definition uses the kind. */
    boolean hasDefinitions(VacationKindModel vacationKind);

    /** False when the kind's id is unknown. */
    boolean delete(VacationKindModel vacationKind);

    /** Deletes the kind's user vacation definitions, then the kind. */
    boolean deleteCascade(VacationKindModel vacationKind);

    void deleteAll();
}
