/*
 * Builds a fixed three-step vacation approval workflow in code and a workflow scheme that uses it
 * as the default, and provides helpers to look up a scheme by id and assign it to a project.
 * createFromBuilder resolves the statuses by name and creates any that are missing. It then builds
 * steps linked to those statuses through STATUS_ID_ATTRIBUTE, adds the Create action and the
 * Approve and Reject actions from Open, registers the workflow, and creates the scheme under the
 * workflow's name. The definition supplies only names and descriptions; the shape of the workflow
 * is fixed here.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.workflow.AssignableWorkflowScheme;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ResultDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.ValidatorDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions.WorkflowDefinition;
import pl.com.tt.apdc.vacationmanager.workflow.validator.CommentValidator;
import pl.com.tt.apdc.vacationmanager.workflow.validator.ReporterValidator;
import pl.com.tt.apdc.vacationmanager.workflow.validator.SupervisorValidator;
import pl.com.tt.apdc.vacationmanager.workflow.validator.VacationDaysValidator;
/**
 * Builds the vacation workflow and its workflow scheme and assigns schemes to projects.
 */
@Component
public class WorkflowService {

    /**
     * Step meta attribute holding the id of the status the step stands for.
     */
    public static final String STATUS_ID_ATTRIBUTE = "jira.status.id";

    private final WorkflowManager workflowManager;
    private final WorkflowSchemeManager workflowSchemeManager;
    private final ConstantsManager constantsManager;

    @Autowired
    public WorkflowService(@ComponentImport WorkflowManager workflowManager, @ComponentImport WorkflowSchemeManager workflowSchemeManager,
                           @ComponentImport ConstantsManager constantsManager) {
        this.workflowManager = workflowManager;
        this.workflowSchemeManager = workflowSchemeManager;
        this.constantsManager = constantsManager;
    }

    /**
     * Creates the workflow: create (validated by the reporter, supervisor and vacation days
     * validators) leads to Open, from which Approve leads to Approved and Reject (a comment is
     * required) to Rejected. Statuses are reused by name. Then a scheme with this workflow as its
     * default is created.
     */
    public WorkflowDefinition.WorkflowDefinitionResult createFromBuilder(ApplicationUser user, WorkflowDefinition definition) {
        // Approved and Rejected are kept in locals because their ids are returned in the result as
        // the two outcome statuses.
        Status approved = getOrCreateStatus("Approved");
        Status rejected = getOrCreateStatus("Rejected");
        WorkflowDescriptor descriptor = new WorkflowDescriptor();
        // Step ids 1, 2 and 3 (Open, Approved, Rejected) are the targets named by the toStep
        // arguments of the actions below.
        StepDescriptor open = addStep(descriptor, 1, getOrCreateStatus("Open"));
        addStep(descriptor, 2, approved);
        addStep(descriptor, 3, rejected);
        // The initial action, id 1, puts a new issue in step 1 (Open) and carries the reporter,
        // supervisor and vacation days validators.
        descriptor.addInitialAction(action(1, "Create", 1, ReporterValidator.class, SupervisorValidator.class, VacationDaysValidator.class));
        // Only Open gets outgoing actions, with ids 11 and 21 kept apart from the initial action's
        // id 1; Approved and Rejected have no way out.
        open.getActions().add(action(11, "Approve", 2));
        open.getActions().add(action(21, "Reject", 3, CommentValidator.class));

        // The workflow is created before the scheme because the scheme refers to it by name as its
        // default workflow.
        JiraWorkflow workflow = new JiraWorkflow(definition.getWorkflowName(), definition.getWorkflowDescription(), descriptor);
        workflowManager.createWorkflow(user, workflow);
        AssignableWorkflowScheme scheme = workflowSchemeManager.createScheme(definition.getSchemeName(), definition.getSchemeDescription(), workflow.getName());
        // WorkflowDefinitionResult is an inner class of the definition, hence definition.new; each
        // status list holds exactly one id.
        return definition.new WorkflowDefinitionResult(workflow, scheme, Collections.singletonList(approved.getId()),
                Collections.singletonList(rejected.getId()));
    }

    public AssignableWorkflowScheme getWorkflowScheme(Long id) {
        return workflowSchemeManager.getWorkflowSchemeObj(id);
    }

    /**
     * Replaces the project's workflow scheme.
     */
    public void addSchemeToProject(Project project, AssignableWorkflowScheme scheme) {
        // Only the scheme's id is passed on.
        workflowSchemeManager.addSchemeToProject(project, scheme.getId());
    }

    /**
     * Takes the first status whose name matches exactly, case included, and creates one only when
     * none matches, so a repeated run reuses the statuses instead of adding duplicates.
     */
    private Status getOrCreateStatus(String name) {
        return constantsManager.getStatuses().stream().filter(s -> s.getName().equals(name)).findFirst()
                .orElseGet(() -> constantsManager.createStatus(name));
    }

    /**
     * Each step takes its status's name and records the status id under STATUS_ID_ATTRIBUTE, which
     * is what links the step to that status. Its parent is set before the step is added to the
     * descriptor.
     */
    private StepDescriptor addStep(WorkflowDescriptor descriptor, int id, Status status) {
        StepDescriptor step = new StepDescriptor();
        step.setId(id);
        step.setName(status.getName());
        step.getMetaAttributes().put(STATUS_ID_ATTRIBUTE, status.getId());
        step.setParent(descriptor);
        descriptor.addStep(step);
        return step;
    }

    /**
     * An action leading to the step, running the validators named by their classes.
     */
    private ActionDescriptor action(int id, String name, int toStep, Class<?>... validators) {
        ActionDescriptor action = new ActionDescriptor();
        action.setId(id);
        action.setName(name);
        // Each action moves the issue to toStep through an unconditional result, which has no
        // conditions, so taking the action always lands in that step.
        ResultDescriptor result = new ResultDescriptor();
        result.setStep(toStep);
        result.setOldStatus("Finished");
        result.setStatus("Queued");
        action.setUnconditionalResult(result);
        // Each validator class becomes a validator of type "class" whose class.name argument is
        // the fully qualified class name. With no validators, as for Approve, the list stays
        // empty.
        for (Class<?> validator : validators) {
            ValidatorDescriptor descriptor = new ValidatorDescriptor();
            descriptor.setType("class");
            descriptor.getArgs().put("class.name", validator.getName());
            action.getValidators().add(descriptor);
        }
        return action;
    }
}
