/*
 * Starts the vacation manager only after three separate signals have arrived, in any order: Spring
 * finishing bean setup, the SAL lifecycle start, and Jira announcing that this plugin is enabled.
 * Launch flushes Active Objects, removes vacation documents that have no issue when a
 * configuration exists, and registers the user vacation job runner. On destroy it stops listening
 * for events and removes the job's schedules and its runner.
 */
package pl.com.tt.apdc.vacationmanager.core;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventListener;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentIntegrityService;

@ExportAsService({LifecycleAware.class})
@Component
public class VacationManager implements LifecycleAware, InitializingBean, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(VacationManager.class);

    // Records which distinct signals have been seen. It is read and changed only inside the
    // synchronized isLifecycleReady.
    @GuardedBy("this")
    private final Set<LifecycleEvent> lifecycleEvents = EnumSet.noneOf(LifecycleEvent.class);

    private static final String VM_PLUGIN_KEY = "pl.com.tt.apdc.vacation-manager";

    private final ActiveObjects activeObjects;
    private final EventPublisher eventPublisher;
    private final UserVacationJob vacationUserJob;
    private final ConfigurationService configurationService;
    private final VacationDocumentIntegrityService vacationDocumentIntegrityService;

    @Autowired
    public VacationManager(@ComponentImport ActiveObjects activeObjects,
                           @ComponentImport EventPublisher eventPublisher,
                           ConfigurationService configurationService,
                           UserVacationJob vacationUserJob,
                           VacationDocumentIntegrityService vacationDocumentIntegrityService) {
        this.activeObjects = activeObjects;
        this.eventPublisher = eventPublisher;
        this.configurationService = configurationService;
        this.vacationUserJob = vacationUserJob;
        this.vacationDocumentIntegrityService = vacationDocumentIntegrityService;
    }

    @Override
    public void afterPropertiesSet() {
        // Registration comes first, so the plugin-enabled event reaches onPluginEnabled whenever
        // it is published.
        registerAsEventListener();
        onLifecycleEvent(LifecycleEvent.AFTER_PROPERTIES_SET);
    }

    @Override
    public void onStart() {
        onLifecycleEvent(LifecycleEvent.LIFECYCLE_AWARE_ON_START);
        vacationUserJob.registerJobRunner();
    }

    @Override
    public void onStop() {
    }

    @EventListener
    public void onPluginEnabled(PluginEnabledEvent event) {
        // Enable events for every plugin reach this listener, but only this plugin's own key
        // counts as a lifecycle signal.
        if (VM_PLUGIN_KEY.equals(event.getPlugin().getKey())) {
            onLifecycleEvent(LifecycleEvent.PLUGIN_ENABLED);
        }
    }

    @Override
    public void destroy() throws Exception {
        log.info("Destroying VACATION MANAGER FOR JIRA");
        unregisterEventListener();

        log.info("Unscheduling Vacation Manager job.");
        // Scheduled runs are removed before the job runner is unregistered.
        vacationUserJob.unscheduleAllIssue();

        log.info("Unregister Vacation Manager Job Runner.");
        vacationUserJob.unregisterJobRunner();
    }

    private void onLifecycleEvent(LifecycleEvent event) {
        log.info("onLifecycleEvent: {}", event);

        // Unregistering before launch stops later plugin events from reaching this bean. A launch
        // failure is only logged, so the exception does not propagate to whichever callback
        // delivered the last signal.
        if (isLifecycleReady(event)) {
            log.info("Got the last lifecycle event... Time to get started!");
            eventPublisher.unregister(this);
            try {
                launch();
            } catch (Exception ex) {
                log.error("Unexpected error during launch", ex);
            }
        }
    }

    private synchronized boolean isLifecycleReady(LifecycleEvent event) {
        // add returns false for a repeated signal, so launch happens at most once. For example,
        // AFTER_PROPERTIES_SET, then LIFECYCLE_AWARE_ON_START, then PLUGIN_ENABLED grow the set to
        // 1, 2 and 3, and only the third call returns true.
        return lifecycleEvents.add(event) && lifecycleEvents.size() == LifecycleEvent.values().length;
    }

    private void launch() throws Exception {
        initActiveObjects();

        // Cleanup of documents without an issue runs only when a saved configuration exists, that
        // is, when the model is done.
        if (configurationService.getConfiguration().isDone()) {
            vacationDocumentIntegrityService.removeAllVacationDocumentsWithoutIssue();
        }

        vacationUserJob.registerJobRunner();
    }

    private void initActiveObjects() {
        activeObjects.flushAll();
    }

    private void unregisterJobHandlers() {
    }

    private void registerAsEventListener() {
        eventPublisher.register(this);
        log.info("Vacation Manager registered as event listener.");
    }

    private void unregisterEventListener() {
        eventPublisher.unregister(this);
        log.info("Vacation Manager unregistered from Event Publisher.");
    }

    enum LifecycleEvent {
        AFTER_PROPERTIES_SET,
        PLUGIN_ENABLED,
        LIFECYCLE_AWARE_ON_START
    }
}
