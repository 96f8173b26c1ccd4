/*
 * Holds the callbacks a post view invokes for edit, forward, report, an extra action, detail,
 * image viewing and opening a user's home page. The Builder collects them, and binding to an
 * Activity or Fragment fills in route-based defaults for forward, detail, image viewing and home.
 * Edit, report and action stay null unless they were set. Each default builds an ApiRequest and
 * sends it through Router from the host, returning whether routing succeeded.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * ====================================================================
 * PostActionMenu 总结
 * ====================================================================
 * 定位：构建器模式，保存帖子相关操作的回调
 *
 * 设计：
 * 1. 链式调用设置各个回调
 * 2. 支持Activity和Fragment两种宿主
 * 3. 未设置时为转发、详情、查看图片、打开主页提供默认路由实现
 */
public class PostActionMenu {

    /**
     * Every callback returns a Boolean, and the defaults return the Router result. A callback that
     * was never set and has no default is null.
     */
    public final Transformer<Post, Boolean> onEdit;

    public final Transformer<Post, Boolean> onForward;

    public final Transformer<Post, Boolean> onAction;

    public final Transformer<Post, Boolean> onReport;

    /**
     * Receives the post and the index of the tapped image.
     */
    public final IntPairCallback<Post, Integer, Boolean> onImagesView;

    public final Transformer<Post, Boolean> onDetail;

    /**
     * Receives the target user id rather than a post.
     */
    public final Transformer<Long, Boolean> onHomeOpen;

    /**
     * 私有构造器，通过Builder创建实例
     */
    private PostActionMenu(Transformer<Post, Boolean> onReport, Transformer<Post, Boolean> onEdit,
                           Transformer<Post, Boolean> onForward, Transformer<Post, Boolean> onAction,
                           Transformer<Post, Boolean> onDetail, Transformer<Long, Boolean> onHomeOpen,
                           IntPairCallback<Post, Integer, Boolean> onImagesView) {
        this.onReport = onReport;
        this.onEdit = onEdit;
        this.onForward = onForward;
        this.onAction = onAction;
        this.onDetail = onDetail;
        this.onHomeOpen = onHomeOpen;
        this.onImagesView = onImagesView;
    }


    /**
     * Builder模式：构建PostActionMenu
     */
    public static class Builder {

        /**
         * These start null, and create installs a default only into those that are still null.
         */
        private Transformer<Post, Boolean> onEdit;

        private Transformer<Post, Boolean> onReport;

        private Transformer<Post, Boolean> onForward;

        private IntPairCallback<Post, Integer, Boolean> onImagesView;

        private Transformer<Post, Boolean> onDetail;

        private Transformer<Long, Boolean> onHomeOpen;

        private Transformer<Post, Boolean> onAction;

        /**
         * Each setter returns the builder so calls can be chained, and setting a callback stops
         * create from installing its default.
         */
        public Builder setOnReport(Transformer<Post, Boolean> onReport) {
            this.onReport = onReport;
            return this;
        }

        public Builder setOnEdit(Transformer<Post, Boolean> onEdit) {
            this.onEdit = onEdit;
            return this;
        }

        public Builder setOnForward(Transformer<Post, Boolean> onForward) {
            this.onForward = onForward;
            return this;
        }

        public Builder setOnAction(Transformer<Post, Boolean> onAction) {
            this.onAction = onAction;
            return this;
        }

        public Builder setOnDetail(Transformer<Post, Boolean> onDetail) {
            this.onDetail = onDetail;
            return this;
        }

        public Builder setOnHomeOpen(Transformer<Long, Boolean> onHomeOpen) {
            this.onHomeOpen = onHomeOpen;
            return this;
        }

        public Builder setOnImagesView(IntPairCallback<Post, Integer, Boolean> onImagesView) {
            this.onImagesView = onImagesView;
            return this;
        }

        /**
         * 绑定到Activity，创建帖子菜单
         *
         * @param activity Activity宿主
         * @return PostActionMenu实例
         */
        public PostActionMenu bindToActivity(Activity activity) {
            // Passing null skips every default, so callbacks that were never set stay null.
            return create(activity);
        }

