package unnamed;

/** The quiz list loader id, under the name the plain quiz selection uses. */
public class QuizLoaderProvider extends LoaderIds {

    private static final QuizLoaderProvider INSTANCE = new QuizLoaderProvider();

    public static QuizLoaderProvider getInstance() {
        return INSTANCE;
    }
}
