// Stand-in for JIRA: the HTTP server of the stand-in JIRA host (Jetty, Velocity, Jackson). Not the real API.
package com.atlassian.jira.host;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.plugin.webfragment.contextproviders.AbstractJiraContextProvider;
import com.atlassian.jira.plugin.webfragment.model.JiraHelper;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.action.JiraWebActionSupport;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.opensymphony.workflow.WorkflowException;

import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.HttpMethod;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.log.NullLogChute;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.util.ClassUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import webwork.action.ActionContext;

/**
 * Serves the plug-in on {@code localhost} under {@code /jira}: its webwork actions at
 * {@code /secure/<alias>[!<command>].jspa} with their Velocity views and web items, and its REST
 * resources at {@code /rest/<path>/<version>/...}. The user is the one named by {@code os_username}.
 * Run it with {@code mvn -q exec:java} (argument: the port, default 2990).
 */
public class JiraHost implements AutoCloseable {
    public static final String CONTEXT_PATH = "/jira";
    private static final Logger log = LoggerFactory.getLogger(JiraHost.class);
    private static final Pattern ACTION_URL = Pattern.compile("/secure/([^/!]+?)(?:!(\\w+))?\\.jspa");
    private static final String SESSION_MAP = "webwork.session", USER = "os_username";

    /** A webwork action of the descriptor: its class and the view of each result. */
    public static final class Action {
        public final Class<? extends JiraWebActionSupport> type;
        public final Map<String, String> views = new LinkedHashMap<>();

        Action(Class<? extends JiraWebActionSupport> type) {
            this.type = type;
        }
    }

    private record WebItem(String label, String link, AbstractJiraContextProvider provider) {
    }

    private record Resource(Class<?> type, Method method) {
    }

    private final int port;
    private final Map<String, Action> actions = new LinkedHashMap<>();
    private final List<WebItem> webItems = new ArrayList<>();
    private final Map<String, Resource> resources = new HashMap<>();
    private final ObjectMapper json = new ObjectMapper().disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    private final VelocityEngine velocity = new VelocityEngine();
    private String restPath = "/rest/";
    private PluginLoader loader;
    private Server server;

