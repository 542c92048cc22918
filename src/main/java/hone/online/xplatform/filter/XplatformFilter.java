/*
 * Gives each request a fresh RequestContext on its thread and, when XplatformClientDetector
 * recognises the client, parses the body before the rest of the chain runs. Exceptions from
 * parsing or from the chain go to XplatformExceptionHandler, which writes the error reply when it
 * supports the request; otherwise they are rethrown. The finally block removes the context, so a
 * pooled thread does not carry it into its next request.
 */
package hone.online.xplatform.filter;

import com.tobesoft.xplatform.tx.PlatformRequest;

import hone.core.context.request.RequestContext;
import hone.core.context.request.RequestContextHolder;
import hone.online.web.client.ClientInfo;
import hone.online.xplatform.client.XplatformClientDetector;
import hone.online.xplatform.exception.XplatformExceptionHandler;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * XPLATFORM client의 요청을 PlatformData로 읽어 RequestContext에 "PLATFORM_DATA"로 담는 filter.
 * XplatformBindArgumentResolver가 이 PlatformData를 바인딩한다.
 */
public class XplatformFilter extends OncePerRequestFilter {

	private final XplatformClientDetector clientDetector = new XplatformClientDetector();

	private String encoding = "utf-8";

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		RequestContextHolder.setRequestContext(new RequestContext());
		try {
			ClientInfo clientInfo = clientDetector.detect(request);
			if (clientInfo != null) {
				// XML is the default; only the detector's binary request type selects the binary
				// reader.
				String platformType = "PlatformXml";
				if (XplatformClientDetector.BINARY_REQUEST.equals(clientInfo.getRequestType())) {
					platformType = "PlatformBinary";
				}
				PlatformRequest platformRequest = new PlatformRequest(request.getInputStream(), platformType, encoding);
				// A malformed body throws here and reaches the catch below, so the client gets an
				// error reply and the chain never runs.
				platformRequest.receiveData();
				RequestContextHolder.getRequestContext().setAttribute("PLATFORM_DATA", platformRequest.getData());
			}
			filterChain.doFilter(request, response);
		} catch (Exception e) {
			// 처리되지 않은 예외는 XPLATFORM client에게 ErrorCode -1로 보낸다.
			XplatformExceptionHandler exceptionHandler = new XplatformExceptionHandler();
			exceptionHandler.setEncoding(encoding);
			if (!exceptionHandler.supports(request, e)) {
				// A ServletException is rethrown as it is, and any other exception is wrapped so
				// that it fits the method's throws clause.
				throw (e instanceof ServletException) ? (ServletException) e : new ServletException(e);
			}
			exceptionHandler.handle(request, response, e);
		} finally {
			RequestContextHolder.resetRequestContext();
		}
	}
}
