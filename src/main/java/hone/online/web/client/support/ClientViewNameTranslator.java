package hone.online.web.client.support;

import hone.online.web.client.ClientInfo;
import hone.online.web.client.ClientUtils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.view.DefaultRequestToViewNameTranslator;

/**
 * Names the view of a handler that names none: the detected client's response type, else the
 * default name from the request's path. A web app registers it as "viewNameTranslator".
 */
public class ClientViewNameTranslator extends DefaultRequestToViewNameTranslator {

	@Override
	public String getViewName(HttpServletRequest request) {
		ClientInfo clientInfo = ClientUtils.getClientInfo(request);
		if (clientInfo != null) {
			return clientInfo.getResponseType().getName();
		}
		return super.getViewName(request);
	}
}
