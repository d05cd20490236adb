/*
 * Builds the current ConfigurationModel from the configuration table. Each call reads the rows
 * again through the DAO, so the result reflects the table at the moment of the call; nothing is
 * held between calls. The done flag tells callers whether a saved configuration exists.
 * VacationManager checks it before running its document cleanup at launch.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.db.dao.ConfigurationDAO;
import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

@ExportAsDevService
@Named
public class ConfigurationService {
    private final ConfigurationDAO configurationDAO;
    private final ProjectManager projectManager;
    private final GroupManager groupManager;
    private final CustomFieldManager customFieldManager;
    private final HolidaySchemeService holidaySchemeService;
    private final WorkweekSchemeService workweekSchemeService;

    @Inject
    public ConfigurationService(ConfigurationDAO configurationDAO, @ComponentImport ProjectManager projectManager,
                                @ComponentImport GroupManager groupManager, @ComponentImport CustomFieldManager customFieldManager,
                                HolidaySchemeService holidaySchemeService, WorkweekSchemeService workweekSchemeService) {
        this.configurationDAO = configurationDAO;
        this.projectManager = projectManager;
        this.groupManager = groupManager;
        this.customFieldManager = customFieldManager;
        this.holidaySchemeService = holidaySchemeService;
        this.workweekSchemeService = workweekSchemeService;
    }

    public ConfigurationModel getConfiguration() {
        // Only the first row is used, and any further rows are ignored.
        ConfigurationEntity[] entities = configurationDAO.getAll();

        if (entities.length > 0) {
            // A stored row becomes a model marked done, with its references resolved through the
            // Jira managers and the scheme services.
            return ConfigurationModel.builder(
                    entities[0],
                    projectManager,
                    groupManager,
                    customFieldManager,
                    holidaySchemeService,
                    workweekSchemeService).done(true).build();
        }

        // With an empty table the builder gets no entity and the model is marked not done. It
        // carries whatever defaults the builder supplies.
        return ConfigurationModel.builder(
                projectManager,
                groupManager,
                customFieldManager,
                holidaySchemeService,
                workweekSchemeService).done(false).build();
    }
}
