/*
 * Shows a group's files in two levels: a top-level list and the contents of one directory opened
 * from it. The server call for listings, uploads, deletes and directory creation goes through
 * GroupFilePresenter, which calls back into the view methods here. The content id and type come
 * either from a lecture id passed in the intent or from the custom fields of an IM group. In group
 * mode only admins and owners get the add menu and the delete context menu. currentLevel and
 * currentDir are shared state that decide which list, adapter and paging every callback acts on.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.im.timchat.model.GroupFile;
import com.vallenix.android.im.timchat.ui.customview.BaseCommonDialogFragment;
import com.vallenix.android.im.timchat.utils.FileUtil;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ArrayUtils2;
import unnamed.CollectionUtils2;
import unnamed.GroupFilePresenter;
import unnamed.GroupFileView;
import unnamed.HeaderFooterAdapter;
import unnamed.LoadMoreListener;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.TimeFormatter;
import unnamed.UiHelper;

/**
 * 课程群文件管理页面
 */
public class GroupFileListActivity extends BaseActivity implements GroupFileView {

    /**
     * Maps a lowercase extension, with its leading dot, to an icon resource. bindItemView looks up
     * names exactly as written, so ".JPG" is not found and gets the unknown icon.
     */
    public static final HashMap<String, Integer> fileTypeIcons = new HashMap<>();

