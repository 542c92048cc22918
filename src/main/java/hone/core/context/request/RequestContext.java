package hone.core.context.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes of the request being served, kept apart from the servlet API; see RequestContextHolder.
 */
public class RequestContext {

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
