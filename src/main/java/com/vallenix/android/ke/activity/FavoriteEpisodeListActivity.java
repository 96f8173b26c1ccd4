/*
 * Shows the user's favorited episodes on top of the shared episode-list screen, and fetches them
 * with EpisodeSimpleRequest. The title bar's right button opens a FavoriteSelectFragment over
 * episode_container. Leaving it through the fragment's right click or the back key removes the
 * fragment, reloads the data and redraws the list. A "disfavor" broadcast removes the matching
 * episode from the live, wait or replay collection that holds it, and the screen falls back to an
 * empty layout once all of them are empty. isSelectMode, selectFragment and fragmentManager are
 * shared by the open and close paths.
 */
package com.vallenix.android.ke.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.ke.fragment.FavoriteSelectFragment;
import com.vallenix.android.router.annotation.Route;

import java.util.ArrayList;

import unnamed.BroadcastRegistry;
import unnamed.CourseRouter;
import unnamed.EpisodeItemRequest;
import unnamed.EpisodeSimpleRequest;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.R;

@Route("/{kePrefix}/episode/favorite/list")
public class FavoriteEpisodeListActivity extends EpisodeListActivity {
    /**
     * True while the select fragment is shown, so that onBackPressed closes the selection instead
     * of leaving the screen.
     */
    private boolean isSelectMode = false;
    private FavoriteSelectFragment selectFragment;
    /**
     * Set only when selection mode is first opened; resetAdapter relies on it having been set
     * there.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void prepareViews() {
        titleBar.setTitle(getString(R.string.favorite_title_bar));
        titleBar.setRightText(getResources().getString(R.string.edit));
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                // Opens selection mode: the select fragment is built on first use and then shown.
                refreshUnreadRemind();
            }
        });
    }

    @Override
    public void buildFuncBar() {
        funcBar = (ViewGroup) getLayoutInflater().inflate(R.layout.favourate_episode_list_func_download, null);
        adapter.removeHeader(funcBar);
        // canDownload decides whether the bar opens the download panel or is shown disabled.
        if (canDownload) {
            funcBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDownloadPanel();
                }
            });
        } else {
            funcBar.setEnabled(false);
        }
        // Index 0 puts the download bar above every other section.
        addSectionViewAt(0, funcBar);
    }

    @Override
    protected EpisodeItemRequest createRequest(int size, int skip, int type) {
        return new EpisodeSimpleRequest(kePrefix, size, skip, type);
    }

    /**
     * A two-argument variant without a type, used by the select fragment's request factory.
     */
    protected EpisodeItemRequest createEpisodeRequest(int size, int skip) {
        return new EpisodeSimpleRequest(kePrefix, size, skip);
    }

    @Override
    public void refreshList() {
        // The list is drawn only after both the live and the replay loads have finished; any
        // earlier call returns without drawing.
        if (!(currLiveReady && replayReady)) {
            return;
        }

        super.refreshList();
        // When every collection is empty, the container and headers are cleared so no stale
        // sections remain, and the empty layout is inflated in their place.
        if (isAllEmpty()) {
            mainContainer.removeAllViews();
            adapter.clearHeaders();
            adapter.notifyDataSetChanged();
            getLayoutInflater().inflate(R.layout.favourite_episodes_empty, mainContainer);
        }

        // Edit is disabled on an empty list, so selection mode cannot be opened with nothing to
        // select.
        if (isAllEmpty()) {
            titleBar.setRightEnabled(false);
        } else {
            titleBar.setRightEnabled(true);
        }
    }

    @Override
    protected void onLiveComingClick() {
        CourseRouter.openFavoritesWithMode(this, kePrefix, true);
    }

