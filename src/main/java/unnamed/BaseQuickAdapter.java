/*
 * Keeps the items in mData and renders each row by inflating the layout from getLayoutId, wrapping
 * it in a holder from createBaseViewHolder, and handing holder and item to the subclass's convert.
 * A click reads the holder's position when it happens, so it stays right after inserts. The appear
 * animation tracks the highest position already animated in mLastAnimatedPosition, and setNewData
 * resets it so a new list animates again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, one row layout, bound by convert. Optional item click
 * listener and an appear animation for rows shown the first time.
 */
public abstract class BaseQuickAdapter<T, K extends QuickViewHolder> extends RecyclerView.Adapter<K> {

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Animators to run on a row's view when it first appears. */
    public interface ItemAnimation {
        Animator[] getAnimators(View view);
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    private ItemAnimation mItemAnimation;
    private boolean mAnimationEnabled;
    /**
     * Highest layout position animated so far; -1 means none, so row 0 animates first.
     */
    private int mLastAnimatedPosition = -1;
    private int mDuration = 300;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        // A null list becomes an empty ArrayList, so getItemCount and addData never meet null; a
        // non-null list is kept as given, not copied.
        this.mData = data == null ? new ArrayList<T>() : data;
        // With 0, mLayoutResId stays 0, so a subclass built this way supplies its layout through
        // getLayoutId.
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // An out-of-range position gives null instead of throwing, so convert may receive a null
        // item.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        // Notifies only the appended slot: adding to 3 items makes the size 4 and notifies
        // position 3.
        notifyItemInserted(mData.size() - 1);
    }

    /** Rows fade in the first time they are shown. */
    public void openLoadAnimation() {
        mAnimationEnabled = true;
        // Null selects the default alpha fade in onViewAttachedToWindow.
        mItemAnimation = null;
    }

    public void openLoadAnimation(ItemAnimation animation) {
        mAnimationEnabled = true;
        mItemAnimation = animation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) {
            return;
        }
        mRecyclerView = recyclerView;
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mContext and mLayoutInflater stay null until the first holder is created.
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view = mLayoutInflater.inflate(getLayoutId(viewType), parent, false);
        final K holder = createBaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns NO_POSITION while the row is being removed or the data is changing; such
                // clicks are dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The cast is unchecked: a subclass whose K is a subtype of QuickViewHolder must override
        // this method, or binding throws ClassCastException.
        return (K) new QuickViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        convert(holder, getItem(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Scrolling back to rows already passed doesn't replay the animation: after rows 0 to 7
        // have animated, the mark is 7 and only row 8 and later animate.
        if (mAnimationEnabled && position > mLastAnimatedPosition) {
            Animator[] animators = mItemAnimation != null
                    ? mItemAnimation.getAnimators(holder.itemView)
                    : new Animator[]{ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f)};
            for (Animator animator : animators) {
                animator.setDuration(mDuration);
                // Every animator gets a new linear interpolator, which replaces any interpolator
                // the ItemAnimation set.
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
            mLastAnimatedPosition = position;
        }
    }
}
