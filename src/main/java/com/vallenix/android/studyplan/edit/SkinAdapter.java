/*
 * Lists Skin entries in a RecyclerView with one row type, showing a member badge, a default
 * marker, a selection marker and an optional thumbnail. setSkins only stores the list, and each
 * row reads skins.get(position) when bound. A tap on a skin that is not already selected goes to
 * the OnSkinSelectedListener given at construction.
 */
package com.vallenix.android.studyplan.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.studyplan.data.Skin;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ImageLoader;
import unnamed.R;

class SkinAdapter extends RecyclerView.Adapter {

    private List<Skin> skins;
    private OnSkinSelectedListener skinSelectedListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SkinItem(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SkinItem) holder).bind(skins.get(position), skinSelectedListener);
    }

    @Override
    public int getItemCount() {
        // A null list means no rows, so binding is never reached before setSkins.
        return skins == null ? 0 : skins.size();
    }

    interface OnSkinSelectedListener {

        void onSkinSelected(Skin skin);
    }

    public SkinAdapter(OnSkinSelectedListener skinSelectedListener) {
        this.skinSelectedListener = skinSelectedListener;
    }

    /**
     * Keeps the caller's list itself and does not notify observers; the caller refreshes the
     * adapter.
     */
    void setSkins(List<Skin> skins) {
        this.skins = skins;
    }

    /**
     * The click listener is set again on every bind, so a recycled row reports the skin it
     * currently shows.
     */
    static class SkinItem extends RecyclerView.ViewHolder {

        @BindView
        ImageView skinItemMember;
        @BindView
        ImageView skinItemThumbnail;
        @BindView
        View skinItemDefault;
        @BindView
        View skinItemSelected;

        public SkinItem(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_edit_skin_item, parent, false));
            ButterKnife.bind(this, itemView);
        }

        void bind(Skin skin, OnSkinSelectedListener listener) {
            skinItemMember.setVisibility(skin.member ? View.VISIBLE : View.GONE);
            // An id of 0 or below marks the default skin and shows the tip; any positive id hides
            // it.
            skinItemDefault.setVisibility(skin.id > 0 ? View.GONE : View.VISIBLE);
            skinItemSelected.setVisibility(skin.selected ? View.VISIBLE : View.GONE);
            if (!CollectionUtils.isEmpty(skin.thumbnailImageUrl)) {
                ImageLoader.with(skinItemThumbnail).load(skin.thumbnailImageUrl).into(skinItemThumbnail);
                skinItemThumbnail.setVisibility(View.VISIBLE);
            } else {
                skinItemThumbnail.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(view -> performSelect(skin, listener, view));
        }

        private static void performSelect(Skin skin, OnSkinSelectedListener listener, View view) {
            // Tapping the skin that is already selected does nothing, and a null listener is
            // tolerated.
            if (skin.selected || listener == null) {
                return;
            }
            listener.onSkinSelected(skin);
        }
    }
}
