package unnamed;

/** Takes the value of a click, such as the index of an answer-card item. */
public interface ValueConsumer<T> extends Callback<T> {
}
