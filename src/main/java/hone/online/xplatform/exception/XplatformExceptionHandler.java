/*
 * Turns an exception raised while serving an XPLATFORM client into a platform-format error reply
 * written straight to the servlet response. supports accepts a request only when the client info
 * recorded for it carries the XPLATFORM client type. handle then picks binary or XML encoding from
 * the recorded request type, writes ErrorCode -1 and the exception message as variables, and sends
 * them. Failures while building or sending the reply are rethrown as HoneException.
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
import hone.online.web.exception.handler.WebExceptionHandler;
import hone.online.xplatform.client.XplatformClientDetector;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XplatformExceptionHandler implements WebExceptionHandler {
	 
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Passed unchanged to PlatformResponse; if the setter is never called, null is passed.
	 */
	private String encoding;
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	@Override
	public boolean supports(HttpServletRequest request, Throwable e) {
		ClientInfo clientInfo = ClientUtils.getClientInfo(request);

		// The null check excludes requests that were never classified; a fresh ClientType is
		// compared, so a match depends on ClientType.equals comparing contents.
		if(clientInfo != null && clientInfo.getClientType().equals(new ClientType("XPLATFORM"))) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public void handle(HttpServletRequest request, HttpServletResponse response, Throwable e) {
		
		try {

			String platformType = "PlatformXml";
			// handle relies on supports having returned true, because clientInfo is dereferenced
			// without a null check.
			ClientInfo clientInfo = ClientUtils.getClientInfo(request);

			RequestType requestType = clientInfo.getRequestType();
			if (XplatformClientDetector.BINARY_REQUEST.equals(requestType)) {
				platformType = "PlatformBinary";
			}
			PlatformResponse platformResponse = new PlatformResponse(response.getOutputStream(), platformType, encoding);
			VariableList outVariableList = new VariableList();

			// -1 marks failure, against the 0 that XplatformView fills in on success.
			outVariableList.add("ErrorCode", -1);
			outVariableList.add("ErrorMsg", e.getMessage());

			PlatformData platformData = new PlatformData();
			platformData.setVariableList(outVariableList);
			platformData.setSaveType(1);
			// In debug mode the payload goes both to the logger and, as XML, to standard error.
			if (logger.isDebugEnabled()){
				Debugger debugger = new Debugger();
				logger.debug(debugger.detail(platformData));
				System.err.println(platformData.saveXml());
			}
			platformResponse.setData(platformData);

			platformResponse.sendData();
			
		} catch (IOException ioe) {
			throw new HoneException("Failed to make PlatformResponse", ioe);
		} catch (PlatformException pe) {
			throw new HoneException("Failed to send PlatformResponse", pe);
		}
		
	}

}
