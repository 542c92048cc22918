/*
 * Spring exception resolver that answers failed XPLATFORM requests with a platform-format error
 * reply instead of an error page. shouldApplyTo limits it to requests whose recorded client type
 * is XPLATFORM. doResolveException chooses binary or XML encoding from the recorded request type,
 * writes ErrorCode -1 and the exception message, and streams them to the response. It then returns
 * an empty ModelAndView, so Spring treats the exception as handled without rendering a view. I/O
 * and platform failures surface as HoneException.
 */
package hone.online.xplatform.exception;

import com.tobesoft.xplatform.data.Debugger;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.VariableList;
import com.tobesoft.xplatform.tx.PlatformException;
import com.tobesoft.xplatform.tx.PlatformResponse;

import hone.core.HoneException;
import hone.online.web.client.ClientInfo;
import hone.online.web.client.ClientType;
import hone.online.web.client.ClientUtils;
import hone.online.web.client.RequestType;
import hone.online.xplatform.client.XplatformClientDetector;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.AbstractHandlerExceptionResolver;

public class XplatformExceptionResolver extends AbstractHandlerExceptionResolver {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Handed to PlatformResponse as the character set; null if never configured.
	 */
	private String encoding;
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	@Override
	protected boolean shouldApplyTo(HttpServletRequest request, Object handler) {
		ClientInfo clientInfo = ClientUtils.getClientInfo(request);

		// A fresh ClientType is compared, so this relies on value equality in ClientType.equals;
		// unclassified requests, with null clientInfo, are skipped.
		if(clientInfo != null && clientInfo.getClientType().equals(new ClientType("XPLATFORM"))) {
			return true;
		}
		
		return false;
	}
	
	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response,
			Object handler, Exception ex) {
		
		try {

			String platformType = "PlatformXml";
			// shouldApplyTo has already ensured clientInfo is non-null for this request, which is
			// why no check is repeated here.
			ClientInfo clientInfo = ClientUtils.getClientInfo(request);

			RequestType requestType = clientInfo.getRequestType();
			if (XplatformClientDetector.BINARY_REQUEST.equals(requestType)) {
				platformType = "PlatformBinary";
			}
			PlatformResponse platformResponse = new PlatformResponse(response.getOutputStream(), platformType, encoding);
			VariableList outVariableList = new VariableList();

			outVariableList.add("ErrorCode", -1);
			outVariableList.add("ErrorMsg", ex.getMessage());

			PlatformData platformData = new PlatformData();
			platformData.setVariableList(outVariableList);
			platformData.setSaveType(1);
			if (logger.isDebugEnabled()){
				Debugger debugger = new Debugger();
				logger.debug(debugger.detail(platformData));
				// Debug output goes to the logger and also to standard error as raw XML.
				System.err.println(platformData.saveXml());
			}
			platformResponse.setData(platformData);

			platformResponse.sendData();
			
		} catch (IOException ioe) {
			throw new HoneException("Failed to make PlatformResponse", ioe);
		} catch (PlatformException pe) {
			throw new HoneException("Failed to send PlatformResponse", pe);
		}
		
		// An empty ModelAndView tells Spring the exception is resolved and no view should be
		// rendered, since the body has already been written.
		return new ModelAndView();
	}

}
