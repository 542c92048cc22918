package hone.core.util;

public abstract class StringUtils {

	/**
	 * "USER_NAME" and "user_name" give "userName". A name with no '_' that holds a lowercase letter
	 * is taken as camel case already and returned as it is; any other is lowercased first.
	 */
	public static String camelize(String name) {
		if (name.indexOf('_') < 0 && !name.equals(name.toUpperCase())) {
			return name;
		}
		StringBuilder result = new StringBuilder();
		boolean upper = false;
		for (char ch : name.toLowerCase().toCharArray()) {
			if (ch == '_') {
				upper = result.length() > 0;
			} else {
				result.append(upper ? Character.toUpperCase(ch) : ch);
				upper = false;
			}
		}
		return result.toString();
	}
}
