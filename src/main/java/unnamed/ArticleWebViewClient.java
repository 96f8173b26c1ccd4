package unnamed;

import android.content.Context;

/** The article page's web client: links go to the url handler first. */
public class ArticleWebViewClient extends CustomWebViewClient {

    public ArticleWebViewClient(Context context) {
        super(context);
    }

    public void setUrlHandler(Transformer<String, Boolean> urlHandler) {
        setUrlInterceptor(urlHandler);
    }
}
