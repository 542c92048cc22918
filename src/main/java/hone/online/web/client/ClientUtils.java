package hone.online.web.client;

import javax.servlet.http.HttpServletRequest;

public abstract class ClientUtils {

	/** The request attribute a client detector keeps the ClientInfo under. */
	public static final String CLIENT_INFO_ATTRIBUTE = ClientInfo.class.getName();

	/** The ClientInfo detected for this request, or null when none was. */
	public static ClientInfo getClientInfo(HttpServletRequest request) {
		return (ClientInfo) request.getAttribute(CLIENT_INFO_ATTRIBUTE);
	}
}
