package hone.core.context.request;

/**
 * Holds the current thread's RequestContext; XplatformFilter sets it for each request and resets
 * it at the end.
 */
public abstract class RequestContextHolder {

	private static final ThreadLocal<RequestContext> requestContextHolder = new ThreadLocal<RequestContext>();

	public static RequestContext getRequestContext() {
		return requestContextHolder.get();
	}

	public static void setRequestContext(RequestContext requestContext) {
		requestContextHolder.set(requestContext);
	}

	public static void resetRequestContext() {
		requestContextHolder.remove();
	}
}
