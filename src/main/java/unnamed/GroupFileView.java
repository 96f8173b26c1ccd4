package unnamed;

import com.vallenix.android.im.timchat.model.GroupFile;

import java.util.List;

/**
 * The group file screen as GroupFilePresenter drives it. Level 0 is the top folder, 1 a sub folder.
 */
public interface GroupFileView {
    /** A page of files for the given level. */
    void showLevelFiles(List<GroupFile> files, int level);

    void setListLoading(int level, boolean enable);

    void bindLoadMoreListener();

    /** The level has no more pages. */
    void finishLoadMore();

    void showLoadingDialog();

    void hideLoadingDialog();

    void showUploadingDialog();

    void hideUploadingDialog();

    /** Something changed on the server; the shown level reloads from the start. */
    void resetList();

    void bindTitleBar();
}
