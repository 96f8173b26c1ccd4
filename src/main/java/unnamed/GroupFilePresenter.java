/*
 * Drives a GroupFileView through backend requests for a course's or group's files. Listing keeps
 * two levels, the top folder as level 0 and an open sub folder as level 1, each with its own
 * offset that a successful page advances; a page shorter than 15 ends paging. Create, delete and
 * upload each show a dialog, then on a confirmed success ask the view to reset its list, otherwise
 * toast.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.im.timchat.api.UploadFileApi;
import com.vallenix.android.im.timchat.model.GroupFile;
import com.vallenix.android.network.exception.ApiException;

import java.io.File;
import java.util.List;

/**
 * Loads and changes the files of a course or group through the backend: the top folder and one
 * sub folder, each paged by 15, plus creating folders, uploading and deleting.
 */
public class GroupFilePresenter {
    /**
     * Page size sent to the server and the threshold for the last page.
     */
    private static final int PAGE_SIZE = 15;

    private final FbActivity activity;
    private final GroupFileView view;
    private final String contentId;
    private final String contentType;
    /**
     * Offsets to ask for next, one per level; callers reset them before reloading a level from its
     * start.
     */
    private int topLevelOffset = 0;
    private int dirOffset = 0;

    public GroupFilePresenter(FbActivity activity, GroupFileView view, String contentId, String contentType) {
        this.activity = activity;
        this.view = view;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    public int getTopLevelOffset() {
        return topLevelOffset;
    }

    public int getDirOffset() {
        return dirOffset;
    }

    /**
     * Only clears the counter; nothing is reloaded until a load call follows.
     */
    public void resetTopLevelPaging() {
        topLevelOffset = 0;
    }

    public void resetDirPaging() {
        dirOffset = 0;
    }

    public void loadTopLevelFiles(final int offset) {
        view.setListLoading(0, true);
        new PagedListApi<RequestParams.EmptyParams, GroupFile>(
                ImApiUrls.getGroupFilesUrl(contentId, contentType, offset, PAGE_SIZE),
                RequestParams.EMPTY_FORM_INSTANCE) {
            @Override
            public GroupFile decodeItem(String content) {
                return GsonHolder.getLenientGson().fromJson(content, GroupFile.class);
            }

            @Override
            public void onSuccess(List<GroupFile> files) {
                super.onSuccess(files);
                // E.g. offset 15 with 15 files gives 30 and another page may follow; with 7 files
                // it gives 22 and paging ends. A null list leaves the offset at the requested one.
                topLevelOffset = offset + (files == null ? 0 : files.size());
                onPageLoaded(files, 0);
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(activity, "获取文件列表失败");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Loading for level 0 ends here, not in onSuccess or onFailed.
                view.setListLoading(0, false);
            }
        }.call(activity);
    }

    /**
     * All sub folders share one dirOffset, so the value left by one folder carries over until
     * resetDirPaging.
     */
    public void loadDirFiles(long dirId, final int offset) {
        view.setListLoading(1, true);
        new DirFilesListRequest(dirId, contentId, contentType, offset, PAGE_SIZE) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // The request hands back an untyped result, read here as a list of files.
                List<GroupFile> files = (List<GroupFile>) result;
                dirOffset = offset + (files == null ? 0 : files.size());
                onPageLoaded(files, 1);
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(activity, "获取文件列表失败");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                view.setListLoading(1, false);
            }
        }.call(activity);
    }

    /** A short page is the last one. */
    private void onPageLoaded(List<GroupFile> files, int level) {
        view.showLevelFiles(files, level);
        // A null list counts as a short page; a full page of exactly 15 rebinds load-more, so a
        // folder of 15 files takes one more, empty request to end.
        if (files == null || files.size() < PAGE_SIZE) {
            view.finishLoadMore();
        } else {
            view.bindLoadMoreListener();
        }
    }

    public void createDir(String name) {
        view.showLoadingDialog();
        new CreateDirRequest(name, contentId, contentType) {
            @Override
            public void onSuccess(Boolean result) {
                super.onSuccess(result);
                // A null or false result is a failure with the same toast as a request error.
                onChanged(result, "创建文件夹失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(activity, "创建文件夹失败");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                view.hideLoadingDialog();
            }
        }.call(activity);
    }

    public void deleteDir(long dirId) {
        view.showLoadingDialog();
        new DeleteDirRequest(dirId) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Cast to Boolean; onChanged treats null as failure.
                onChanged((Boolean) result, "删除失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(activity, "删除失败");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                view.hideLoadingDialog();
            }
        }.call(activity);
    }

    public void deleteFile(long fileId) {
        view.showLoadingDialog();
        new DeleteFileRequest(fileId) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                onChanged((Boolean) result, "删除失败");
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(activity, "删除失败");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                view.hideLoadingDialog();
            }
        }.call(activity);
    }

    /** Uploads into the folder, or into the top folder when dirId is -1. */
    public void uploadFile(long dirId, File file) {
        view.showUploadingDialog();
        UploadFileApi api = new UploadFileApi(dirId, contentId, contentType) {
            @Override
            protected void handleResult(ApiResult result) {
                // Success needs code 1 and data exactly Boolean.TRUE; anything else, including a
                // null result, shows the upload failure toast.
                onChanged(result != null && result.getCode() == 1
                        && Boolean.TRUE.equals(result.getData()), "上传失败");
            }

            @Override
            public void onFailed(ApiException e) {
                super.onFailed(e);
                UiHelper.showToast(activity, "上传失败");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                view.hideUploadingDialog();
            }
        };
        // The file is handed to the API before call starts the request.
        api.upload(file);
        api.call(activity);
    }

    private void onChanged(Boolean success, String failText) {
        // Boolean.TRUE.equals makes null count as failure.
        if (Boolean.TRUE.equals(success)) {
            view.resetList();
        } else {
            UiHelper.showToast(activity, failText);
        }
    }
}
