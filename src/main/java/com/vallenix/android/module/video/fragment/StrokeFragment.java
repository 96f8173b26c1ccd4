/*
 * Keeps the list of strokes for one page and hands it to a StrokeView to draw. newInstance stores
 * the room, keynote, page and stroke ids in the argument bundle, and onCreate reads them back and
 * starts an empty list. createView binds strokeView. After that, addStroke and clearStrokes change
 * the list in place and redraw. addStroke and clearStrokes use strokeView with no null check, so
 * they rely on createView having run first. setPageStrokes swaps in a caller's list and redraws
 * only when the view exists.
 */
package com.vallenix.android.module.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.data.Stroke;
import com.vallenix.android.module.video.view.StrokeView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;
import unnamed.VideoResources;

public class StrokeFragment extends BaseFragment {

    @BindView
    StrokeView strokeView;

    private long roomId;
    private int keynoteId;
    private int pageIndex;
    private long strokeId;
    private List<Stroke> strokes;

    /**
     * The ids go into the fragment's arguments rather than fields, so the framework can restore
     * them when it recreates the fragment. The keys must match the ones read in onCreate.
     */
    public static StrokeFragment newInstance(long roomId, int keynoteId, int pageIndex, long strokeId) {
        StrokeFragment fragment = new StrokeFragment();
        Bundle args = new Bundle();
        args.putLong("roomId", roomId);
        args.putInt("keynoteId", keynoteId);
        args.putInt("pageIndex", pageIndex);
        args.putLong("strokeId", strokeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, all four ids keep their default of zero.
        if (getArguments() != null) {
            roomId = getArguments().getLong("roomId");
            keynoteId = getArguments().getInt("keynoteId");
            pageIndex = getArguments().getInt("pageIndex");
            strokeId = getArguments().getLong("strokeId");
        }
        // The list starts empty each time onCreate runs, until setPageStrokes replaces it.
        strokes = new ArrayList<>();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(VideoResources.layout.fragment_stroke, container, false);
        // strokeView stays null until this bind runs.
        ButterKnife.bind(this, root);
        return root;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void addStroke(Stroke stroke) {
        LogUtils.debug("StrokeFragment", "onSyncStroke");
        this.strokes.add(stroke);
        strokeView.setStrokes(strokes);
        strokeView.invalidate();
    }

    public void clearStrokes() {
        LogUtils.debug("StrokeFragment", "onEraseStroke");
        this.strokes.clear();
        strokeView.setStrokes(strokes);
        strokeView.invalidate();
    }

    public void setPageStrokes(int pageIndex, List<Stroke> strokes) {
        this.pageIndex = pageIndex;
        // Keeps the caller's list object itself, so later addStroke and clearStrokes calls change
        // that same list.
        this.strokes = strokes;
        // The null check lets this be called before createView. The list is stored either way.
        if (strokeView != null) {
            strokeView.setStrokes(this.strokes);
            strokeView.invalidate();
        }
    }

    /**
     * Updates the ids only. Nothing is redrawn.
     */
    public void setPageState(int keynoteId, int pageIndex, long strokeId) {
        this.keynoteId = keynoteId;
        this.pageIndex = pageIndex;
        this.strokeId = strokeId;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
