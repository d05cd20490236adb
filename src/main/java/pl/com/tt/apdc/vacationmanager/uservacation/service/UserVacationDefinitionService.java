/*
 * Turns definition entities from UserVacationDefinitionDAO into models and removes definitions
 * together with their instances. Each model is built with the IssueTypeManager, which this class
 * holds only to pass along. deleteCascade is the removal that also clears instances, while
 * deleteAll removes definition rows alone.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationDefinitionDAO;
import pl.com.tt.apdc.vacationmanager.uservacation.model.dao.UserVacationInstanceDAO;

/**
 * User vacation definitions: the vacation kinds granted to users.
 */
@Named
public class UserVacationDefinitionService {
    private final UserVacationDefinitionDAO userVacationDefinitionDAO;
    private final UserVacationInstanceDAO userVacationInstanceDAO;
    private final IssueTypeManager issueTypeManager;

    @Inject
    public UserVacationDefinitionService(UserVacationDefinitionDAO userVacationDefinitionDAO,
                                         UserVacationInstanceDAO userVacationInstanceDAO,
                                         @ComponentImport IssueTypeManager issueTypeManager) {
        this.userVacationDefinitionDAO = userVacationDefinitionDAO;
        this.userVacationInstanceDAO = userVacationInstanceDAO;
        this.issueTypeManager = issueTypeManager;
    }

    /**
     * Stores the definition; gives it back as stored, with its id.
     */
    public UserVacationDefinitionModel create(UserVacationDefinitionModel definition) {
        // The DAO gives back one entity; toModels wraps it in a one-element list, and get(0) takes
        // it out again.
        return toModels(userVacationDefinitionDAO.create(definition)).get(0);
    }

    public List<UserVacationDefinitionModel> getAllByVacationKind(VacationKindModel vacationKind) {
        return toModels(userVacationDefinitionDAO.getByVacationKindId(vacationKind.getId()));
    }

    /**
     * vacationKindId is unboxed into the DAO's int parameter, so it must not be null.
     */
    public List<UserVacationDefinitionModel> getByUserKeyAndVacationKind(String userKey, Integer vacationKindId) {
        return toModels(userVacationDefinitionDAO.getByUserKeyAndVacationKindId(userKey, vacationKindId));
    }

    /**
     * Deletes the definition's instances, then the definition; nothing happens when its id is unknown.
     */
    public void deleteCascade(UserVacationDefinitionModel definition) {
        final UserVacationDefinitionEntity entity = userVacationDefinitionDAO.getById(definition.getId());
        if (entity != null) {
            // Instances go first, so no instance row is left referring to a definition id that no
            // longer exists.
            userVacationInstanceDAO.deleteByDefinition(entity.getID());
            userVacationDefinitionDAO.delete(entity);
        }
    }

    /**
     * Removes only definition rows; their instances stay unless
     * UserVacationInstanceService.deleteAll is also called.
     */
    public void deleteAll() {
        userVacationDefinitionDAO.deleteAll();
    }

    /**
     * Keeps the DAO's order; an empty array gives an empty list.
     */
    private List<UserVacationDefinitionModel> toModels(UserVacationDefinitionEntity... entities) {
        return Arrays.stream(entities).map(entity -> new UserVacationDefinitionModel(entity, issueTypeManager))
                .collect(Collectors.toList());
    }
}
