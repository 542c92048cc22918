package hone.online.web.client;

/**
 * The form of a client's request.
 */
public class RequestType extends NamedType {

	public RequestType(String name) {
		super(name);
	}
}