    @Override
    public BroadcastRegistry onCreateBroadcastConfig() {
        // Adds "disfavor" to the inherited listeners so that onBroadcast receives it.
        return super.onCreateBroadcastConfig().addListener("disfavor", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // 取消收藏广播
        if ("disfavor".equals(intent.getAction())) {
            // 说明取消收藏
            long episodeId = Long.valueOf(intent.getLongExtra("episode_id", 0)).longValue();
            removeEpisode(episodeId);
        }
    }

    /**
     * Searches live episodes first, then the wait list (only when onlyWaitList is set), then
     * replays, and updates only the view of the first match. A wait-list miss still falls through
     * to the replay search.
     */
    protected void removeEpisode(long episodeId) {
        Episode episode = findEpisode(currLiveEpisodes, episodeId);
        if (episode != null) {
            currLiveEpisodes.remove(episode);
            liveAdapter.removeItem(episode);
            if (currLiveEpisodes.size() > 0) {
                liveAdapter.notifyDataSetChanged();
            } else {
                // When the last live episode goes, a full refresh runs if everything is empty;
                // otherwise only the live section header is dropped.
                if (isAllEmpty()) {
                    refreshList();
                } else {
                    adapter.removeHeader(currLiveView);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (onlyWaitList) {
                episode = findEpisode(liveWaitEpisodes, episodeId);
                if (episode != null) {
                    liveWaitEpisodes.remove(episode);
                    adapter.removeItem(episode);
                    if (liveWaitEpisodes.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshList();
                    }
                    // Returning here skips the replay search once a wait-list match has been
                    // handled.
                    return;
                }
            }
            episode = findEpisode(replayEpisodes, episodeId);
            if (episode != null) {
                replayEpisodes.remove(episode);
                adapter.removeItem(episode);
                adapter.notifyDataSetChanged();
                // Example: with replayTotal 5 and several replays loaded, one removal sets the tip
                // to 4. Removing the last loaded replay drops the tip header instead and leaves
                // replayTotal unchanged.
                if (replayEpisodes.size() == 0) {
                    adapter.removeHeader(replayTipView);
                } else {
                    replayTotal--;
                    String numStr = getString(R.string.episode_replay_tip, replayTotal);
                    ((ProfileItem)replayTipView.findViewById(R.id.episode_list_number)).setName(numStr);
                }

                if (isAllEmpty()) {
                    refreshList();
                }
            }
        }
    }

    /**
     * On first use, the fragment is added and hidden in one transaction and then shown in a second
     * one; later calls only show it again.
     */
    protected void refreshUnreadRemind() {
        if (selectFragment == null) {
            ArrayList<Episode> list = new ArrayList<Episode>();
            selectFragment = FavoriteSelectFragment.newInstance(kePrefix, list);
            selectFragment.setRightClickListener(new FavoriteSelectFragment.RightClickListener() {
                @Override
                public void onRightClick() {
                    // The fragment's right click leaves selection mode.
                    resetAdapter();
                }

                @Override
                public boolean interceptRightClick() {
                    return false;
                }
            });

            selectFragment.setRequestFactory(new FavoriteSelectFragment.EpisodeRequestFactory() {
                @Override
                public EpisodeItemRequest createRequest(int size, int skip) {
                    return createEpisodeRequest(size, skip);
                }
            });

            fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.episode_container, selectFragment);
            fragmentTransaction.hide(selectFragment);
            fragmentTransaction.commit();
        }
        isSelectMode = true;

        downloadContainer.setVisibility(View.VISIBLE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.show(selectFragment);
        fragmentTransaction.commit();
    }

    /**
     * Undoes refreshUnreadRemind: it hides the download container and removes the fragment. It
     * then nulls the fragment so the next edit builds a fresh one, and reloads and redraws the
     * list.
     */
    private void resetAdapter() {
        isSelectMode = false;

        downloadContainer.setVisibility(View.GONE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(selectFragment);
        fragmentTransaction.commit();

        selectFragment = null;

        resetAndReload();
        refreshList();
    }

    @Override
    public void onBackPressed() {
        if (this.isSelectMode) {
            resetAdapter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean supportsDownload() {
        return true;
    }

    @Override
    protected long getCourseId() {
        return 0;
    }
}
