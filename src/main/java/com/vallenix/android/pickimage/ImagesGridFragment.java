/*
 * Shows one album's images in a three-column grid where the user toggles images into a selection
 * kept by the host activity through AlbumLoader.ImageSelection. The adapter asks the host on every
 * bind whether an image is selected, what its index is and whether the limit is reached, so the
 * host list is the only selection state. Preview routes to the image viewer with the current
 * selection and the delete action; the list it returns replaces the host selection and the grid is
 * redrawn. Finish asks PickImagesActivity to return the selection.
 */
package com.vallenix.android.pickimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.FbFragment;

import java.util.LinkedList;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.AlbumLoader;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PickImageR;
import unnamed.Router;
import unnamed.ScreenUtils;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class ImagesGridFragment extends FbFragment {

    @BindView
    RecyclerView recyclerView;

    /**
     * Set in onActivityCreated from the activity, so the click handlers depend on that having run.
     */
    private AlbumLoader.ImageSelection host;

    private ImagesAdapter adapter;

    /**
     * Sent as the request type in openPreview and matched in onActivityResult to recognise the
     * viewer's result.
     */
    private final int requestCode = 1999;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                  Bundle bundle) {
        // The album comes from the arguments set by AlbumsFragment.openAlbum; without them
        // getArguments() is null and this throws.
        Album album = (Album) getArguments().getSerializable(Album.class.getName());
        // Reuses the albums layout and switches on its bottom bar, whose preview and finish
        // buttons are wired below.
        View view = layoutInflater.inflate(PickImageR.layout.pick_image_albums_fagment, viewGroup, false);
        ((TitleBar) view.findViewById(PickImageR.id.title_bar)).setTitle(album.getName());
        view.findViewById(PickImageR.id.bottom).setVisibility(View.VISIBLE);
        view.findViewById(PickImageR.id.preview).setOnClickListener(this::openPreview);
        view.findViewById(PickImageR.id.finish).setOnClickListener(this::finishPicking);
        return view;
    }

    private void openPreview(View view){
        ApiRequest request = new ApiRequest.Builder()
                .setUrl("/moment/images/view")
                .setType(requestCode)
                .addParam("images", host.getImages())
                .addParam("action", "delete")
                .build();
        Router.getInstance().route(this, request);
    }

    private void finishPicking(View view){
        if (getActivity() instanceof PickImagesActivity) {
            ((PickImagesActivity) getActivity()).finishWithResult();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a non-OK result or a null Intent goes to the superclass.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
            // A missing list is treated as empty, which clears the host selection.
            if (images == null){
                images = new LinkedList<>();
            }
            host.setImages(images);

            if (adapter != null){
                adapter.refresh();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity must implement AlbumLoader.ImageSelection; otherwise this cast throws
        // ClassCastException.
        host = (AlbumLoader.ImageSelection) getActivity();
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        Album album = (Album) getArguments().getSerializable(Album.class.getName());
        adapter = new ImagesAdapter(album.getImages(), host);
        recyclerView.setAdapter(adapter);
        // Turning off change animations lets each notifyDataSetChanged after a tap redraw cells in
        // place without the change fade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Binds one album's images and reads selection state from the host on every bind.
     */
    static class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Image> images;

        /**
         * True while the host selection is below its limit, because isMultiSelect returns true
         * once the limit is reached.
         */
        private boolean canSelect;

        private final AlbumLoader.ImageSelection host;

        public ImagesAdapter(List<Image> images, AlbumLoader.ImageSelection host) {
            this.images = images;
            this.host = host;
            canSelect = !host.isMultiSelect();
        }

        /**
         * Recomputes canSelect before rebinding, so badges and masks follow the new selection
         * size.
         */
        public void refresh(){
            canSelect = !host.isMultiSelect();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                          int i) {
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(PickImageR.layout.pick_image_albums_image_item, viewGroup, false)
            ) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            Image image = images.get(i);
            ImageView imageViewer = holder.itemView.findViewById(PickImageR.id.image);
            ImageLoader.with(imageViewer)
                    .load(image.getPath())
                    .apply(new ImageOptions().setCrossFade(false))
                    .into(imageViewer);
            updateIndexBadge(holder.itemView, image);
            holder.itemView.setOnClickListener(view -> toggleSelection(image, view));
            applyItemLayout(holder.itemView, i);
        }

        private void toggleSelection(Image image, View view) {
            // Below the limit any image toggles; at the limit only already-selected images
            // respond, so a tap removes them. With a limit of 9 and 9 chosen, an unselected tap
            // does nothing and a selected tap drops the count to 8.
            if (canSelect || host.findImage(image) != null){
                host.addImage(image);
                refresh();
            }
        }

        private void updateIndexBadge(@NonNull View itemView, Image image) {
            // The host's copy is used because it carries the 1-based index that the host assigns.
            image = host.findImage(image);
            TextView index = itemView.findViewById(PickImageR.id.index);
            if (image != null) {
                index.setText(String.valueOf(image.getIndex()));
                index.setSelected(true);
            } else {
                index.setText(null);
                index.setSelected(false);
            }
            View mask = itemView.findViewById(PickImageR.id.mask);
            // Below the limit no cell is masked; at the limit only unselected cells get the mask.
            if (canSelect){
                mask.setVisibility(View.GONE);
            }else {
                mask.setVisibility(image == null ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        /**
         * Cells are square at a third of the screen width, so 1080 pixels gives 360 by 360.
         */
        private void applyItemLayout(View itemView, int i) {
            if (itemView.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                int size = ScreenUtils.getScreenWidth() / 3;
                layoutParams.height = size;
                layoutParams.width = size;
                itemView.setLayoutParams(layoutParams);
            }
            // Positions 0, 3, 6 and so on, the first column, get 1px on all sides; the others only
            // on left and top.
            if (i % 3 == 0){
                itemView.setPadding(1, 1, 1, 1);
            }else {
                itemView.setPadding(1, 1, 0, 0);
            }
        }
    }

}
