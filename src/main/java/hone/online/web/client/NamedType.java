package hone.online.web.client;

/**
 * A type known by its name: two of the same class are equal when their names are.
 */
public abstract class NamedType {

	private final String name;

	protected NamedType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && name.equals(((NamedType) obj).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
