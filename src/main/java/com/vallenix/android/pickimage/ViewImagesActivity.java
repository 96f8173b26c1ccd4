/*
 * Full-screen pager over a list of images at route /moment/images/view, opening at initIndex with
 * a "current/total" title. The action parameter picks the title bar button: "delete" removes the
 * current page and redraws, "save" copies the current image to Downloads off the click handler,
 * and any other value hides the title bar. Back, including a tap on a page, returns the list with
 * RESULT_OK, which is how deletions reach ImagesGridFragment.
 */
package com.vallenix.android.pickimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.github.piasy.biv.view.BigImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

import unnamed.ArrayUtils;
import androidx.viewpager.widget.PagerAdapter;
import com.github.piasy.biv.BigImageViewer;
import unnamed.CollectionUtils;
import unnamed.FileUtils;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.NetworkCalls;
import unnamed.PickImageR;
import unnamed.ResultObserver;
import unnamed.ToastUtils;

@Route("/moment/images/view")
public class ViewImagesActivity extends BaseActivity {

    @RequestParam
    private ArrayList<Image> images;

    @RequestParam
    private int initIndex;

    @RequestParam
    private String action;

    @BindView
    TitleBar titleBar;

    @BindView
    ViewPager viewPager;

    @BindView
    CircleIndicator indicator;

    @BindView
    View emptyView;

    @Override
    public int getLayoutId() {
        return PickImageR.layout.pick_image_view_images_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BigImageViewer gets its Glide loader before any BigImageView is created by the pager.
        BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        titleBar.setVisibility(View.VISIBLE);
        if (TextUtils.equals(action, "delete")){
            titleBar.setRightImageRes(PickImageR.drawable.pick_image_image_delete);
            titleBar.setListener(new TitleBar.EmptyTitleBarListener(){
                @Override
                public void onRightClick() {
                    if (CollectionUtils.isEmpty(images)) {
                        return;
                    }
                    // Removing at the current index and then calling showImages with the same
                    // index works because showImages clamps it. With 3 images at index 2, deleting
                    // leaves 2 and shows index 1 as "2/2".
                    images.remove(viewPager.getCurrentItem());
                    showImages(images, viewPager.getCurrentItem());
                }
            });
        }else if (TextUtils.equals(action, "save")){
            titleBar.setRightImageRes(PickImageR.drawable.pick_image_download_bitmap);
            titleBar.setListener(new TitleBar.EmptyTitleBarListener(){
                @Override
                public void onRightClick() {
                    // Saves whatever page is showing when the button is tapped.
                    saveImage(images.get(viewPager.getCurrentItem()).getPath());
                }
            });
        }else {
            titleBar.setVisibility(View.GONE);
        }
        // showImages also handles a null or empty list, showing the empty view.
        showImages(images, initIndex);
    }

    private void showImages(List<Image> images, int currIndex){
        // With nothing to show, only the empty view and a fixed title stay visible.
        if (CollectionUtils.isEmpty(images)){
            titleBar.setTitle("照片");
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            return;
        }
        // The dot indicator only appears for two or more images.
        if (images.size() < 2){
            indicator.setVisibility(View.GONE);
        }else {
            indicator.setVisibility(View.VISIBLE);
        }
        emptyView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        // Keeps the index within range after a deletion; it is not checked against negative
        // values.
        currIndex = Math.min(currIndex, images.size() - 1);
        // Positions are 0-based, so the title shows the first of three as "1/3".
        titleBar.setTitle(String.format("%d/%d", currIndex + 1, images.size()));
        // A new adapter is set on each call, so the pages are rebuilt from the current list.
        viewPager.setAdapter(new ImagePagerAdapter(images));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleBar.setTitle(String.format("%d/%d", position + 1, images.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });
        indicator.setViewPager(viewPager);

        // Set after the adapter and indicator so the pager and the dots start on the same page.
        viewPager.setCurrentItem(currIndex);
    }

