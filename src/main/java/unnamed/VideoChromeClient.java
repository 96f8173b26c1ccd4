package unnamed;

/** The chrome client of the article page: full-screen video through a VideoHelper. */
public class VideoChromeClient extends CustomChromeClient {

    public void setVideoHelper(VideoHelper videoHelper) {
        setFullScreenHelper(videoHelper);
    }
}
