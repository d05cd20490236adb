// Stand-in for webwork 1's ActionContext: the current request and session, per thread. Not the real API.
package webwork.action;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class ActionContext {
    private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, Object>> SESSION = new ThreadLocal<>();

    private ActionContext() {
    }

    public static HttpServletRequest getRequest() {
        return REQUEST.get();
    }

    public static void setRequest(HttpServletRequest request) {
        if (request == null) {
            REQUEST.remove();
        } else {
            REQUEST.set(request);
        }
    }

    /** The session's attributes; null until the host sets them for this thread. */
    public static Map<String, Object> getSession() {
        return SESSION.get();
    }

    public static void setSession(Map<String, Object> session) {
        if (session == null) {
            SESSION.remove();
        } else {
            SESSION.set(session);
        }
    }
}
