package annotations;

/**
 * Marks a class that is created by name (from an intent extra or a preference XML), not by code.
 */
public @interface UsedByReflection {
}
