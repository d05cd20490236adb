/*
 * Base class for the setup wizard's steps; it keeps each wizard run's data in the HTTP session, in
 * a map stored under "formContext_" plus formId, so values survive the redirects between steps. On
 * a request without a formId, doDefault creates a random id and a new map, and stores the
 * referring page in that map so a later cancel can return there. Later steps receive the formId in
 * the query string, and getFormContext loads the map lazily from the session. Only administrators
 * may view these actions.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;

import webwork.action.ActionContext;

@Scanned
public class InitVacationManagerDataFormSupport extends ActionSupport {

    /**
     * Button values that subclasses compare, case-insensitively, with the submitted action.
     */
    protected final String nextBtnVal = "next";
    protected final String cancelBtnVal = "cancel";
    protected final String backBtnVal = "previous";
    private String formId;
    private Map<String, Object> formContext;
    private String action;

    @Override
    public String doDefault() throws Exception {
        super.doDefault();
        // A null formId marks a fresh wizard start; when a formId is submitted, the existing
        // session map is reused and the referer is left as it was.
        if (formId == null) {
            formId = UUID.randomUUID().toString();
            formContext = new HashMap<>();
            Map<String, Object> sessionMap = ActionContext.getSession();
            sessionMap.put("formContext_" + formId, formContext);

            HttpServletRequest httpServletRequest = ActionContext.getRequest();
            String referer = httpServletRequest.getHeader("referer");

            // setReferer goes through getFormContext, which returns the map just created, so the
            // referer is stored in the same session entry.
            setReferer(referer);
        }

        return "input";
    }

    @Override
    public boolean hasPermissionsToView() {
        if (isAdmin()) {
            return true;
        }
        return false;
    }

    /**
     * @return the formId
     */
    public String getFormId() {
        return formId;
    }

    /**
     * @param formId the formId to set
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void removeFormContext() {
        Map<String, Object> sessionMap = ActionContext.getSession();
        sessionMap.remove("formContext_" + formId);
    }

    public Map<String, Object> getFormContext() {
        if (formContext == null) {
            Map<String, Object> sessionMap = ActionContext.getSession();
            // A missing entry, for example after the session was cleared, is replaced by a new
            // empty map; callers therefore never get null here, and hasFormContext is the way to
            // detect a lost session.
            formContext = (Map<String, Object>) sessionMap.get("formContext_" + getFormId());
            if (formContext == null) {
                formContext = new HashMap<>();
                sessionMap.put("formContext_" + getFormId(), formContext);
            }
        }
        return formContext;
    }

    /**
     * Checks the session key directly, without creating a map, so steps can tell a lost or unknown
     * form apart from an empty one.
     */
    public boolean hasFormContext() {
        Map<String, Object> sessionMap = ActionContext.getSession();
        return sessionMap.containsKey("formContext_" + formId);
    }

    /**
     * @return the action
     */
    @Override
    public String getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    @Override
    public void setAction(String action) {
        this.action = action;
    }

    public String getReferer() {
        return (String) getFormContext().get("referer");
    }

    public void setReferer(String referer) {
        getFormContext().put("referer", referer);
    }

    /**
     * True when there is either a general error message or a field error.
     */
    public boolean getHasAnyErrors() {
        return getHasErrorMessages() || getHasErrors();
    }
}
