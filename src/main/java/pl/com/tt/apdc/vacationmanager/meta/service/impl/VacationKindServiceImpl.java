/*
 * Implements vacation kind management on top of the DAO, converting stored entities to
 * VacationKindModel objects with the Jira issue type manager and turning models back into rows.
 * createAndAddToScreen ties a new kind to Jira: it creates an issue type, attaches it to the field
 * screen, issue type screen and field configuration schemes whose ids are stored in the plugin
 * configuration, and only then stores the kind with that issue type's id. Deletion comes in a
 * plain form and a cascading form that first removes user vacation definitions referencing the
 * kind.
 */
package pl.com.tt.apdc.vacationmanager.meta.service.impl;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.IssueTypesService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.ScreenService;
import pl.com.tt.apdc.vacationmanager.meta.model.InitVacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.dao.VacationKindDAO;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;

@ExportAsDevService
@Component
public class VacationKindServiceImpl implements VacationKindService {
    /**
     * Holds the only path to storage; every read and write of kinds in this class goes through it.
     */
    private final VacationKindDAO vacationKindDAO;
    private final IssueTypesService issueTypesService;
    private final ScreenService screenService;
    private final ConfigurationService configurationService;
    private final UserVacationDefinitionService userVacationDefinitionService;
    /**
     * Passed into every VacationKindModel built from an entity.
     */
    private final IssueTypeManager issueTypeManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final FieldConfigSchemeManager fieldConfigSchemeManager;

    @Autowired
    public VacationKindServiceImpl(VacationKindDAO vacationKindDAO,
                                   IssueTypesService issueTypesService,
                                   ScreenService screenService,
                                   ConfigurationService configurationService,
                                   UserVacationDefinitionService userVacationDefinitionService,
                                   IssueTypeManager issueTypeManager,
                                   @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager,
                                   @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
                                   @ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager) {
        this.vacationKindDAO = vacationKindDAO;
        this.issueTypesService = issueTypesService;
        this.screenService = screenService;
        this.configurationService = configurationService;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.issueTypeManager = issueTypeManager;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
    }

    @Override
    public boolean create(VacationKindModel vacationKind) {
        // Reports true whenever the DAO hands back an entity, so the boolean carries no more than
        // that.
        return vacationKindDAO.create(vacationKind) != null;
    }

    @Override
    public boolean createAndAddToScreen(InitVacationKindModel initIssueTypeDataModel) {
        // The issue type is created first because its id is what links the stored kind to Jira;
        // the null third argument is passed through unchanged.
        final IssueType issueType = issueTypesService.createNewIssueType(
                initIssueTypeDataModel.getIssueTypeName(),
                initIssueTypeDataModel.getIssueTypeDescription(),
                null);

        VacationKindModel vacationKind = createVacationKindModel(initIssueTypeDataModel, issueType.getId());

        // Each of the three scheme ids is read from the current configuration by its VmScheme key,
        // and the matching Jira scheme is fetched from its manager.
        screenService.addSchemeAndIssueTypeToIssueTypeScreenScheme(fieldScreenSchemeManager.getFieldScreenScheme(configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_SCREEN_SCHEME)),
                issueTypeScreenSchemeManager.getIssueTypeScreenScheme(configurationService.getConfiguration().getSchemeId(VmScheme.ISSUE_TYPE_SCREEN_SCHEME)),
                issueType);
        issueTypesService.addIssueTypeToScheme(fieldConfigSchemeManager.getFieldConfigScheme(configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)),
                issueType);
        // The kind row is written last, after all Jira changes; if any earlier step throws, no
        // kind row is written for the new issue type.
        return create(vacationKind);
    }

    private VacationKindModel createVacationKindModel(InitVacationKindModel initVacationKindModel, String issueTypeId) {
        // The kind's name is copied from the issue type name, so both start out identical.
        VacationKindModel.VacationKindModelBuilder builder = new VacationKindModel.VacationKindModelBuilder()
                .setIssueTypeId(issueTypeId)
                .setCarryOver(initVacationKindModel.getCarryOver())
                .setDefaultDayLimit(initVacationKindModel.getDefaultDayLimit())
                .setHasDayLimit(initVacationKindModel.getHasDayLimit())
                .setName(initVacationKindModel.getIssueTypeName())
                .setVacationKindType(initVacationKindModel.getKindType())
                .setValidThrough(initVacationKindModel.getValidThrough());
        // Only kinds that arrive with a period definition get one passed to the builder, as type,
        // value and start date.
        if (initVacationKindModel.getPeriodDefinition() != null) {
            builder.setPeriod(initVacationKindModel.getPeriodDefinition().getType(),
                    initVacationKindModel.getPeriodDefinition().getValue(),
                    initVacationKindModel.getPeriodDefinition().getStartDate());
        }
        return builder.build();
    }

    @Override
    public VacationKindModel getById(int id) {
        final VacationKindEntity entity = vacationKindDAO.getById(id);
        // A missing id gives null rather than an exception, so callers must check.
        return entity != null ? new VacationKindModel(entity, issueTypeManager) : null;
    }

    @Override
    public VacationKindModel getByIssueTypeId(String issueTypeId) {
        VacationKindEntity entity = vacationKindDAO.getByIssueTypeId(issueTypeId);
        return entity != null ? new VacationKindModel(entity, issueTypeManager) : null;
    }

    @Override
    public List<VacationKindModel> getAll() {
        List<VacationKindModel> models = new ArrayList<>();
        // The list keeps the DAO's array order and is empty, never null, when nothing is stored.
        Arrays.stream(vacationKindDAO.getAll()).forEach(entity -> models.add(new VacationKindModel(entity, issueTypeManager)));
        return models;
    }

    @Override
    public List<VacationKindModel> getByVacationKindType(VacationKindType vacationKindType) {
        List<VacationKindModel> models = new ArrayList<>();
        Arrays.stream(vacationKindDAO.getByVacationKindType(vacationKindType))
                .forEach(entity -> models.add(new VacationKindModel(entity, issueTypeManager)));
        return models;
    }

    @Override
    public boolean hasDefinitions(VacationKindModel vacationKind) {
        // True as soon as at least one user vacation definition refers to this kind; the whole
        // list is loaded just to count it.
        return userVacationDefinitionService.getAllByVacationKind(vacationKind).size() > 0;
    }

    @Override
    public boolean delete(VacationKindModel vacationKind) {
        // The entity is re-read by id, so only the id of the passed model matters; a kind already
        // gone gives false instead of an error.
        VacationKindEntity entity = vacationKindDAO.getById(vacationKind.getId());
        if (entity == null) {
            return false;
        }

        vacationKindDAO.delete(entity);

        return true;
    }

    @Override
    public boolean deleteCascade(VacationKindModel vacationKind) {
        // Each user definition is removed through its own cascading delete before the kind itself,
        // so no definition is left referring to a deleted kind. The result reports only the final
        // delete, so false means the kind was not found even though its definitions were already
        // removed.
        List<UserVacationDefinitionModel> definitions = userVacationDefinitionService.getAllByVacationKind(vacationKind);
        definitions.stream().forEach(definition -> userVacationDefinitionService.deleteCascade(definition));
        return delete(vacationKind);
    }


    @Override
    public void deleteAll() {
        // Removes every period definition and kind row through the DAO; user vacation definitions
        // and the Jira issue types are left as they are.
        vacationKindDAO.deleteAll();
    }
}
