package pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions;

import com.atlassian.jira.workflow.AssignableWorkflowScheme;
import com.atlassian.jira.workflow.JiraWorkflow;

import java.util.List;

/**
 * Names of the vacation workflow and of the workflow scheme that makes it the default workflow of
 * the project. The workflow itself (statuses open, approved and rejected) is built by
 * WorkflowService.
 */
public class WorkflowDefinition {

    private final String workflowName;
    private final String workflowDescription;
    private final String schemeName;
    private final String schemeDescription;

    public WorkflowDefinition(String workflowName, String workflowDescription, String schemeName, String schemeDescription) {
        this.workflowName = workflowName;
        this.workflowDescription = workflowDescription;
        this.schemeName = schemeName;
        this.schemeDescription = schemeDescription;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public String getWorkflowDescription() {
        return workflowDescription;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getSchemeDescription() {
        return schemeDescription;
    }

    /**
     * What was built: the workflow, its scheme and the ids of the statuses in which a vacation
     * document counts as approved and as closed (rejected).
     */
    public class WorkflowDefinitionResult {
        private final JiraWorkflow workflow;
        private final AssignableWorkflowScheme assignableWorkflowScheme;
        private final List<String> approvedStatusIds;
        private final List<String> closedStatusIds;

        public WorkflowDefinitionResult(JiraWorkflow workflow, AssignableWorkflowScheme assignableWorkflowScheme,
                                        List<String> approvedStatusIds, List<String> closedStatusIds) {
            this.workflow = workflow;
            this.assignableWorkflowScheme = assignableWorkflowScheme;
            this.approvedStatusIds = approvedStatusIds;
            this.closedStatusIds = closedStatusIds;
        }

        public JiraWorkflow getWorkflow() {
            return workflow;
        }

        public AssignableWorkflowScheme getAssignableWorkflowScheme() {
            return assignableWorkflowScheme;
        }

        public List<String> getApprovedStatusIds() {
            return approvedStatusIds;
        }

        public List<String> getClosedStatusIds() {
            return closedStatusIds;
        }
    }
}
