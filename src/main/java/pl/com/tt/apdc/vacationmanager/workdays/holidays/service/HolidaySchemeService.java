/*
 * Lists holiday schemes as models: HolidaySchemeDAO loads every row, and each entity is copied
 * into a HolidaySchemeModel.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.service;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidaySchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;

/**
 * Reads the holiday schemes.
 */
@Named
public class HolidaySchemeService {

    private final HolidaySchemeDAO dao;

    @Inject
    public HolidaySchemeService(HolidaySchemeDAO dao) {
        this.dao = dao;
    }

    public List<HolidaySchemeModel> getAll() {
        // Keeps the DAO's order; with no schemes the list is empty.
        return dao.getAll().stream().map(HolidaySchemeModel::new).collect(Collectors.toList());
    }
}
