// Stand-in for JIRA: base of webwork 1 actions, with the flow JIRA runs. Not the real API.
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.GlobalPermissionManager;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.I18nHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import webwork.action.ActionContext;

/**
 * execute(): with a command set, calls the public method do&lt;Command&gt;() ("default" runs
 * doDefault()); otherwise doValidation(), then "error" if any error was added, else doExecute().
 */
public abstract class JiraWebActionSupport {
    public static final String INPUT = "input";
    public static final String NONE = "none";
    public static final String SUCCESS = "success";
    public static final String ERROR = "error";

    private final Map<String, String> errors = new LinkedHashMap<>();
    private final Collection<String> errorMessages = new ArrayList<>();
    private String command;
    private String redirectUrl;

    public String execute() throws Exception {
        if (command != null && !command.isEmpty()) {
            Method method = getClass().getMethod("do" + Character.toUpperCase(command.charAt(0)) + command.substring(1));
            try {
                return (String) method.invoke(this);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw e;
            }
        }
        doValidation();
        if (getHasErrors() || getHasErrorMessages()) {
            return ERROR;
        }
        return doExecute();
    }

    public String doDefault() throws Exception {
        return INPUT;
    }

    protected void doValidation() {
    }

    protected String doExecute() throws Exception {
        return SUCCESS;
    }

    /** e.g. "default" from "Alias!default.jspa". */
    public void setCommand(String command) {
        this.command = command;
    }

    /** Records the url for the host to redirect to. */
    public String getRedirect(String url) {
        // Only the url is stored and no response is sent. JIRA's getRedirect issues the HTTP
        // redirect itself before it returns NONE.
        this.redirectUrl = url;
        return NONE;
    }

    /** The url given to getRedirect, or null. */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /** Field name to message; the map can be changed. */
    public Map<String, String> getErrors() {
        return errors;
    }

    /** The collection can be changed. */
    public Collection<String> getErrorMessages() {
        return errorMessages;
    }

    public void addError(String field, String message) {
        errors.put(field, message);
    }

    public void addErrorMessage(String message) {
        errorMessages.add(message);
    }

    public void addErrorCollection(ErrorCollection errorCollection) {
        errors.putAll(errorCollection.getErrors());
        errorMessages.addAll(errorCollection.getErrorMessages());
    }

    public boolean getHasErrors() {
        return !errors.isEmpty();
    }

    public boolean getHasErrorMessages() {
        return !errorMessages.isEmpty();
    }

    public ApplicationUser getLoggedInUser() {
        return ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
    }

    public PermissionManager getPermissionManager() {
        return ComponentAccessor.getComponent(PermissionManager.class);
    }

    public GlobalPermissionManager getGlobalPermissionManager() {
        return ComponentAccessor.getComponent(GlobalPermissionManager.class);
    }

    public ProjectManager getProjectManager() {
        return ComponentAccessor.getComponent(ProjectManager.class);
    }

    public UserManager getUserManager() {
        return ComponentAccessor.getComponent(UserManager.class);
    }

    public HttpServletRequest getHttpRequest() {
        return ActionContext.getRequest();
    }

    public String getText(String key, Object... args) {
        return ComponentAccessor.getComponent(I18nHelper.class).getText(key, args);
    }
}
