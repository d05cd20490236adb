// Stand-in for the event library's EventPublisher, kept in memory. Not the real API.
package com.atlassian.event.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/** Calls each registered listener's public @EventListener methods whose one parameter accepts the event. */
@Component
public class EventPublisher {
    private static final Logger log = LoggerFactory.getLogger(EventPublisher.class);

    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public EventPublisher() {
    }

    public void register(Object listener) {
        if (listeners.stream().noneMatch(l -> l == listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Object listener) {
        listeners.removeIf(l -> l == listener);
    }

    /**
     * A null event reaches no listener here because isInstance(null) is false, whereas the
     * library's publisher rejects a null event.
     */
    public void publish(Object event) {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventListener.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        log.error("Event listener {} failed on {}", method, event, e.getCause());
                    } catch (IllegalAccessException e) {
                        log.error("Event listener {} cannot be called", method, e);
                    }
                }
            }
        }
    }
}
