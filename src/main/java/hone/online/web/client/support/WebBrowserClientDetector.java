package hone.online.web.client.support;

import hone.online.web.client.ClientInfo;
import hone.online.web.client.ClientType;
import hone.online.web.client.ClientUtils;
import hone.online.web.client.RequestType;
import hone.online.web.client.ResponseType;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds a request's client; subclasses tell the types of the clients they know.
 */
public abstract class WebBrowserClientDetector {

	/** null when the request does not come from a client this detector knows. */
	protected abstract ClientType getClientType(HttpServletRequest request);

	protected abstract RequestType getRequestType(HttpServletRequest request);

	protected abstract ResponseType getResponseType(HttpServletRequest request);

	/**
	 * Keeps the ClientInfo found for ClientUtils.getClientInfo and returns it; null when
	 * getClientType gives none.
	 */
	public ClientInfo detect(HttpServletRequest request) {
		ClientType clientType = getClientType(request);
		if (clientType == null) {
			return null;
		}
		ClientInfo clientInfo = new ClientInfo(clientType, getRequestType(request), getResponseType(request));
		request.setAttribute(ClientUtils.CLIENT_INFO_ATTRIBUTE, clientInfo);
		return clientInfo;
	}
}
