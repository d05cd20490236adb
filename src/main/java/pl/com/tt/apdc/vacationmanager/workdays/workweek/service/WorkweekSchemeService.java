/*
 * Turns every stored workweek scheme into a WorkweekSchemeModel. getAll reads the rows through
 * WorkweekSchemeDAO and maps each one with the model's entity constructor, keeping the DAO's
 * order.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.service;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.dao.WorkweekSchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

/**
 * Reads the workweek schemes.
 */
@Named
public class WorkweekSchemeService {

    private final WorkweekSchemeDAO dao;

    @Inject
    public WorkweekSchemeService(WorkweekSchemeDAO dao) {
        this.dao = dao;
    }

    public List<WorkweekSchemeModel> getAll() {
        // Builds a new list on each call. An empty table gives an empty list.
        return dao.getAll().stream().map(WorkweekSchemeModel::new).collect(Collectors.toList());
    }
}
