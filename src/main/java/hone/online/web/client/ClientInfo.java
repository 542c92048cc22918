/*
 * Holds in final fields what a detector found for one request: the client type, the request form,
 * and the response type whose name the view name translator returns as the view name.
 */
package hone.online.web.client;

/**
 * What a client detector found of a request's client.
 */
public class ClientInfo {

	private final ClientType clientType;

	private final RequestType requestType;

	private final ResponseType responseType;

	public ClientInfo(ClientType clientType, RequestType requestType, ResponseType responseType) {
		this.clientType = clientType;
		this.requestType = requestType;
		this.responseType = responseType;
	}

	public ClientType getClientType() {
		return clientType;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public ResponseType getResponseType() {
		return responseType;
	}
}
