/*
 * Blocks a workflow transition unless a comment was supplied with it: it reads the "comment" entry
 * from the transition's transient variables and throws a WorkflowException with a translated
 * message when that entry is missing or null.
 */
package pl.com.tt.apdc.vacationmanager.workflow.validator;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.Validator;
import com.opensymphony.workflow.WorkflowException;

import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CommentValidator implements Validator {

    private final I18nHelper i18nHelper;

    @Inject
    public CommentValidator(@ComponentImport I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    @Override
    public void validate(Map transientVars, Map args, PropertySet ps) throws WorkflowException {
        // Only null is rejected; any non-null value, whatever its content, lets the transition go
        // ahead.
        Optional.ofNullable(transientVars.get("comment"))
                .orElseThrow(() -> new WorkflowException(i18nHelper.getText("workflow.validator.comment.validator.no.comment.provided")));
    }
}