    static {
        fileTypeIcons.put(".jpg", R.mipmap.file_type_image);
        fileTypeIcons.put(".png", R.mipmap.file_type_image);
        fileTypeIcons.put(".jpeg", R.mipmap.file_type_image);
        fileTypeIcons.put(".bmp", R.mipmap.file_type_image);
        fileTypeIcons.put(".gif", R.mipmap.file_type_image);
        fileTypeIcons.put(".exif", R.mipmap.file_type_image);
        fileTypeIcons.put(".svg", R.mipmap.file_type_image);
        fileTypeIcons.put(".psd", R.mipmap.file_type_image);
        fileTypeIcons.put(".tiff", R.mipmap.file_type_image);
        fileTypeIcons.put(".pcx", R.mipmap.file_type_image);
        fileTypeIcons.put(".cdr", R.mipmap.file_type_image);
        fileTypeIcons.put(".raw", R.mipmap.file_type_image);
        fileTypeIcons.put(".eps", R.mipmap.file_type_image);
        fileTypeIcons.put(".tga", R.mipmap.file_type_image);

        fileTypeIcons.put(".avi", R.mipmap.file_type_video);
        fileTypeIcons.put(".mpeg", R.mipmap.file_type_video);
        fileTypeIcons.put(".mpg", R.mipmap.file_type_video);
        fileTypeIcons.put(".mpe", R.mipmap.file_type_video);
        fileTypeIcons.put(".mov", R.mipmap.file_type_video);
        fileTypeIcons.put(".rm", R.mipmap.file_type_video);
        fileTypeIcons.put(".rmvb", R.mipmap.file_type_video);
        fileTypeIcons.put(".wmv", R.mipmap.file_type_video);
        fileTypeIcons.put(".mp4", R.mipmap.file_type_video);
        fileTypeIcons.put(".3gp", R.mipmap.file_type_video);
        fileTypeIcons.put(".mkv", R.mipmap.file_type_video);
        fileTypeIcons.put(".flv", R.mipmap.file_type_video);
        fileTypeIcons.put(".flash", R.mipmap.file_type_video);
        fileTypeIcons.put(".f4v", R.mipmap.file_type_video);
        fileTypeIcons.put(".m4v", R.mipmap.file_type_video);
        fileTypeIcons.put(".dat", R.mipmap.file_type_video);
        fileTypeIcons.put(".ts", R.mipmap.file_type_video);
        fileTypeIcons.put(".mts", R.mipmap.file_type_video);
        fileTypeIcons.put(".vob", R.mipmap.file_type_video);
        fileTypeIcons.put(".asf", R.mipmap.file_type_video);
        fileTypeIcons.put(".asx", R.mipmap.file_type_video);

        fileTypeIcons.put(".mp3", R.mipmap.file_type_audio);
        fileTypeIcons.put(".wav", R.mipmap.file_type_audio);
        fileTypeIcons.put(".wma", R.mipmap.file_type_audio);
        fileTypeIcons.put(".ogg", R.mipmap.file_type_audio);
        fileTypeIcons.put(".real", R.mipmap.file_type_audio);
        fileTypeIcons.put(".ape", R.mipmap.file_type_audio);
        fileTypeIcons.put(".mid", R.mipmap.file_type_audio);
        fileTypeIcons.put(".aif", R.mipmap.file_type_audio);
        fileTypeIcons.put(".au", R.mipmap.file_type_audio);
        fileTypeIcons.put(".aif", R.mipmap.file_type_audio);
        fileTypeIcons.put(".voc", R.mipmap.file_type_audio);
        fileTypeIcons.put(".svx", R.mipmap.file_type_audio);

        fileTypeIcons.put(".doc", R.mipmap.file_type_word);
        fileTypeIcons.put(".docm", R.mipmap.file_type_word);
        fileTypeIcons.put(".docx", R.mipmap.file_type_word);
        fileTypeIcons.put(".dotx", R.mipmap.file_type_word);
        fileTypeIcons.put(".dotm", R.mipmap.file_type_word);
        fileTypeIcons.put(".pages", R.mipmap.file_type_word);
        fileTypeIcons.put(".wps", R.mipmap.file_type_word);
        fileTypeIcons.put(".wpt", R.mipmap.file_type_word);

        fileTypeIcons.put(".dps", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".dpt", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".key", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".ppt", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".pptx", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".pptm", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".ppsx", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".pptx", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".potx", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".potm", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".ppam", R.mipmap.file_type_ppt);
        fileTypeIcons.put(".ppsm", R.mipmap.file_type_ppt);

        fileTypeIcons.put(".xls", R.mipmap.file_type_excel);
        fileTypeIcons.put(".xlsx", R.mipmap.file_type_excel);
        fileTypeIcons.put(".xlsm", R.mipmap.file_type_excel);
        fileTypeIcons.put(".xltx", R.mipmap.file_type_excel);
        fileTypeIcons.put(".xltm", R.mipmap.file_type_excel);
        fileTypeIcons.put(".xlsb", R.mipmap.file_type_excel);
        fileTypeIcons.put(".xlam", R.mipmap.file_type_excel);
        fileTypeIcons.put(".numbers", R.mipmap.file_type_excel);

        fileTypeIcons.put(".pdf", R.mipmap.file_type_pdf);

        fileTypeIcons.put(".zip", R.mipmap.file_type_zip);
        fileTypeIcons.put(".7z", R.mipmap.file_type_zip);
        fileTypeIcons.put(".gzip", R.mipmap.file_type_zip);

        fileTypeIcons.put(".rar", R.mipmap.file_type_rar);
        fileTypeIcons.put(".arj", R.mipmap.file_type_rar);
        fileTypeIcons.put(".tar", R.mipmap.file_type_rar);
        fileTypeIcons.put(".jar", R.mipmap.file_type_rar);

        fileTypeIcons.put(".txt", R.mipmap.file_type_txt);
        // This is the fallback entry. bindItemView unboxes get(".unknown") directly, so removing
        // it would make the adapter throw on any unmatched name.
        fileTypeIcons.put(".unknown", R.mipmap.file_type_unknown);
    }

    /**
     * This page's presenter, made by initData. CreateDirDialog reaches it through its activity.
     */
    private GroupFilePresenter presenter;

    /**
     * Becomes true in handleSelfInfo only for the admin or owner role. It stays false in lecture
     * mode and when the self-info request fails.
     */
    private boolean isAdmin = false;
    /**
     * 当前层级，0表示在顶层，1表示在第二层
     */
    private int currentLevel = 0;
    /**
     * The directory opened from the top list. It is read by second-level loading, uploading,
     * titling and the load-more listener, so it must be set before the level switches to 1.
     * Clicking a top-level file sets it back to null.
     */
    private GroupFile currentDir = null;
    /**
     * An empty value selects lecture mode in both checkArguments and initData.
     */
    private String groupId;
    // 直接传参获取
    private String lectureId;
    /**
     * Together with contentType, this is handed to the presenter. In lecture mode it is the
     * lecture id with type "0". In group mode it is read from the group's custom fields.
     */
    private String contentId;
    private String contentType;
    private String trumanCourse;
    private String lectureName;

