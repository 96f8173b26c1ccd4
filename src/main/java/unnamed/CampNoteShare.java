/*
 * Prepares a note's images for sharing and then opens a quiet post-creation request. In a
 * background call, the note's stored images and the locally held images are merged index by index.
 * Any remaining http paths are downloaded to local files. The resulting list of paths is handed,
 * on the main thread, to a routed API request together with the note text, a course link and a
 * topic built from the stage.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.training_camp.summary.note.CampNote;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class CampNoteShare {
    public static void share(Context context, CampNote note, String prefix, int courseId, List<Image> images, String stage) {
        NetworkCalls.requestAsync(
                () -> collectImages(note, prefix, images)
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultObserver<List>() {
            @Override
            public void onNext(List list) {
                // 创建发送动态请求
                super.onNext(list);
                List<String> urls = list;
                Router.getInstance().open(context, new ApiRequest.Builder()
                        .setUrl("/moment/post/create/quiet")
                        .addParam("text", note.getContent())
                        .addParam("linkText", "突破70分新手特训营")
                        .addParam("link", String.format(Locale.ROOT, "/%s/trainingCamp/home?courseId=%d", prefix, courseId))
                        .addParam("topic", "特训营" + (TextUtils.isEmpty(stage) ? "" : String.format(Locale.getDefault(), "-%s", stage)))
                        .addParam("images", urls)
                        .setType(111)
                        .build());
            }
        });
    }

    /**
     * 组合需要上传的图片
     */
    private static List collectImages(CampNote note, String prefix, List<Image> paths) throws Exception {
        List<Image> images = note.getImages(prefix);
        return downloadRemoteImages(mergeImagePaths(images, paths));
    }

    /**
     * 下载远程图片到本地
     */
    private static List<String> downloadRemoteImages(List<String> paths) throws ExecutionException, InterruptedException {
        // An empty input is returned unchanged, without touching the loader.
        if (CollectionUtils.isEmpty(paths)) {
            return paths;
        }
        List<String> list = new LinkedList<>();
        for (String path : paths) {
            // Paths that do not start with http count as already local and keep their place, so
            // the output order matches the input.
            if (!path.startsWith("http")) {
                list.add(path);
                continue;
            }
            // get() waits for each download to finish, one after another, which is why this runs
            // inside the requestAsync callable and not in the subscriber.
            File file = ImageLoader.with(Utils.getApp())
                    .asFile()
                    .load(path)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            list.add(file.getAbsolutePath());
        }
        return list;
    }

    /**
     * 将已经提交过的图片和未提交过的图片合并
     */
    private static List<String> mergeImagePaths(List<Image> imagesFromNote, List<Image> localImages) {
        // If the local list is empty, nothing is shared; if the note has no images, the local paths are kept.
        if (CollectionUtils.isEmpty(localImages)) {
            return Collections.emptyList();
        }
        if (CollectionUtils.isEmpty(imagesFromNote)) {
            List<String> localPaths = new LinkedList<>();
            for (Image image : localImages) {
                localPaths.add(image.getPath());
            }
            return localPaths;
        }
        List<String> paths = new LinkedList<>();
        // Only the first min(local, note) entries are walked, so extra entries in the longer list
        // are dropped. At each index a local file path wins; otherwise the note's path at the same
        // index is used.
        for (int i = 0; i < localImages.size() && i < imagesFromNote.size(); i++) {
            String localPath = localImages.get(i).getPath();
            String remotePath = imagesFromNote.get(i).getPath();
            if (!localPath.startsWith("http")) {
                paths.add(localPath);
            } else {
                paths.add(remotePath);
            }
        }
        return paths;
    }
}
