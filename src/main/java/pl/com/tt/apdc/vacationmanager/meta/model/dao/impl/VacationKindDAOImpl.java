/*
 * Stores vacation kinds through Active Objects, each optionally linked to one period definition
 * row that points back at its kind. create writes the kind row and then the period row that
 * references it, and both delete paths remove period definitions before the kinds they belong to.
 * Lookups are plain Active Objects finds and gets, returned as entities without conversion.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.dao.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.dao.VacationKindDAO;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Component
public class VacationKindDAOImpl implements VacationKindDAO {
    /**
     * Active Objects handle imported from the host; every query and write in this class goes
     * through it.
     */
    private final ActiveObjects activeObjects;

    @Autowired
    public VacationKindDAOImpl(@ComponentImport final ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    @Override
    public VacationKindEntity create(VacationKindModel vacationKind){
        // Column names in the DBParam list must match the entity's table columns; the values are
        // set on insert, so the row exists with all seven fields before any period definition is
        // attached.
        final VacationKindEntity vacationKindEntity = activeObjects.create(VacationKindEntity.class,
                new DBParam("NAME", vacationKind.getName()),
                new DBParam("ISSUE_TYPE_ID", vacationKind.getIssueTypeId()),
                new DBParam("VACATION_KIND_TYPE", vacationKind.getVacationKindType()),
                new DBParam("VALID_THROUGH", vacationKind.isValidThrough()),
                new DBParam("HAS_DAY_LIMIT", vacationKind.isHasDayLimit()),
                new DBParam("DEFAULT_DAY_LIMIT", vacationKind.getDefaultDayLimit()),
                new DBParam("CARRY_OVER", vacationKind.isCarryOver())
        );

        // A model without a period definition produces only the kind row, which is why delete
        // checks for a null period definition.
        if (vacationKind.getPeriodDefinition() != null) {
            final PeriodDefinitionEntity periodDefinitionEntity = activeObjects.create(PeriodDefinitionEntity.class,
                    new DBParam("TYPE", vacationKind.getPeriodDefinition().getType()),
                    new DBParam("VALUE", vacationKind.getPeriodDefinition().getValue()),
                    new DBParam("START_DATE", DateConverter.toDate(vacationKind.getPeriodDefinition().getStartDate()))
            );
            // The link is held on the period side, so the kind must already exist before it can be
            // referenced, which is why the kind is created first.
            periodDefinitionEntity.setVacationKind(vacationKindEntity);
            periodDefinitionEntity.save();
        }
        vacationKindEntity.save();
        return vacationKindEntity;
    }

    @Override
    public VacationKindEntity getByIssueTypeId(String issueTypeId) {
        VacationKindEntity[] entities = activeObjects.find(VacationKindEntity.class,
                Query.select().where("ISSUE_TYPE_ID = ? ",
                        issueTypeId));
        // With no match the method returns null; if several kinds share the issue type id,
        // whichever row the unordered query returns first wins.
        if (entities.length > 0) {
            return entities[0];
        }

        return null;
    }

    @Override
    public VacationKindEntity[] getAll() {
        return activeObjects.find(VacationKindEntity.class);
    }

    @Override
    public VacationKindEntity[] getByVacationKindType(VacationKindType vacationKindType) {
        return activeObjects.find(VacationKindEntity.class, Query.select().where("VACATION_KIND_TYPE = ?", vacationKindType));
    }

    @Override
    public VacationKindEntity getById(int id) {
        return activeObjects.get(VacationKindEntity.class, id);
    }

    @Override
    public void delete(VacationKindEntity entity) {
        // The period definition is removed first so that no period row is left pointing at a
        // deleted kind.
        if (entity.getPeriodDefinition() != null) {
            activeObjects.delete(entity.getPeriodDefinition());
        }
        activeObjects.delete(entity);
    }

    @Override
    public void deleteAll() {
        // Same order as delete: all period definitions go before all kinds.
        PeriodDefinitionEntity[] periodDefinitionEntites = activeObjects.find(PeriodDefinitionEntity.class);
        activeObjects.delete(periodDefinitionEntites);
        VacationKindEntity[] vacationKindEntites = activeObjects.find(VacationKindEntity.class);
        activeObjects.delete(vacationKindEntites);
    }
}
