package hone.online.web.bind.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;

/**
 * Binds a handler method parameter from the client's data.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Bind {

	/** The DataSet id, with ":ins", ":upd" or ":del" for those rows of a List; "var" for the variables. */
	String id() default "var";

	/** The element type of a List parameter. */
	Class<?> type() default Map.class;
}
