package unnamed;

/**
 * Stand-in: the type of the math runtime checks library (native in the product); the service only
 * keeps it. Implemented by the stand-in DefaultMathRuntimeChecks.
 */
public interface MathChecks {
}
