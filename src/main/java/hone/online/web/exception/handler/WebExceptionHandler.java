package hone.online.web.exception.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the reply for an exception that escaped request processing.
 */
public interface WebExceptionHandler {

	boolean supports(HttpServletRequest request, Throwable e);

	void handle(HttpServletRequest request, HttpServletResponse response, Throwable e);
}
