/*
 * Holds, in final fields set once by the constructor, the name, description and issue type ids
 * that the setup uses for the project's issue type scheme.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service.definitions;

import java.util.List;

/**
 * Data of the issue type scheme created for the project: its name, description and issue type ids.
 */
public class IssueTypeDefinition {

    private final String issueTypeSchemeName;
    private final String issueTypeSchemeDescription;
    /**
     * The caller's list is kept, not copied, so later changes to it show through
     * getIssueTypeIds().
     */
    private final List<String> issueTypeIds;

    public IssueTypeDefinition(String issueTypeSchemeName, String issueTypeSchemeDescription, List<String> issueTypeIds) {
        this.issueTypeSchemeName = issueTypeSchemeName;
        this.issueTypeSchemeDescription = issueTypeSchemeDescription;
        this.issueTypeIds = issueTypeIds;
    }

    public String getIssueTypeSchemeName() {
        return issueTypeSchemeName;
    }

    public String getIssueTypeSchemeDescription() {
        return issueTypeSchemeDescription;
    }

    public List<String> getIssueTypeIds() {
        return issueTypeIds;
    }
}
