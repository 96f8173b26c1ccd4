package unnamed;

/** Told the index of the option clicked on a solution answer card. */
public interface OptionCallback extends Callback<Integer> {
}