    public JiraHost(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws Exception {
        JiraHost host = new JiraHost(args.length > 0 ? Integer.parseInt(args[0]) : 2990);
        Runtime.getRuntime().addShutdownHook(new Thread(host::close));
        host.start();
        log.info("Stand-in JIRA at http://localhost:{}{}", host.getPort(), CONTEXT_PATH);
        host.server.join();
    }

    /** Loads the plug-in and starts serving it; port 0 takes a free port (see {@link #getPort()}). */
    public JiraHost start() throws Exception {
        velocity.setProperty("resource.loader", "class");
        velocity.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
        velocity.setProperty("runtime.log.logsystem.class", NullLogChute.class.getName());
        velocity.setProperty("input.encoding", "UTF-8");
        velocity.init();
        loader = new PluginLoader();
        readDescriptor();
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(port);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath(CONTEXT_PATH);
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                JiraHost.this.service(req, resp);
            }
        }), "/*");
        server.setHandler(context);
        server.start();
        return this;
    }

    public int getPort() {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public PluginLoader getLoader() {
        return loader;
    }

    /** The descriptor's webwork actions by alias. */
    public Map<String, Action> getActions() {
        return actions;
    }

    /** Stops serving and closes the plug-in (its {@code destroy()} runs). */
    @Override
    public void close() {
        try {
            if (server != null) {
                server.stop();
            }
        } catch (Exception e) {
            log.warn("Cannot stop the server", e);
        }
        server = null;
        if (loader != null) {
            loader.close();
        }
        loader = null;
    }

    private void readDescriptor() throws ClassNotFoundException {
        Element root = loader.getDescriptor().getDocumentElement();
        for (Element a : elements(root, "action")) {
            Action action = new Action(load(a.getAttribute("name")).asSubclass(JiraWebActionSupport.class));
            elements(a, "view").forEach(v -> action.views.put(v.getAttribute("name"), v.getTextContent().trim()));
            actions.put(a.getAttribute("alias"), action);
        }
        for (Element item : elements(root, "web-item")) {
            List<Element> provider = elements(item, "context-provider");
            webItems.add(new WebItem(elements(item, "label").get(0).getAttribute("key"),
                    elements(item, "link").get(0).getTextContent().trim(), provider.isEmpty() ? null
                            : (AbstractJiraContextProvider) loader.create(load(provider.get(0).getAttribute("class")))));
        }
        for (Element rest : elements(root, "rest")) {
            restPath = "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version");
            ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
            for (Element pkg : elements(rest, "package")) {
                for (BeanDefinition bean : scanner.findCandidateComponents(pkg.getTextContent().trim())) {
                    Class<?> type = load(bean.getBeanClassName());
                    for (Method m : type.getMethods()) {
                        HttpMethod verb = httpMethod(m);
                        if (verb != null) {
                            // Resources are keyed by the verb and the literal joined paths, so a
                            // path with {param} templates is reached only by that exact text;
                            // JAX-RS matches templates and fills @PathParam values.
                            resources.put(verb.value() + " " + path(type.getAnnotation(Path.class))
                                    + path(m.getAnnotation(Path.class)), new Resource(type, m));
                        }
                    }
                }
            }
        }
    }

    private void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        HttpSession session = req.getSession();
        // Naming a user in os_username signs them in with no password and keeps them in the
        // session for later requests; JIRA's own login also requires os_password.
        String user = req.getParameter(USER);
        if (user != null) {
            session.setAttribute(USER, user);
        }
        loader.login((String) session.getAttribute(USER));
        String path = req.getPathInfo() == null ? "/" : req.getPathInfo();
        Matcher action = ACTION_URL.matcher(path);
        try {
            if (action.matches() && actions.containsKey(action.group(1))) {
                serveAction(req, resp, action.group(1), action.group(2));
            } else if (path.startsWith(restPath + "/")) {
                serveRest(req, resp, path.substring(restPath.length()));
            } else if (path.equals("/secure/CreateIssueDetails.jspa")) {
                createIssue(req, resp);
            } else if (path.equals("/secure/WorkflowUIDispatcher.jspa")) {
                // The transition runs at once with the given comment, whereas JIRA first shows the
                // transition's screen when it has one.
                Issue issue = loader.getComponent(IssueManager.class).getIssueObject(Long.valueOf(req.getParameter("id")));
                runWorkflow(resp, issue, () -> loader.getComponent(IssueService.class)
                        .transition(issue, req.getParameter("action"), req.getParameter("comment")));
            } else {
                resp.sendError(404, path);
            }
        } catch (Exception e) {
            log.error("{} {} failed", req.getMethod(), path, e);
            resp.sendError(500, e.toString());
        } finally {
            loader.login(null);
        }
    }

    /**
     * JIRA's part for the workflow validators: an issue of project {@code pid} and issue type
     * {@code issuetype} with {@code summary}, {@code assignee} (a user name) and custom field values
     * ({@code customfield_N}: dates as yyyy-MM-dd, users by name, numbers), reported by the user.
     */
    private void createIssue(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        Issue issue = new Issue();
        issue.setProjectObject(loader.getComponent(ProjectManager.class).getProjectObj(Long.valueOf(req.getParameter("pid"))));
        issue.setIssueType(loader.getComponent(IssueTypeManager.class).getIssueType(req.getParameter("issuetype")));
        issue.setSummary(req.getParameter("summary"));
        issue.setReporter(loader.getComponent(JiraAuthenticationContext.class).getLoggedInUser());
        issue.setAssignee(loader.getComponent(UserManager.class).getUserByName(req.getParameter("assignee")));
        for (CustomField field : loader.getComponent(CustomFieldManager.class).getCustomFieldObjects()) {
            String value = req.getParameter(field.getId());
            if (value != null && !value.isEmpty()) {
                String type = field.getCustomFieldType().getKey();
                // Dates are read only as yyyy-MM-dd and stored at midnight, and any other field
                // type keeps the raw string; JIRA parses dates in the user's configured format.
                issue.setCustomFieldValue(field, type.endsWith(":datepicker") || type.endsWith(":datetime")
                        ? Timestamp.valueOf(LocalDate.parse(value).atStartOfDay())
                        : type.endsWith(":userpicker") ? loader.getComponent(UserManager.class).getUserByName(value)
                        : type.endsWith(":float") ? (Object) Double.valueOf(value) : value);
            }
        }
        runWorkflow(resp, issue, () -> loader.getComponent(IssueService.class).create(issue));
    }

    /** Answers the issue's id, key and status, or 400 with the validator's refusal. */
    private static void runWorkflow(HttpServletResponse resp, Issue issue, WorkflowCall call) throws IOException {
        resp.setContentType("text/plain;charset=UTF-8");
        try {
            call.run();
            // Success answers one plain-text line with id, key and status, where JIRA would
            // redirect to the issue's page.
            resp.getWriter().write(issue.getId() + " " + issue.getKey() + " " + issue.getStatus().getName() + "\n");
        } catch (WorkflowException e) {
            resp.setStatus(400);
            resp.getWriter().write(e.getMessage() + "\n");
        }
    }

    private interface WorkflowCall {
        void run() throws WorkflowException;
    }

    @SuppressWarnings("unchecked")
    private void serveAction(HttpServletRequest req, HttpServletResponse resp, String alias, String command)
            throws Exception {
        Action mapping = actions.get(alias);
        JiraWebActionSupport action = loader.create(mapping.type);
        HttpSession session = req.getSession();
        if (session.getAttribute(SESSION_MAP) == null) {
            session.setAttribute(SESSION_MAP, new HashMap<String, Object>());
        }
        ActionContext.setRequest(req);
        ActionContext.setSession((Map<String, Object>) session.getAttribute(SESSION_MAP));
        try {
            // Only the first value of each parameter is bound, and only through a setter taking
            // String, Integer, Long or Boolean or their primitives; webwork also fills String[]
            // setters with every value.
            req.getParameterMap().forEach((name, values) -> bind(action, name, values[0]));
            action.setCommand(command);
            String result = action.execute();
            String redirect = action.getRedirectUrl();
            String view = mapping.views.get(result);
            if (redirect != null) {
                resp.sendRedirect(redirect.matches("\\w+:.*") ? redirect
                        : CONTEXT_PATH + (redirect.startsWith("/") ? "" : "/secure/") + redirect);
            } else if (view == null) {
                resp.sendError(404, result);
            } else {
                resp.setContentType("text/html;charset=UTF-8");
                resp.getWriter().write("<html><head><title>" + alias + ": " + result + "</title></head><body>\n"
                        + render(view, action) + "</body></html>\n");
            }
        } finally {
            ActionContext.setRequest(null);
            ActionContext.setSession(null);
        }
    }

    /** Binds a request parameter through the action's setter as webwork does; a failing setter is skipped. */
    private static void bind(Object action, String name, String value) {
        if (name.isEmpty()) {
            return;
        }
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : action.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                Class<?> type = ClassUtils.resolvePrimitiveIfNecessary(m.getParameterTypes()[0]);
                try {
                    Object converted = type == String.class ? value : value.isEmpty() ? null
                            : type == Integer.class ? Integer.valueOf(value) : type == Long.class ? Long.valueOf(value)
                            : type == Boolean.class ? Boolean.valueOf(value) : m;
                    if (converted != m && (converted != null || !m.getParameterTypes()[0].isPrimitive())) {
                        m.invoke(action, converted);
                        return;
                    }
                } catch (NumberFormatException | ReflectiveOperationException e) {
                    log.warn("Parameter {} not set", name, e instanceof InvocationTargetException ? e.getCause() : e);
                    return;
                }
            }
        }
    }

    /**
     * Renders a view for an action: the web items of the logged-in user, then the template with
     * {@code $action}, {@code $i18n} and {@code $baseurl}.
     */
    public String render(String template, Object action) {
        VelocityContext context = new VelocityContext();
        context.put("action", action);
        context.put("i18n", loader.getComponent(I18nHelper.class));
        context.put("baseurl", CONTEXT_PATH);
        StringWriter out = new StringWriter();
        out.write(webItems());
        Template t = velocity.getTemplate(template);
        t.merge(context, out);
        return out.toString();
    }

    /** The plug-in's menu, for a signed-in user only. */
    private String webItems() {
        I18nHelper i18n = loader.getComponent(I18nHelper.class);
        ApplicationUser user = loader.getComponent(JiraAuthenticationContext.class).getLoggedInUser();
        StringBuilder html = new StringBuilder("<ul class=\"web-items\">\n");
        // Any signed-in user sees every web item as one list at the top of each view; JIRA also
        // applies each item's conditions and weight and places it in its section, none of which is
        // read here.
        for (WebItem item : user == null ? List.<WebItem>of() : webItems) {
            VelocityContext context = new VelocityContext();
            if (item.provider() != null) {
                item.provider().getContextMap(user, new JiraHelper(ActionContext.getRequest())).forEach(context::put);
            }
            StringWriter label = new StringWriter();
            velocity.evaluate(context, label, item.link(), i18n.getText(item.label()));
            html.append("<li><a href=\"").append(CONTEXT_PATH).append(item.link()).append("\">")
                    .append(label).append("</a></li>\n");
        }
        return html.append("</ul>\n").toString();
    }

    private void serveRest(HttpServletRequest req, HttpServletResponse resp, String path) throws Exception {
        Resource resource = resources.get(req.getMethod() + " " + path.replaceAll("/+$", ""));
        if (resource == null) {
            resp.sendError(404, path);
            return;
        }
        Method m = resource.method();
        // A method gets either no arguments or its single parameter read from the JSON body;
        // query, path and header parameters are not supported as they are in JAX-RS.
        Object[] args = m.getParameterCount() == 1
                ? new Object[] {json.readValue(req.getInputStream(), m.getParameterTypes()[0])} : new Object[0];
        Response answer;
        try {
            // The method must return Response here; JAX-RS also accepts methods that return a
            // plain entity or void.
            answer = (Response) m.invoke(loader.create(resource.type()), args);
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof WebApplicationException)) {
                throw e;
            }
            answer = ((WebApplicationException) e.getCause()).getResponse();
        }
        resp.setStatus(answer.getStatus());
        if (answer.getEntity() != null) {
            // The entity is always written as JSON, whatever the method's @Produces or the
            // request's Accept header, both of which JAX-RS would consult.
            resp.setContentType("application/json;charset=UTF-8");
            json.writeValue(resp.getOutputStream(), answer.getEntity());
        }
    }

    private static HttpMethod httpMethod(Method m) {
        for (var annotation : m.getAnnotations()) {
            HttpMethod verb = annotation.annotationType().getAnnotation(HttpMethod.class);
            if (verb != null) {
                return verb;
            }
        }
        return null;
    }

    private static String path(Path path) {
        return path == null ? "" : ("/" + path.value()).replaceAll("/+", "/").replaceAll("/$", "");
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name, true, JiraHost.class.getClassLoader());
    }

    private static List<Element> elements(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}
