package unnamed;

/** The loader id under which the quiz selection screens load their quiz lists. */
public class LoaderIds {

    private static final int QUIZ_LIST_LOADER_ID = 1;

    private static final LoaderIds INSTANCE = new LoaderIds();

    public static LoaderIds getInstance() {
        return INSTANCE;
    }

    public int getLoaderId() {
        return QUIZ_LIST_LOADER_ID;
    }
}