    private TitleBar titleBar;
    /**
     * Inflated once with no parent. showFiles re-attaches it as the only header after each
     * non-empty load.
     */
    private ViewGroup headerView;

    /**
     * A popup that holds the upload and create-directory entries. While it is visible, the title
     * bar's right icon shows the close image instead of the add image.
     */
    private ViewGroup addMenuView;

    private ViewGroup uploadFileView;
    private ViewGroup createDirView;
    private ViewGroup listContainer;
    private ListViewWithLoadMore topLevelList;
    private ListViewWithLoadMore secondLevelList;
    private FileListAdapter topLevelAdapter;
    private FileListAdapter secondLevelAdapter;

    /**
     * Passes -1 as the lecture id, so checkArguments then depends on a non-empty groupId.
     */
    public static void start(Activity activity, String groupId) {
        start(activity, groupId, -1, null, null);
    }

    public static void start(Activity activity, String groupId, long lectureId, String trumanCourse, String lectureName) {
        Intent intent = new Intent(activity, GroupFileListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("lectureId", lectureId);
        intent.putExtra("trumanCourse", trumanCourse);
        intent.putExtra("lectureName", lectureName);
        activity.startActivity(intent);
    }

    /**
     * The arguments are validated before any view work. initViews has to run before initData,
     * because initData hides addMenuView and registers the lists for context menus.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_file);

        if (!checkArguments()) {
            UiHelper.showToast(this, getString(R.string.illegal_operation));
            finish();
            return;
        }

        initViews();

        initData();
    }

    /**
     * Accepts a non-empty groupId on its own. Without one, it needs a lecture id of zero or more
     * plus a non-empty trumanCourse and lectureName. For example, no group, lecture 42, course "c"
     * and name "n" returns true. A missing lecture id reads as -1, so lectureId becomes the string
     * "-1".
     */
    private boolean checkArguments() {
        groupId = getIntent().getStringExtra("groupId");
        long lectureIdLong = getIntent().getLongExtra("lectureId", -1);
        lectureId = String.valueOf(lectureIdLong);
        if (StringUtils2.isEmpty(groupId) && lectureIdLong < 0) {
            return false;
        }

        if (!StringUtils2.isEmpty(groupId)) {
            return true;
        } else {
            trumanCourse = getIntent().getStringExtra("trumanCourse");
            lectureName = getIntent().getStringExtra("lectureName");
            return !(StringUtils2.isEmpty(trumanCourse) || StringUtils2.isEmpty(lectureName));
        }
    }

    /**
     * In lecture mode the presenter is built immediately, the add menu is hidden, and loading
     * starts at offset 0. In group mode two IM requests run independently. One decides the admin
     * UI, and the other supplies the content fields and only then builds the presenter.
     */
    private void initData() {
        if (StringUtils2.isEmpty(groupId)) {
            addMenuView.setVisibility(View.GONE);
            contentId = lectureId;
            contentType = "0";
            presenter = new GroupFilePresenter(this, this, contentId, contentType);
            presenter.loadTopLevelFiles(0);
            return;
        }
        TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                // If the user's role cannot be fetched, the page stays read-only.
                addMenuView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object o) {
                handleSelfInfo((TIMGroupSelfInfo) o);
            }

            private void handleSelfInfo(TIMGroupSelfInfo selfInfo) {
                isAdmin = selfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_ADMIN || selfInfo.getRole() == TIMGroupMemberRoleType.ROLE_TYPE_OWNER;
                if (isAdmin) {
                    // Only admins see the add icon. Only they get the title bar listener and
                    // long-press delete on both lists.
                    titleBar.setRightImageRes(R.mipmap.ic_add);
                    titleBar.setListener(titleBarListener);
                    registerForContextMenu(topLevelList);
                    registerForContextMenu(secondLevelList);
                } else {
                    addMenuView.setVisibility(View.GONE);
                }
            }
        });
        List<String> groupIds = new ArrayList<>();
        groupIds.add(groupId);
        // The group's custom fields arrive as byte arrays. Each one is turned into text with new
        // String(byte[]), which uses the platform default charset.
        TIMGroupManagerExt.getInstance().getGroupInfo(groupIds, new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                finish();
                UiHelper.showToast(GroupFileListActivity.this, getString(R.string.illegal_operation));
            }

            @Override
            public void onSuccess(Object o) {
                handleGroupDetail((List<TIMGroupDetailInfo>) o);
            }

            public void handleGroupDetail(List<TIMGroupDetailInfo> infos) {
                // The page closes unless the first group's custom map has non-empty ContentId,
                // ContentType and TrumanCourse entries.
                if (CollectionUtils2.isEmpty(infos) || CollectionUtils2.isEmpty(infos.get(0).getCustom())
                        || ArrayUtils2.isEmpty(infos.get(0).getCustom().get("ContentId"))
                        || ArrayUtils2.isEmpty(infos.get(0).getCustom().get("ContentType"))
                        || ArrayUtils2.isEmpty(infos.get(0).getCustom().get("TrumanCourse"))) {
                    UiHelper.showToast(GroupFileListActivity.this, getString(R.string.illegal_operation));
                    finish();
                    return;
                }
                contentId = new String(infos.get(0).getCustom().get("ContentId"));
                contentType = new String(infos.get(0).getCustom().get("ContentType"));
                trumanCourse = new String(infos.get(0).getCustom().get("TrumanCourse"));
                // The displayed name comes from ContentName for type "0" and from GroupName for
                // type "1". If the needed key is empty, the page closes. Any other type leaves
                // lectureName unchanged and goes on to build the presenter.
                switch (contentType) {
                    case "0":
                        if (ArrayUtils2.isEmpty(infos.get(0).getCustom().get("ContentName"))) {
                            UiHelper.showToast(GroupFileListActivity.this, getString(R.string.illegal_operation));
                            finish();
                            return;
                        }
                        lectureName = new String(infos.get(0).getCustom().get("ContentName"));
                        break;
                    case "1":
                        if (ArrayUtils2.isEmpty(infos.get(0).getCustom().get("GroupName"))) {
                            UiHelper.showToast(GroupFileListActivity.this, getString(R.string.illegal_operation));
                            finish();
                            return;
                        }
                        lectureName = new String(infos.get(0).getCustom().get("GroupName"));
                        break;
                }
                // The presenter is created only here, so no listing starts before the content id
                // and type are known.
                presenter = new GroupFilePresenter(GroupFileListActivity.this, GroupFileListActivity.this, contentId,
                        contentType);
                presenter.loadTopLevelFiles(0);
            }
        });
    }

    /**
     * Back from a directory returns to the top level without reloading it, because topLevelAdapter
     * still holds its items. Only the directory paging is reset. Returning true means the title
     * bar handles the event itself.
     */
    TitleBar.EmptyTitleBarListener titleBarListener = new TitleBar.EmptyTitleBarListener() {
        @Override
        public boolean onBackClick() {
            if (currentLevel == 1) {
                currentLevel = 0;
                presenter.resetDirPaging();
                titleBar.setTitle(getString(R.string.group_file));
                updateListVisibility();
                bindTitleBar();
            } else {
                finish();
            }
            return true;
        }

        // There are three cases. An open menu closes and the add icon is restored. At the top
        // level the menu opens with a close icon. Inside a directory the picker opens directly,
        // since directories can't be created there.
        @Override
        public void onRightClick() {
            if (addMenuView.getVisibility() == View.VISIBLE) {
                addMenuView.setVisibility(View.GONE);
                titleBar.setRightImageRes(R.mipmap.ic_add);
            } else if (currentLevel == 0) {
                addMenuView.setVisibility(View.VISIBLE);
                titleBar.setRightImageRes(R.mipmap.title_bar_close);
                // The click handlers are rebound every time the menu opens. Both use method
                // references to the listener's own private methods.
                uploadFileView.setOnClickListener(this::onUploadClick);
                createDirView.setOnClickListener(this::onCreateDirClick);
            } else {
                addMenuView.setVisibility(View.GONE);
                pickFile();
            }
        }

        private void onUploadClick(View view) {
            pickFile();
        }

        private void onCreateDirClick(View view) {
            showCreateDirDialog();
        }
    };

    /**
     * Any MIME type can be picked. Request code 100 must match the check in onActivityResult.
     */
    private void pickFile() {
        addMenuView.setVisibility(View.GONE);
        titleBar.setRightImageRes(R.mipmap.ic_add);
        Intent getFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getFileIntent.setType("*/*");
        startActivityForResult(getFileIntent, 100);
    }

    private void showCreateDirDialog() {
        addMenuView.setVisibility(View.GONE);
        titleBar.setRightImageRes(R.mipmap.ic_add);
        // The dialog is shown by class through the base activity's delegate. CreateDirDialog then
        // finds the presenter by casting its host activity.
        mContextDelegate.showDialog(CreateDirDialog.class);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        headerView = ((ViewGroup) View.inflate(this, R.layout.view_list_header, null));
        addMenuView = findViewById(R.id.add_group_file_menu);
        // Tapping the menu's own background closes it, the same way the right button does.
        addMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMenuView.setVisibility(View.GONE);
                titleBar.setRightImageRes(R.mipmap.ic_add);
            }
        });
        uploadFileView = findViewById(R.id.upload_file);
        createDirView = findViewById(R.id.create_dir);
        listContainer = findViewById(R.id.list_container);
        topLevelList = findViewById(R.id.top_level_list);
        topLevelAdapter = new FileListAdapter(this);
        topLevelList.setAdapter(topLevelAdapter);
        secondLevelList = findViewById(R.id.second_level_list);
        secondLevelAdapter = new FileListAdapter(this);
        secondLevelList.setAdapter(secondLevelAdapter);
        // Clicking a file opens OperateFileActivity with no parent directory. Clicking a directory
        // stores it and asks for its first page at offset 0. The visible level changes only later,
        // when the presenter calls showLevelFiles with level 1.
        topLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GroupFile groupFile = topLevelAdapter.getItem(i);
                if (!groupFile.isDir()) {
                    currentDir = null;
                    OperateFileActivity.start(GroupFileListActivity.this, trumanCourse, lectureName, null, groupFile);
                } else {
                    currentDir = groupFile;
                    presenter.loadDirFiles(currentDir.getId(), 0);
                }
            }
        });
        // Every second-level item is opened as a file, with currentDir as its parent.
        secondLevelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GroupFile groupFile = secondLevelAdapter.getItem(i);
                OperateFileActivity.start(GroupFileListActivity.this, trumanCourse, lectureName, currentDir, groupFile);
            }
        });
        // This runs at level 0 with an empty top adapter, so updateListVisibility also clears the
        // load-more view.
        updateListVisibility();
        titleBar.setTitle(getString(R.string.group_file));
    }

    /**
     * The menu is registered only for admins. Its single entry uses item id 1, which
     * onContextItemSelected checks.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 1, 0, getString(R.string.delete));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter is chosen by currentLevel, because both lists share this handler. The
        // position comes from the long-pressed row's menu info.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        GroupFile groupFile = null;
        if (currentLevel == 0) {
            groupFile = topLevelAdapter.getItem(adapterContextMenuInfo.position);
        } else {
            groupFile = secondLevelAdapter.getItem(adapterContextMenuInfo.position);
        }
        if (item.getItemId() == 1 && groupFile != null) {
            if (groupFile.isDir()) {
                presenter.deleteDir(groupFile.getId());
            } else {
                presenter.deleteFile(groupFile.getId());
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The picked URI is resolved to a local path through FileUtil. An empty path shows a toast and
     * uploads nothing. At the top level the directory id passed is -1. Otherwise it is the open
     * directory's id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String path = FileUtil.getFilePath(this, uri);
            if (StringUtils2.isEmpty(path)) {
                UiHelper.showToast(this, "文件不存在");
                return;
            }

            File file = new File(path);

            if (currentLevel == 0) {
                presenter.uploadFile(-1, file);
            } else {
                presenter.uploadFile(currentDir.getId(), file);
            }
        }
    }

    /**
     * The adapter is shared by both lists. It is an inner class so that it can use the activity's
     * icon map.
     */
    class FileListAdapter extends HeaderFooterAdapter<GroupFile> {

        public FileListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_group_file;
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, View parent, ViewGroup container) {
            return LayoutInflater.from(context).inflate(R.layout.item_group_file, null);
        }

        @Override
        public void bindItemView(int position, View itemView) {

            ImageView fileIcon = itemView.findViewById(R.id.file_icon);
            TextView fileName = itemView.findViewById(R.id.file_name);
            TextView updateTime = itemView.findViewById(R.id.update_time);
            ImageView rightArrow = itemView.findViewById(R.id.right_arrow);

            GroupFile groupFile = getItem(position);
            // Directories get the folder icon and a visible arrow. Files keep an invisible arrow,
            // so the rows stay the same width.
            if (groupFile.isDir()) {
                fileIcon.setImageResource(R.mipmap.ic_dir);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                if (!groupFile.getName().contains(".")) {
                    fileIcon.setImageResource(fileTypeIcons.get(".unknown").intValue());
                } else {
                    // The extension starts at the last dot. For example, "notes.v2.pdf" gives
                    // ".pdf", "Report.PDF" gives ".PDF" (unknown icon), and "file." gives "."
                    // (unknown icon).
                    String fileExtension = groupFile.getName().substring(groupFile.getName().lastIndexOf("."));
                    if (fileTypeIcons.containsKey(fileExtension)) {
                        fileIcon.setImageResource(fileTypeIcons.get(fileExtension).intValue());
                    } else {
                        fileIcon.setImageResource(fileTypeIcons.get(".unknown").intValue());
                    }
                }

                rightArrow.setVisibility(View.INVISIBLE);
            }
            fileName.setText(groupFile.getName());
            updateTime.setText(TimeFormatter.formatSmart(groupFile.getUpdatedTime()));
        }
    }


    /**
     * The presenter reports which level a page of files belongs to. When the level changes,
     * directory paging is reset and the lists are swapped. Entering level 1 also sets the
     * directory name as the title and empties the second list, so a new directory's first page
     * doesn't append to the previous one. Later pages at the same level are appended.
     */
    @Override
    public void showLevelFiles(List<GroupFile> groupFiles, int level) {
        if (level != currentLevel) {
            currentLevel = level;
            presenter.resetDirPaging();
            updateListVisibility();
            if (level == 1) {
                titleBar.setTitle(currentDir.getName());
                secondLevelAdapter.clearItems();
                secondLevelAdapter.notifyDataSetChanged();
            }
        }
        if (currentLevel == 0) {
            showFiles(groupFiles, topLevelAdapter);
        } else {
            showFiles(groupFiles, secondLevelAdapter);
        }
    }

    /**
     * New items are always appended, never replacing existing ones. If the adapter is still empty,
     * an empty view with a level-specific message is shown. Otherwise the header is cleared before
     * being added again, so repeated pages never stack duplicate headers.
     */
    public void showFiles(List<GroupFile> groupFiles, FileListAdapter adapter) {
        if (!CollectionUtils2.isEmpty(groupFiles)) {
            adapter.addItems(groupFiles);
        }
        if (adapter.getDataCount() == 0) {
            if (currentLevel == 0) {
                UiHelper.showEmptyView(listContainer, getString(R.string.group_file_none));
            } else {
                UiHelper.showEmptyView(listContainer, getString(R.string.dir_file_none));
            }
        } else {
            UiHelper.hideEmptyView(listContainer);
            adapter.notifyDataSetChanged();
            adapter.clearHeaders();
            adapter.addHeader(headerView);
        }
    }

    /**
     * Switching levels first hides any empty view left from the other list. At the top level,
     * fewer than 15 items, for example 8, removes the load-more view.
     */
    public void updateListVisibility() {
        UiHelper.hideEmptyView(listContainer);
        if (currentLevel == 0) {
            secondLevelList.setVisibility(View.GONE);
            topLevelList.setVisibility(View.VISIBLE);
            if (topLevelAdapter.getDataCount() < 15) {
                finishLoadMore();
            }
        } else {
            topLevelList.setVisibility(View.GONE);
            secondLevelList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The level is passed in by the caller rather than read from currentLevel, so a load can mark
     * the list it was started for.
     */
    @Override
    public void setListLoading(int level, boolean enable) {
        if (level == 0) {
            topLevelList.setLoading(enable);
        } else {
            secondLevelList.setLoading(enable);
        }
    }

    /**
     * Only the list for the current level gets a listener. Each request continues from the offset
     * the presenter tracks for that level. The directory listener reads currentDir when it fires.
     */
    @Override
    public void bindLoadMoreListener() {
        if (currentLevel == 0) {
            topLevelList.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    presenter.loadTopLevelFiles(presenter.getTopLevelOffset());
                }
            });
        } else {
            secondLevelList.setOnLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    presenter.loadDirFiles(currentDir.getId(), presenter.getDirOffset());
                }
            });
        }
    }

    @Override
    public void finishLoadMore() {
        if (currentLevel == 0) {
            topLevelList.clearLoadMoreView();
        } else {
            secondLevelList.clearLoadMoreView();
        }
    }

    /**
     * This uses the loading dialog defined by the base activity in the common package, not this
     * package's BaseActivity.
     */
    @Override
    public void showLoadingDialog() {
        mContextDelegate.showDialog(com.vallenix.android.base.activity.BaseActivity.LoadingDataDialog.class);
    }

    @Override
    public void hideLoadingDialog() {
        mContextDelegate.removeDialog(com.vallenix.android.base.activity.BaseActivity.LoadingDataDialog.class);
    }

    @Override
    public void showUploadingDialog() {
        mContextDelegate.showDialog(UploadingDialog.class);
    }

    @Override
    public void hideUploadingDialog() {
        mContextDelegate.removeDialog(UploadingDialog.class);
    }


    /**
     * Clears the current level's paging and items and then reloads from offset 0, so the list is
     * rebuilt rather than appended to. At level 1 this relies on currentDir still being set.
     */
    @Override
    public void resetList() {
        if (currentLevel == 0) {
            presenter.resetTopLevelPaging();
            topLevelAdapter.clearItems();
            topLevelAdapter.notifyDataSetChanged();
            presenter.loadTopLevelFiles(0);
        } else {
            presenter.resetDirPaging();
            secondLevelAdapter.clearItems();
            secondLevelAdapter.notifyDataSetChanged();
            presenter.loadDirFiles(currentDir.getId(), 0);
        }
    }

    /**
     * Puts this page's title bar listener back in place.
     */
    @Override
    public void bindTitleBar() {
        titleBar.setListener(titleBarListener);
    }

    /**
     * The hardware back button follows the same rules as the title bar's back click.
     */
    @Override
    public void onBackPressed() {
        if (currentLevel == 0) {
            finish();
        } else {
            currentLevel = 0;
            presenter.resetDirPaging();
            titleBar.setTitle(getString(R.string.group_file));
            updateListVisibility();
            bindTitleBar();
        }
    }

    public static class UploadingDialog extends FbProgressDialogFragment {
        @Override
        public String getLoadingMessage() {
            return "正在上传";
        }
    }

    /**
     * A static dialog, so it holds no reference to the activity. It reaches the presenter by
     * casting getFbActivity(), which assumes it is hosted by GroupFileListActivity.
     */
    public static class CreateDirDialog extends BaseCommonDialogFragment {

        private EditText nameEditText;

        @Override
        public Dialog createDialog() {
            return new Dialog(getFbActivity(), android.R.style.Theme_Dialog);
        }

        @Override
        public void fillDialog(Dialog dialog) {
            // The EditText comes from the layout named in getLayoutId, which the base dialog
            // inflates.
            nameEditText = dialog.findViewById(R.id.edit_dir_name);
        }

        @Override
        public void onPositiveClick() {
            String dirName = nameEditText.getText().toString();
            // Empty or whitespace-only names show a toast and keep the dialog open.
            if (StringUtils2.isBlank(dirName)) {
                UiHelper.showToast(getFbActivity(), "请输入新文件夹名称");
                return;
            }
            // The dialog closes before the create request starts. The trimmed check above does not
            // trim the name that is sent.
            dismiss();
            ((GroupFileListActivity) getFbActivity()).presenter.createDir(dirName);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_create_new_dir;
        }

        @Override
        public String getPositiveText() {
            return "创建";
        }

        @Override
        public String getNegativeText() {
            return "取消";
        }
    }
}
