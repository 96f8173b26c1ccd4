/*
 * Lists the device's albums and opens one as an image grid. After the activity exists, albums are
 * loaded through AlbumLoader: an empty or missing result shows the empty view, otherwise a
 * vertical list is built. Each row shows the album name, image count and a rounded cover, and a
 * tap runs openAlbum through the Transformer callback. openAlbum serializes the Album into the
 * arguments of a new ImagesGridFragment under the Album class name, which is the key that fragment
 * reads back, and stacks it over the list.
 */
package com.vallenix.android.pickimage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;

import java.util.List;

import unnamed.AlbumLoader;
import unnamed.CollectionUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import unnamed.DensityUtils;
import unnamed.DividerItemDecoration;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.PickImageR;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.Transformer;

public class AlbumsFragment extends FbFragment {

    /**
     * Both views are assigned by AlbumsFragment_ViewBinding from the ids empty_view and list_view.
     */
    @BindView
    View emptyView;

    @BindView
    RecyclerView recyclerView;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                  Bundle bundle) {
        return layoutInflater.inflate(PickImageR.layout.pick_image_albums_fagment, viewGroup, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<Album> albums = AlbumLoader.loadAlbums(getActivity());
        // The list's layout manager, adapter and divider are only set when there is at least one
        // album.
        if (CollectionUtils.isEmpty(albums)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // openAlbum is passed as the click callback; the adapter only calls it and ignores its
            // return value.
            AlbumsAdapter adapter = new AlbumsAdapter(albums, this::openAlbum);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        }
    }

    /**
     * Returns the album unchanged only to fit the Transformer<Album, Album> shape.
     */
    private Album openAlbum(Album album) {
        Bundle bundle = new Bundle();
        // The key must match the one ImagesGridFragment uses with getSerializable, or the grid
        // gets a null album.
        bundle.putSerializable(Album.class.getName(), album);
        ImagesGridFragment imagesGridFragment = new ImagesGridFragment();
        imagesGridFragment.setArguments(bundle);
        // add keeps the album list underneath, and addToBackStack lets Back pop the grid and show
        // the list again; the same in/out animations serve both push and pop.
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                PickImageR.anim.activity_in,
                PickImageR.anim.activity_out,
                PickImageR.anim.activity_in,
                PickImageR.anim.activity_out
        ).add(android.R.id.content, imagesGridFragment, ImagesGridFragment.class.getName())
                .addToBackStack(ImagesGridFragment.class.getName())
                .commit();
        return album;
    }

    /**
     * Binds a list of albums and forwards row taps to the given Transformer.
     */
    static class AlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Album> albums;

        private final Transformer<Album, Album> onAlbumClick;

        private AlbumsAdapter(@NonNull List<Album> albums, Transformer<Album, Album> onAlbumClick) {
            this.albums = albums;
            this.onAlbumClick = onAlbumClick;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                          int i) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // inflated row.
            return new RecyclerView.ViewHolder(
                    LayoutInflater.from(viewGroup.getContext())
                            .inflate(PickImageR.layout.pick_image_albums_item, viewGroup, false)
            ) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder v, int i) {
            // A null or empty image list shows a count of 0 instead of throwing.
            Album album = albums.get(i);
            ((TextView) v.itemView.findViewById(PickImageR.id.name)).setText(album.getName());
            ((TextView) v.itemView.findViewById(PickImageR.id.count)).setText(String.valueOf(CollectionUtils.isNotEmpty(album.getImages()) ? album.getImages().size() : 0));
            ImageView imageViewer = v.itemView.findViewById(PickImageR.id.image);
            // The cover gets a center crop and then rounded corners with a 5dp radius, converted
            // to pixels.
            ImageLoader.with(imageViewer)
                    .load(album.getCover())
                    .apply(
                            new ImageOptions()
                                    .transform(new BitmapTransformation[]{
                                            new CenterCrop(),
                                            new RoundedCorners(DensityUtils.dp2px(5.0F))
                                    })
                    ).into(imageViewer);
            // The listener is set again on every bind so a recycled row always reports the album
            // it now shows.
            v.itemView.setOnClickListener(view -> onItemClick(album, view));
        }

        private void onItemClick(Album album, View view) {
            Album ignore = onAlbumClick.apply(album);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }

}
