package hone.online.web.client;

/**
 * The form of the reply a client gets: the name of the view that writes it.
 */
public class ResponseType extends NamedType {

	public ResponseType(String name) {
		super(name);
	}
}
