/*
 * Hosts the image picker at route /moment/images/pick and owns the selection that its fragments
 * read and change through AlbumLoader.ImageSelection. It starts with the read storage check and
 * adds the album list only once access is granted, now or in the permission result. The selection
 * is renumbered from 1 after every change, and finishWithResult returns it with RESULT_OK under
 * the Image class name key.
 */
package com.vallenix.android.pickimage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumLoader;
import unnamed.ArrayUtils;
import unnamed.CollectionUtils;

@Route("/moment/images/pick")
public class PickImagesActivity extends BaseActivity implements AlbumLoader.ImageSelection {

    @RequestParam
    private int maxImagesCount;

    @RequestParam
    private ArrayList<Image> images;

    @Override
    public int getLayoutId() {
        // Returns 0 because all content comes from fragments added to android.R.id.content.
        return 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(requestReadPermission()) {
            showAlbums();
        }
    }

    private void showAlbums() {
        // A missing or non-positive limit defaults to 9 images.
        maxImagesCount = maxImagesCount <= 0? 9: maxImagesCount;
        // The selection is never null after this, which setImages, addImage and isMultiSelect
        // depend on.
        if (images == null){
            images = new ArrayList<>();
        }
        // The tag check stops a second AlbumsFragment being added when the fragment manager
        // already holds one.
        if (getSupportFragmentManager().findFragmentByTag(AlbumsFragment.class.getName()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(
                            android.R.id.content,
                            new AlbumsFragment(),
                            AlbumsFragment.class.getName()
                    ).commit();
        }
    }

    void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(Image.class.getName(), images);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setImages(List<Image> images) {
        // A non-empty list is copied; null or empty clears the current selection instead.
        if (CollectionUtils.isNotEmpty(images)){
            this.images = new ArrayList<>(images);
        }else {
            this.images.clear();
        }
        for (int i = 0; i < this.images.size(); i++) {
            this.images.get(i).setIndex(i+1);
        }
    }

    @Override
    public List<Image> getImages() {
        return images;
    }

    @Override
    public void addImage(Image image) {
        // Toggles by equals: a selected image is removed, an unselected one is added only while
        // below the limit. Renumbering follows, so removing B from A, B, C leaves A at 1 and C at
        // 2.
        if (images.contains(image)){
            images.remove(image);
        } else if (!isMultiSelect()){
            images.add(image);
        }
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setIndex(i + 1);
        }
    }

    @Override
    public Image findImage(Image image) {
        // Returns the stored instance, which holds the index, rather than the caller's equal copy.
        int index = images.indexOf(image);
        if (index < 0) {
            return null;
        }
        return images.get(index);
    }

    @Override
    public boolean isMultiSelect() {
        // True once the selection has reached the limit, e.g. 9 of 9.
        return images.size() >= maxImagesCount;
    }

    private boolean requestReadPermission(){
        List<String> permissions = new ArrayList<>();
        // Below Android M no runtime check is made and the list stays empty, so this returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() > 0) {
                // 1188 is the code matched in onRequestPermissionsResult.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 1188);
            }
        }
        // True only when nothing had to be requested; otherwise the albums wait for the permission
        // result.
        return permissions.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions,
            int[] grantResults
    ) {
        // An empty result array is only passed to the superclass, leaving the screen without
        // albums.
        if (ArrayUtils.isEmpty(grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        switch (requestCode) {
            case 1188:
                // A denial shows a toast and closes the picker; a grant shows the albums.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请在设置中开启存储权限,并重启应用", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                }else {
                    showAlbums();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
