/*
 * Writes and removes the plugin's single configuration record. put either inserts the first row or
 * overwrites the existing one. It then turns the stored entity into a ConfigurationModel, using
 * the Jira project, group and custom field managers plus the holiday and workweek scheme services.
 * delete clears every row and reports whether anything was there. ConfigurationService reads the
 * same record and builds the model from it in the same way.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.db.dao.ConfigurationDAO;
import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

@ExportAsDevService
@Named
public class ConfigurationManagerService {
    private final ConfigurationDAO configurationDAO;
    private final ProjectManager projectManager;
    private final GroupManager groupManager;
    private final CustomFieldManager customFieldManager;
    private final HolidaySchemeService holidaySchemeService;
    private final WorkweekSchemeService workweekSchemeService;

    @Inject
    public ConfigurationManagerService(ConfigurationDAO configurationDAO, @ComponentImport ProjectManager projectManager,
                                       @ComponentImport GroupManager groupManager, @ComponentImport CustomFieldManager customFieldManager,
                                       HolidaySchemeService holidaySchemeService, WorkweekSchemeService workweekSchemeService) {
        this.configurationDAO = configurationDAO;
        this.projectManager = projectManager;
        this.groupManager = groupManager;
        this.customFieldManager = customFieldManager;
        this.holidaySchemeService = holidaySchemeService;
        this.workweekSchemeService = workweekSchemeService;
    }

    /**
     * The result is empty only when the DAO hands back a null entity. Otherwise the model is
     * marked done, since a stored row now exists.
     */
    public Optional<ConfigurationModel> put(ConfigurationBean configurationBean) {
        ConfigurationEntity entity = null;

        ConfigurationEntity[] entities = configurationDAO.getAll();
        // The table is treated as holding one row. With none, the bean is inserted as given. With,
        // say, two rows, only entities[0] is updated and the second is left as it was.
        if (entities.length <= 0) {
            entity = configurationDAO.create(configurationBean);
        } else {
            // The existing row's ID is set on a new bean built from the caller's bean, not on the
            // caller's bean itself.
            ConfigurationBean updateBean = new ConfigurationBean(configurationBean);
            updateBean.setId(entities[0].getID());
            entity = configurationDAO.update(updateBean);
        }

        return Optional
                .ofNullable(entity)
                .map(ent -> ConfigurationModel.builder(
                        ent,
                        projectManager,
                        groupManager,
                        customFieldManager,
                        holidaySchemeService,
                        workweekSchemeService)
                        .done(true)
                        .build());
    }

    /**
     * Returns false with no database write when there is no configuration row, and true after
     * deleting all rows.
     */
    public boolean delete() {
        if (configurationDAO.getAll().length > 0) {
            configurationDAO.deleteAll();
            return true;
        }
        return false;
    }
}
