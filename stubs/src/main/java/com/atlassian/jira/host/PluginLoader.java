// Stand-in for JIRA: the plug-in loader of the stand-in JIRA host. Not the real plug-in system.
package com.atlassian.jira.host;

import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.sal.api.lifecycle.LifecycleAware;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.w3c.dom.Document;

/**
 * Loads the plug-in as JIRA does: reads {@code atlassian-plugin.xml}, creates the plug-in's
 * annotated components in a Spring context whose other beans are the stand-in JIRA components,
 * publishes {@link PluginEnabledEvent} for the plug-in's key and calls {@code onStart()}.
 * Actions, REST resources, validators and context providers are created by autowiring.
 */
public class PluginLoader implements AutoCloseable {
    public static final String DESCRIPTOR = "atlassian-plugin.xml";

    private final Document descriptor;
    private final String pluginKey;
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();

    public PluginLoader() {
        try (InputStream in = PluginLoader.class.getClassLoader().getResourceAsStream(DESCRIPTOR)) {
            descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + DESCRIPTOR, e);
        }
        pluginKey = descriptor.getDocumentElement().getAttribute("key");
        ComponentAccessor.initialise(context);
        // The stand-in JIRA components, then the plug-in's own (its key is groupId.artifactId).
        context.scan("com.atlassian", "webwork", pluginKey.substring(0, pluginKey.lastIndexOf('.')));
        context.refresh();
        context.getBean(EventPublisher.class).publish(new PluginEnabledEvent(new Plugin(pluginKey)));
        context.getBeansOfType(LifecycleAware.class).values().forEach(LifecycleAware::onStart);
    }

    public Document getDescriptor() {
        return descriptor;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    public <T> T getComponent(Class<T> type) {
        return context.getBean(type);
    }

    /** Creates a class of the plug-in (action, REST resource, validator...) by autowiring. */
    public <T> T create(Class<T> type) {
        return context.getAutowireCapableBeanFactory().createBean(type);
    }

    /** Sign-in is not rebuilt: the named user becomes the logged-in user of this thread. */
    public void login(String userName) {
        getComponent(JiraAuthenticationContext.class)
                .setLoggedInUser(userName == null ? null : getComponent(UserManager.class).getUserByName(userName));
    }

    @Override
    public void close() {
        context.close();
    }
}
