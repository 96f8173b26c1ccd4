/*
 * A mutable holder for rank, score, count and ratio, two flags that start true, and an update
 * timestamp, with a copy constructor.
 */
package unnamed;

public class PlaybackState {
    private int rank;

    private int score;
    private int count;
    private double ratio;

    /**
     * A new instance is visible and enabled until set otherwise.
     */
    private boolean visible = true;
    private boolean enabled = true;

    private long lastUpdateTime;

    public PlaybackState() {
    }

    /**
     * The state argument must not be null; the copy's lastUpdateTime stays at its default of 0.
     */
    public PlaybackState(PlaybackState state) {
        this.rank = state.getRank();
        this.score = state.getScore();
        this.count = state.getCount();
        this.ratio = state.getRatio();
        this.visible = state.isVisible();
        this.enabled = state.isEnabled();
        // 不拷贝时间
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
