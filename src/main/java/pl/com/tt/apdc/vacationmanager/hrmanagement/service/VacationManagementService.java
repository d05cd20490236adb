/*
 * Injected bundle that gathers the vacation kind service, the user vacation services and JIRA's
 * UserManager behind one constructor. An HR action therefore needs only one dependency. Each
 * getter returns the same injected instance, and the class adds no behaviour of its own.
 * VacationDetails, for example, reads kinds, definitions and instances through it and saves
 * entitled days via getUserVacationInstanceService.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.service;

import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;

/**
 * The services the HR pages use, in one place.
 */
@Named
public class VacationManagementService {
    private final VacationKindService vacationKindService;
    private final UserManager userManager;
    private final UserVacationManager userVacationManager;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final UserVacationService userVacationService;
    private final UserVacationInstanceService userVacationInstanceService;

    @Inject
    public VacationManagementService(VacationKindService vacationKindService, @ComponentImport UserManager userManager,
                                     UserVacationManager userVacationManager, UserVacationDefinitionService userVacationDefinitionService,
                                     UserVacationService userVacationService, UserVacationInstanceService userVacationInstanceService) {
        this.vacationKindService = vacationKindService;
        this.userManager = userManager;
        this.userVacationManager = userVacationManager;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.userVacationService = userVacationService;
        this.userVacationInstanceService = userVacationInstanceService;
    }

    /**
     * VacationDetails uses this to load the kind by id and to tell whether it is recurring.
     */
    public VacationKindService getVacationKindService() {
        return vacationKindService;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public UserVacationManager getUserVacationManager() {
        return userVacationManager;
    }

    /**
     * VacationDetails lists a user's definitions of one kind through this, and those definitions
     * then feed the instance lookup.
     */
    public UserVacationDefinitionService getUserVacationDefinitionService() {
        return userVacationDefinitionService;
    }

    public UserVacationService getUserVacationService() {
        return userVacationService;
    }

    /**
     * VacationDetails uses this both to list instances and to save entitled days.
     */
    public UserVacationInstanceService getUserVacationInstanceService() {
        return userVacationInstanceService;
    }
}
