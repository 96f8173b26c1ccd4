package unnamed;

/**
 * The static event logging of Statistics2 under the name some callers use.
 */
public abstract class StatLogger3 extends Statistics2 {
}
