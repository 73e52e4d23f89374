/*
 * RecyclerView adapter base that binds a list owned by the caller through two abstract hooks:
 * getLayoutId picks a row layout and convert fills a row. Layout ids double as view types, and the
 * reserved EMPTY_VIEW type shows a single placeholder row when the list is empty and an empty
 * layout has been set. Click and long-click listeners are attached when each data row holder is
 * created and report the holder's current adapter position. Load-more fires when the last row
 * attaches while enabled. QuickViewHolder caches child views by id and offers chained setters that
 * skip missing views.
 */
package com.valvatro.second.secondui.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

/**
 * <p>描述：recycleview数据设置基类<p>
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.QuickViewHolder> {

    /**
     * Negative, unlike layout resource ids, so it cannot be taken for a real layout.
     */
    private static final int EMPTY_VIEW = -999;

    /**
     * 0 means no empty view; any positive value is used as a layout id.
     */
    private int mEmptyLayout;
    /**
     * Holds the caller's list reference; changes made by the owner show up after a notify call.
     */
    private List<T> dataSource;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * Off by default; while false, onLoadMore is never called.
     */
    private boolean hasMore = false;


    protected abstract int getLayoutId(int viewType);

    protected abstract void convert(@NonNull QuickViewHolder holder, @NonNull T item);


    public QuickAdapter(@NonNull List<T> data) {
        this.dataSource = data;
    }

    public void setEmptyView(int layout) {
        this.mEmptyLayout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        hasMore = enable;
    }

    @NonNull
    public T getItem(int position) {
        // Throws for an out-of-range position or a null entry, so callers get either a non-null
        // item or an exception.
        return Objects.requireNonNull(dataSource.get(position));
    }

    @Override
    public int getItemCount() {
        int count = dataSource.size();
        // An empty list with an empty layout reports 1, the placeholder; without an empty layout
        // it reports 0.
        if (count == 0) {
            if (mEmptyLayout > 0) {
                count = 1;
            }
        }
        return count;
    }

    /**
     * Return the view type of the item at {@code position}
     * for the purposes of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * {@code position}. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        if (mEmptyLayout > 0 && dataSource.size() == 0) {
            return EMPTY_VIEW;
        }
        // Passes the position, and the returned layout id becomes the view type: if position 3
        // maps to a layout L, onCreateViewHolder inflates L, and all rows using L share recycled
        // holders.
        return getLayoutId(position);
    }



    @NonNull
    @Override
    public QuickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == EMPTY_VIEW) {
            // The placeholder row gets no click listeners, unlike data rows.
            return new QuickViewHolder(inflater.inflate(mEmptyLayout, parent, false));
        }
        return createQuickViewHolder(inflater.inflate(viewType, parent, false));
    }

    private QuickViewHolder createQuickViewHolder(View view) {
        final QuickViewHolder holder = new QuickViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    // A holder that is unbound or removed reports -1, and a position can fall
                    // outside the count after data changes; such clicks are dropped.
                    if (position < 0 || position > getItemCount() - 1) {
                        return;
                    }
                    mOnItemClickListener.onItemClick(QuickAdapter.this, v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    int position = holder.getAdapterPosition();
                    if (position < 0 || position > getItemCount() - 1) {
                        return false;
                    }
                    // The listener's return value decides whether the long press is consumed.
                    return mOnItemLongClickListener.onLongClick(QuickAdapter.this, v, position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull QuickViewHolder holder) {
        // Fires every time the last row attaches, including when it is reattached after scrolling
        // back, so the listener can be called repeatedly; with an empty list, the placeholder at
        // position 0 counts as the last row.
        if (hasMore && holder.getAdapterPosition() == getItemCount() - 1) {
            if(mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuickViewHolder holder, int i) {
        // With an empty list only the placeholder is bound, and it needs no data, so nothing is
        // done.
        if (dataSource.size() > 0) {
            T item = dataSource.get(i);
            convert(holder, item);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(@NonNull QuickAdapter adapter, @NonNull View view, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public static class QuickViewHolder extends RecyclerView.ViewHolder {

        /**
         * Keyed by view id; only views that were found are cached, so a missing id is looked up
         * again on every call.
         */
        private final SparseArray<View> caches = new SparseArray<>();

        public QuickViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Nullable
        public <T extends View> T getView(@IdRes int id) {
            View view = caches.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                if (view != null) {
                    caches.put(id, view);
                }
            }
            // Unchecked cast: the caller's target type must match the real view, or a
            // ClassCastException is thrown at the call site.
            return (T) view;
        }

        /**
         * Every setter returns this so calls can be chained, and an id that is not in the row is
         * ignored.
         */
        public QuickViewHolder setEnable(@IdRes int id, boolean enable) {
            View view = getView(id);
            if (view != null) {
                view.setEnabled(enable);
            }
            return this;
        }

        public QuickViewHolder setVisibility(@IdRes int id, int visibility) {
            View view = getView(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
            return this;
        }

        public QuickViewHolder setOnClickListener(@IdRes int id, @Nullable View.OnClickListener listener) {
            View view = getView(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
            return this;
        }

        public QuickViewHolder setOnLongClickListener(@IdRes int id, @Nullable View.OnLongClickListener listener) {
            View view = getView(id);
            if (view != null) {
                view.setOnLongClickListener(listener);
            }
            return this;
        }

        public QuickViewHolder setText(@IdRes int id, @StringRes int textRes) {
            // textRes is a string resource id; the CharSequence overload below sets literal text.
            TextView textView = getView(id);
            if (textView != null) {
                textView.setText(textRes);
            }
            return this;
        }

        public QuickViewHolder setText(@IdRes int id, CharSequence text) {
            TextView textView = getView(id);
            if (textView != null) {
                textView.setText(text);
            }
            return this;
        }

        public QuickViewHolder setTextColor(@IdRes int id, @ColorInt int textColor) {
            TextView textView = getView(id);
            if (textView != null) {
                textView.setTextColor(textColor);
            }
            return this;
        }

        public QuickViewHolder setImageDrawable(@IdRes int id, @Nullable Drawable drawable) {
            ImageView imageView = getView(id);
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
            return this;
        }

        public QuickViewHolder setImageResource(@IdRes int id, @DrawableRes int resId) {
            ImageView imageView = getView(id);
            if (imageView != null) {
                imageView.setImageResource(resId);
            }
            return this;
        }

        public QuickViewHolder setImageBitmap(@IdRes int id, Bitmap bitmap) {
            ImageView imageView = getView(id);
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
            return this;
        }

        public QuickViewHolder setBackground(@IdRes int id, Drawable drawable) {
            // This and the two setBackground methods below take any View, so the id may refer
            // to any view in the row.
            View imageView = getView(id);
            if (imageView != null) {
                imageView.setBackground(drawable);
            }
            return this;
        }

        public QuickViewHolder setBackgroundColor(@IdRes int id, @ColorInt int color) {
            View imageView = getView(id);
            if (imageView != null) {
                imageView.setBackgroundColor(color);
            }
            return this;
        }

        public QuickViewHolder setBackgroundResource(@IdRes int id, @DrawableRes int resId) {
            View imageView = getView(id);
            if (imageView != null) {
                imageView.setBackgroundResource(resId);
            }
            return this;
        }



    }
}
