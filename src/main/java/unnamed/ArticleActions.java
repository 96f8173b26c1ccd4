/*
 * Defines a bundle of five article callbacks, each of which takes an Article and returns a
 * Boolean, plus a builder that assembles them. Callers set any of the actions on the builder and
 * then call build or buildWithFragment. When a host is supplied, any unset detail and column-list
 * actions get default versions. These defaults build an ApiRequest and hand it to the Router
 * singleton, using the host as the navigation context. The resulting ArticleActions exposes the
 * callbacks as public final fields, and any of them may be null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.moment.article.model.Article;

import java.util.Locale;

public class ArticleActions {

    public static class ArticleActionsBuilder {

        private Transformer<Article, Boolean> primaryAction;
        private Transformer<Article, Boolean> secondaryAction;
        private Transformer<Article, Boolean> tertiaryAction;

        private Transformer<Article, Boolean> openDetailAction;
        private Transformer<Article, Boolean> openColumnListAction;

        public ArticleActionsBuilder setPrimaryAction(Transformer<Article, Boolean> action) {
            primaryAction = action;
            return this;
        }

        public ArticleActionsBuilder setSecondaryAction(Transformer<Article, Boolean> action) {
            secondaryAction = action;
            return this;
        }

        public ArticleActionsBuilder setTertiaryAction(Transformer<Article, Boolean> action) {
            tertiaryAction = action;
            return this;
        }

        public ArticleActionsBuilder setOpenDetailAction(Transformer<Article, Boolean> action) {
            openDetailAction = action;
            return this;
        }

        public ArticleActionsBuilder setOpenColumnListAction(Transformer<Article, Boolean> action) {
            openColumnListAction = action;
            return this;
        }

        /**
         * With no host, no defaults are filled in, so openDetailAction and openColumnListAction
         * stay null unless they were set explicitly.
         */
        public ArticleActions build() {
            return buildWithFragment(null);
        }

        /**
         * A null fragment behaves exactly like build().
         */
        public ArticleActions buildWithFragment(Fragment fragment) {
            return buildWithHost(fragment);
        }

        /**
         * The defaults are written back into the builder's own fields. A second build from the
         * same builder therefore keeps the lambdas bound to the first host instead of creating new
         * ones.
         */
        private ArticleActions buildWithHost(Object host) {
            if (host != null && openDetailAction == null) {
                openDetailAction = article -> openDetail(host, article);
            }
            if (host != null && openColumnListAction == null) {
                openColumnListAction = article -> openColumnList(host, article);
            }
            return new ArticleActions(
                    primaryAction,
                    secondaryAction,
                    tertiaryAction,
                    openDetailAction,
                    openColumnListAction
            );
        }

        /**
         * The article id is formatted with %s under the default locale, giving a path like
         * "/moment/article/detail/42" for id 42.
         */
        private Boolean openDetail(Object host, Article article) {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl(String.format(Locale.getDefault(), "/moment/article/detail/%s", article.getId()))
                    .setType(1991)
                    .build();
            return openRoute(host, request);
        }

        /**
         * The column id is taken from article.getSourceInfo(), so the article must carry source
         * info or this call throws NullPointerException.
         */
        private Boolean openColumnList(Object host, Article article) {
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl("/moment/column/article_list/page")
                    .addParam("sourceId", article.getSourceInfo().getId())
                    .setType(2001)
                    .build();
            return openRoute(host, request);
        }

        /**
         * Activity is tested before Fragment, and any other host type returns false without
         * navigating.
         */
        private boolean openRoute(Object host, ApiRequest request) {
            if (host instanceof Activity) {
                return Router.getInstance().open((Context) host, request);
            } else if (host instanceof Fragment) {
                return Router.getInstance().open((Fragment) host, request);
            }
            return false;
        }
    }

    /**
     * Each field holds whatever the builder had at build time and may be null, so callers must
     * check before invoking.
     */
    public final Transformer<Article, Boolean> primaryAction;
    public final Transformer<Article, Boolean> secondaryAction;
    public final Transformer<Article, Boolean> tertiaryAction;
    public final Transformer<Article, Boolean> openDetailAction;
    public final Transformer<Article, Boolean> openColumnListAction;

    private ArticleActions(Transformer<Article, Boolean> primaryAction, Transformer<Article, Boolean> secondaryAction, Transformer<Article, Boolean> tertiaryAction, Transformer<Article, Boolean> openDetailAction, Transformer<Article, Boolean> openColumnListAction) {
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
        this.openDetailAction = openDetailAction;
        this.openColumnListAction = openColumnListAction;
    }
}