        /**
         * 绑定到Fragment，创建帖子菜单
         *
         * @param fragment Fragment宿主
         * @return PostActionMenu实例
         */
        public PostActionMenu bindToFragment(Fragment fragment) {
            // Same as bindToActivity, except the defaults route through the Fragment.
            return create(fragment);
        }

        /**
         * 核心创建方法：
         * 宿主不为空时，为未设置的转发、详情、查看图片、打开主页回调提供默认路由实现
         */
        private PostActionMenu create(Object host) {
            // 默认转发操作
            if (host != null && onForward == null) {
                // Defaults are written into the builder's own fields. A later bind on the same
                // builder therefore finds them non-null and keeps the lambdas that captured the
                // first host.
                onForward = post -> forwardPost(host, post);
            }
            // 默认详情操作：打开帖子详情页
            if (host != null && onDetail == null) {
                onDetail = post -> openPostDetail(host, post);
            }
            // 默认图片浏览：打开图片浏览页
            if (host != null && onImagesView == null) {
                onImagesView = (post, pos) -> viewPostImages(host, post, pos);
            }
            // 默认主页：打开用户主页
            if (host != null && onHomeOpen == null) {
                onHomeOpen = userId -> openHome(host, userId);
            }
            // Arguments follow the constructor's order, with report first, not the order of the
            // builder's fields.
            return new PostActionMenu(onReport, onEdit, onForward, onAction, onDetail, onHomeOpen, onImagesView);
        }

        /**
         * 转发帖子：路由到转发页面
         * 路径: "/moment/post/forward"
         */
        private Boolean forwardPost(Object host, Post post) {
            ApiRequest request = new ApiRequest.Builder().setUrl("/moment/post/forward")
                    .setType(1970)
                    .addParam("post", post)
                    .build();
            return dispatchRoute(host, request);
        }

        /**
         * 打开帖子详情：路由到详情页
         * 路径: "/moment/post/detail/{id}"
         */
        private Boolean openPostDetail(Object host, Post post) {
            // The id is formatted with ASCII digits regardless of the device locale.
            ApiRequest request = new ApiRequest.Builder().setUrl(String.format(Locale.ROOT,
                    "/moment/post/detail/%d",
                    post.getId())).setType(1992).build();
            // For a post with id 42, the path built above is /moment/post/detail/42, sent with
            // type 1992.
            return dispatchRoute(host, request);
        }

        /**
         * 查看帖子图片：
         * 1. 转换URL字符串列表为Image对象列表
         * 2. 路由到图片浏览页
         */
        private Boolean viewPostImages(Object host, Post post, Integer pos) {
            // The post's image URLs become Image objects that hold only the path. The request then
            // matches the one ImageGridAdapter builds, with pos as the starting index.
            List<Image> images = new LinkedList<>();
            for (String url : post.getImgUrls()) {
                Image img = new Image();
                img.setPath(url);
                images.add(img);
            }
            // 使用/moment/images/view路由，显示图片浏览页
            ApiRequest request = new ApiRequest.Builder().setUrl("/moment/images/view")
                    .addParam("initIndex", pos)
                    .addParam("images", images)
                    .addParam("action", "save")
                    .setType(1902)
                    .build();
            return dispatchRoute(host, request);
        }

        /**
         * 打开用户主页：路由到主页
         * 路径: "/moment/home/{userId}"
         */
        private Boolean openHome(Object host, Long id) {
            // The id is appended directly to the path, so user 7 gives /moment/home/7.
            ApiRequest request = new ApiRequest.Builder().setUrl("/moment/home/" + id).setType(2002).build();
            return dispatchRoute(host, request);
        }

        /**
         * 根据宿主类型分发路由请求
         * - Activity：以Context发起
         * - Fragment：以Fragment发起
         * - 其他：返回false
         */
        private boolean dispatchRoute(Object host, ApiRequest request) {
            // An Activity routes through the Context overload and a Fragment through
            // routeFromFragment. Any other host returns false without routing.
            if (host instanceof Activity) {
                return Router.getInstance().route((Context) host, request);
            } else if (host instanceof Fragment) {
                return Router.getInstance().routeFromFragment((Fragment) host, request);
            } else {
                return false;
            }
        }
    }
}
