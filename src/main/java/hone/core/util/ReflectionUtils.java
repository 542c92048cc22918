package hone.core.util;

/**
 * Spring's ReflectionUtils under hone's name.
 */
public abstract class ReflectionUtils extends org.springframework.util.ReflectionUtils {
}
