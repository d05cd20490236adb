// Stand-in for JIRA: creating issues and running their workflow transitions with the validators the project's workflow names. Not the real API.
package com.atlassian.jira.bc.issue;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.opensymphony.workflow.Validator;
import com.opensymphony.workflow.WorkflowException;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.ValidatorDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * A workflow step stands for the status whose id its meta attribute {@code jira.status.id} holds.
 * Validators of type "class" are created by autowiring the class their {@code class.name} names and
 * get the transient variables {@code issue} and, when given, {@code comment}.
 */
@Component
public class IssueService {
    private static final String STATUS_ID = "jira.status.id";

    private final IssueManager issueManager;
    private final WorkflowManager workflowManager;
    private final WorkflowSchemeManager workflowSchemeManager;
    private final ConstantsManager constantsManager;
    private final ApplicationContext context;

    public IssueService(IssueManager issueManager, WorkflowManager workflowManager, WorkflowSchemeManager workflowSchemeManager,
                        ConstantsManager constantsManager, ApplicationContext context) {
        this.issueManager = issueManager;
        this.workflowManager = workflowManager;
        this.workflowSchemeManager = workflowSchemeManager;
        this.constantsManager = constantsManager;
        this.context = context;
    }

    /** Runs the workflow's initial action, then stores the issue in the status it leads to. */
    public Issue create(Issue issue) throws WorkflowException {
        WorkflowDescriptor workflow = workflow(issue);
        ActionDescriptor create = (ActionDescriptor) workflow.getInitialActions().get(0);
        run(workflow, create, issue, null);
        return issueManager.createIssue(issue);
    }

    /** Runs the action of that name from the issue's current step. */
    public void transition(Issue issue, String actionName, String comment) throws WorkflowException {
        WorkflowDescriptor workflow = workflow(issue);
        for (Object step : workflow.getSteps()) {
            if (issue.getStatus().getId().equals(((StepDescriptor) step).getMetaAttributes().get(STATUS_ID))) {
                for (Object action : ((StepDescriptor) step).getActions()) {
                    if (((ActionDescriptor) action).getName().equalsIgnoreCase(actionName)) {
                        run(workflow, (ActionDescriptor) action, issue, comment);
                        return;
                    }
                }
            }
        }
        throw new WorkflowException("No transition " + actionName + " from status " + issue.getStatus().getName());
    }

    private WorkflowDescriptor workflow(Issue issue) throws WorkflowException {
        if (workflowSchemeManager.getWorkflowSchemeObj(issue.getProjectObject()) == null) {
            throw new WorkflowException("The project " + issue.getProjectObject().getKey() + " has no workflow");
        }
        return workflowManager.getWorkflow(workflowSchemeManager.getWorkflowSchemeObj(issue.getProjectObject())
                .getDefaultWorkflow()).getDescriptor();
    }

    private void run(WorkflowDescriptor workflow, ActionDescriptor action, Issue issue, String comment) throws WorkflowException {
        Map<String, Object> transientVars = new HashMap<>();
        transientVars.put("issue", issue);
        if (comment != null && !comment.trim().isEmpty()) {
            transientVars.put("comment", comment);
        }
        for (Object o : action.getValidators()) {
            ValidatorDescriptor validator = (ValidatorDescriptor) o;
            Class<?> type = ClassUtils.resolveClassName((String) validator.getArgs().get("class.name"), getClass().getClassLoader());
            ((Validator) context.getAutowireCapableBeanFactory().createBean(type)).validate(transientVars, validator.getArgs(), null);
        }
        StepDescriptor to = workflow.getStep(action.getUnconditionalResult().getStep());
        issue.setStatus(constantsManager.getStatus((String) to.getMetaAttributes().get(STATUS_ID)));
    }
}
