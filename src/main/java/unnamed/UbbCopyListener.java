/*
 * Handles text selection in a UbbView by showing a popup with copy and note actions. Each
 * selection change dismisses the current CopyMenu and shows a new one at the selection boundaries,
 * and the start of a new selection only dismisses it. Copy puts the selected text on the
 * clipboard. Note opens a note edit route for the stored prefix and note id, with the selected
 * text attached. Both actions close the popup and clear the selection.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;

import java.util.List;

public class UbbCopyListener implements UbbView.SelectDelegate {

    private String prefix;
    private long noteId;
    /**
     * The menu currently on screen, if any, which each selection change replaces.
     */
    CopyMenu copyMenu;

    public UbbCopyListener(String prefix, long noteId) {
        this.prefix = prefix;
        this.noteId = noteId;
    }

    /**
     * 选中框发生改变时回调
     */
    @Override
    public void onSelectChange(UbbView view, SelectInfo selectInfo, List<Rect> boundaries) {
        // The previous popup is closed before a new one is made, so this listener keeps only one
        // copy menu on screen.
        if (copyMenu != null) {
            copyMenu.dismiss();
        }

        copyMenu = new CopyMenu(view, prefix, noteId);
        copyMenu.show(boundaries);
    }

    /**
     * 选中框开始改变时回调
     */
    @Override
    public void onSelectStart(UbbView view) {
        // Nulling the field here leaves a later onSelectChange with nothing to dismiss.
        if (copyMenu != null) {
            copyMenu.dismiss();
            copyMenu = null;
        }
    }

    /**
     * 点击mark后回调
     */
    @Override
    public void onMarkClick(UbbView view, IntRange range, List<Rect> boundaries) {

    }

    /**
     * 选中文字后弹出的“复制”和“笔记”菜单
     */
    public static class CopyMenu {
        private UbbView ubbView;
        private PopupMenu popupMenu;
        private String prefix;
        private long noteId;

        public CopyMenu(UbbView view, String gwyPrefix, long noteId) {
            this.ubbView = view;
            this.prefix = gwyPrefix;
            this.noteId = noteId;
        }

        /**
         * 显示复制菜单
         */
        public void show(List<Rect> rects) {
            Context context = this.ubbView.getContext();

            // The view's context is cast to Activity, so the UbbView must sit in an Activity
            // context.
            this.popupMenu = new PopupMenu((Activity) context);

            //菜单布局
            View copyView = LayoutInflater.from(context).inflate(R.layout.solution_ubb_copy_view, null);
            this.popupMenu.setContent(copyView);

            // 点击“复制”调用onCopy方法，并传入context
            View button = copyView.findViewById(R.id.solution_ubb_copy);
            button.setOnClickListener((view) -> onCopy(context, view));

            // 点击“笔记”调用onNote方法，并传入context
            button = copyView.findViewById(R.id.solution_ubb_note);
            button.setOnClickListener((view) -> onNote(context, view));

            //展示
            this.popupMenu.showAtRects(rects);
        }

        /**
         * 把选中的文本保存到粘贴板
         */
        private void onCopy(Context context, View view) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the selected text is stored.
            ClipData clip = ClipData.newPlainText("", this.ubbView.getSelectText());
            clipboard.setPrimaryClip(clip);

            ToastUtils.show("已复制");

            // Closes the popup and clears the selection after copying, in the same order onNote
            // uses.
            this.dismiss();
            this.ubbView.clearSelection();
        }

        /**
         * 跳转到笔记编辑页面
         */
        private void onNote(Context context, View view) {
            //取选中数据
            String text = this.ubbView.getSelectText();

            //跳转
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl(String.format("/%s/note/edit/%s", this.prefix, this.noteId))
                    .addParam("note_append", text)
                    .setType(2000)
                    .build();
            // For example, prefix "abc" and note id 7 give /abc/note/edit/7, with the selected
            // text in the note_append parameter.
            Router.getInstance().open(context, request);

            this.dismiss();
            this.ubbView.clearSelection();
        }

        /**
         * 关闭菜单，点击"复制"和"笔记"时要立马关闭
         */
        public void dismiss() {
            // Does nothing if show was never called.
            if (this.popupMenu != null) {
                this.popupMenu.dismiss();
            }
        }
    }
}