    @Override
    public void onBackPressed() {
        // The list goes back with RESULT_OK even if nothing was deleted.
        Intent intent = new Intent();
        intent.putExtra(Image.class.getName(), images);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    static class ImagePagerAdapter extends PagerAdapter {

        private final List<Image> images;

        private ImagePagerAdapter(List<Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Image image = images.get(position);
            View view;
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            // Paths ending in gif load through ImageLoader into a plain ImageView; all others go
            // to a BigImageView.
            if (!TextUtils.isEmpty(image.getPath()) && image.getPath().endsWith("gif")){
                ImageView imageView = new ImageView(container.getContext());
                view = imageView;
                view.setLayoutParams(layoutParams);
                ImageLoader.with(container).load(image.getPath())
                        .into(imageView);
            } else {
                BigImageView imageView = new BigImageView(container.getContext());
                view = imageView;
                view.setLayoutParams(layoutParams);
                imageView.showImage(Uri.parse(toFileUrl(image.getPath())));
            }
            container.addView(view);
            // Tapping a page runs the activity's back handling, which also sends the result.
            view.setOnClickListener(v -> finishActivity(container, v));
            return view;
        }

        private static void finishActivity(ViewGroup container, View v) {
            if (container.getContext() instanceof Activity){
                ((Activity)container.getContext()).onBackPressed();
            }
        }

        private String toFileUrl(String path) {
            if (!TextUtils.isEmpty(path) && path.startsWith("/")) {
                return String.format("file://%s", path);
            }
            return path;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Pages are recreated whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, as instantiateItem returns the view it adds.
            return view == object;
        }
    }

    private void saveImage(String path) {
        // Without write access this only starts the permission request; the save is not retried
        // afterwards.
        if (!requestWritePermission()){
            return;
        }
        // writeImageToDownloads is handed to NetworkCalls.requestAsync, and its Boolean reaches
        // onNext, and from there the toast.
        NetworkCalls.requestAsync(
                () -> writeImageToDownloads(path)
        ).subscribe(
                        new ResultObserver() {

                            @Override
                            public void onNext(Object o) {
                                showSaveResult((Boolean) o);
                            }

                            public void showSaveResult(Boolean o) {
                                super.onNext(o);
                                // A false result means the copy returned an empty path; a thrown
                                // exception reaches onError and gets the same failure toast.
                                ToastUtils.show(o ? "保存成功": "保存失败");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                ToastUtils.show("保存失败");
                            }
                        });
    }

    /**
     * Blocks on the Glide future until the file is available, so it must not run on the main
     * thread.
     */
    private Boolean writeImageToDownloads(String path) throws Exception {
        // Integer.MIN_VALUE for both sizes requests the original image size
        File src = ImageLoader.with(getActivity()).asFile()
                .load(path)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .submit().get();
        String ext = FileUtils.getExtension(path);
        // Without an extension the file is saved as jpg, e.g. "vallenix-123.jpg".
        ext = TextUtils.isEmpty(ext) ? "jpg": ext;
        // The name is vallenix-<current millis>.<ext>, so repeated saves of one image make
        // separate files.
        String fileName = String.format(Locale.CHINESE, "vallenix-%d.%s", System.currentTimeMillis(), ext);
        File dest = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName
        );
        String filePath = ImageUtils.copyToFile(src, dest);
        // Success is judged only by copyToFile returning a non-empty path.
        boolean succeed = !TextUtils.isEmpty(filePath);
        return succeed;
    }

    private boolean requestWritePermission(){
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                // Uses the same 1188 code, which onRequestPermissionsResult treats as the storage
                // request.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1188);
            }
        }
        return permissions.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults
    ) {
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 1188:
                // A denial shows a toast and closes the viewer; a grant changes nothing here, so
                // saving needs another tap.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在设置中开启存储权限,并重启应用", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
