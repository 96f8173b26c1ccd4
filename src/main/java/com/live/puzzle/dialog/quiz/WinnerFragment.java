/*
 * Shows a horizontal list of winners and asks the host to remove it eight seconds later. The
 * winner list must be given through setWins before the view is created, because initView reads it
 * once into the adapter. The removal request is a WINNER_REMOVE_FRAGMENT event on EventBus.
 */
package com.live.puzzle.dialog.quiz;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.live.puzzle.R;
import com.live.puzzle.adapter.WinnerAdapter;
import com.live.puzzle.model.CommonEvent;
import com.live.puzzle.model.Winner;

import java.util.List;

import unnamed.BaseQuickAdapter;
import org.greenrobot.eventbus.EventBus;

public class WinnerFragment extends Fragment {
  static final int SIZE = 0;
  @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;

  Unbinder unbinder;
  private WinnerAdapter mAdapter;
  private List<Winner> wins;

  public static WinnerFragment getInstance() {
    return new WinnerFragment();
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Posting through a Handler on the current thread's looper delays the event until the current
    // lifecycle callback returns.
    new Handler().post(new Runnable() {
      @Override public void run() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.action = "WINNER_REMOVE_FRAGMENT";
        // The host applies this delay before removing the fragment.
        commonEvent.delay = 8000L;
        EventBus.getDefault().post(commonEvent);
      }
    });
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.dialog_winner, container, false);
    unbinder = ButterKnife.bind(this, rootView);
    initView(rootView);
    return rootView;
  }

  private void initView(View rootView) {
    mAdapter = new WinnerAdapter(SIZE);
    mAdapter.openLoadAnimation();
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

      }
    });
    LinearLayoutManager LayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
    mRecyclerView.setLayoutManager(LayoutManager);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.bindToRecyclerView(mRecyclerView);
    // Reads wins once at view creation; a later setWins call does not refresh the list.
    mAdapter.setNewData(getWins());
  }

  public List<Winner> getWins() {
    return wins;
  }

  /**
   * Only stores the list; call it before the view is created for it to appear.
   */
  public void setWins(List<Winner> wins) {
    this.wins = wins;
  }
}
