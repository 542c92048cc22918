/*
 * Classifies incoming servlet requests as XPLATFORM or nexacro clients and picks the data format
 * for the exchange. getClientType recognises the client by its User-Agent prefix, but only on
 * non-GET requests. getRequestType and getResponseType apply the same "text/xml" Content-Type
 * test. An XML request is therefore always answered through the xplatformView response type, and
 * anything else uses the binary pair.
 */
package hone.online.xplatform.client;

import hone.online.web.client.ClientType;
import hone.online.web.client.RequestType;
import hone.online.web.client.ResponseType;
import hone.online.web.client.support.WebBrowserClientDetector;

import javax.servlet.http.HttpServletRequest;

public class XplatformClientDetector extends WebBrowserClientDetector {

	public static final RequestType XML_REQUEST = new RequestType("text/xml");
	public static final ResponseType XML_RESPONSE = new ResponseType("xplatformView");
	 
	public static final RequestType BINARY_REQUEST = new RequestType("bin");
	public static final ResponseType BINARY_RESPONSE = new ResponseType("bin");

    protected ClientType getClientType(HttpServletRequest request) {
    	
    	// Any GET returns null whatever its User-Agent, so only POST-style calls are detected as
    	// this client.
    	if ("GET".equals(request.getMethod())) {
			return null;
		}
    	
        String userAgent = request.getHeader("user-agent");
        
        if (userAgent != null && (userAgent.startsWith("XPLATFORM") || userAgent.startsWith("nexacroplatform"))) {
        	return new ClientType("XPLATFORM");
        }
        else {
        	return null;
        }
    }
    
    /**
	 * Request Type을 선언한다.
     * @param request
     * @return Content-Type 참조
     */
    protected RequestType getRequestType(HttpServletRequest request) {
		String contentType = request.getContentType();
		if(contentType != null && contentType.startsWith("text/xml")) {
			return XML_REQUEST;
		}
		// A missing or non-XML Content-Type defaults to binary, e.g. null or
		// "application/octet-stream" gives BINARY_REQUEST.
		return BINARY_REQUEST;
    }
	
	/**
	 * Response Type을 선언한다.
	 * @param request
	 * @return Content-Type 참조
	 */
    protected ResponseType getResponseType(HttpServletRequest request) {
		String contentType = request.getContentType();
		if(contentType != null && contentType.startsWith("text/xml")) {
			return XML_RESPONSE;
		}
		return BINARY_RESPONSE;
	}
}
