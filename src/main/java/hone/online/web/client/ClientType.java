package hone.online.web.client;

/**
 * The kind of client, such as XPLATFORM.
 */
public class ClientType extends NamedType {

	public ClientType(String name) {
		super(name);
	}
}
