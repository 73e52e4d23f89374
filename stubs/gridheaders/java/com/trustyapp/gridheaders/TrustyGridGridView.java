// Stand-in for com.trustyapp.gridheaders.TrustyGridGridView (a sticky-grid-headers library): a GridView
// that, given a TrustyGridSimpleAdapter, starts each group of items (same header id) on a new row under
// a full-width header. Item clicks report the adapter's own positions.
package com.trustyapp.gridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The grid wraps a TrustyGridSimpleAdapter in HeadersAdapter, which turns each group into whole
 * rows: a header cell and filler cells for the rest of its row, then the group's items, then
 * fillers up to the next multiple of the column count. Item clicks are mapped back to the
 * delegate's positions, and clicks on headers and fillers are dropped. When measuring finds a
 * different column count, the rows are rebuilt and the grid is measured again. HeaderCell measures
 * its header at the grid's inner width and moves it left to the grid's padding edge. FillerCell
 * takes the height of the cell before it.
 */
public class TrustyGridGridView extends GridView {

    private HeadersAdapter headersAdapter;

    public TrustyGridGridView(Context context) {
        this(context, null);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public TrustyGridGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // headers are drawn across the cells that follow them in their row
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headersAdapter != null) {
            headersAdapter.release();
            headersAdapter = null;
        }
        if (adapter instanceof TrustyGridSimpleAdapter) {
            int columns = getNumColumns();
            headersAdapter = new HeadersAdapter((TrustyGridSimpleAdapter) adapter, columns > 0 ? columns : 1);
            super.setAdapter(headersAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (headersAdapter == null) {
                    listener.onItemClick(parent, view, position, id);
                    return;
                }
                int dataPosition = headersAdapter.dataPosition(position);
                if (dataPosition >= 0) {
                    listener.onItemClick(parent, view, dataPosition, id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        if (headersAdapter != null && columns > 0 && columns != headersAdapter.columns) {
            headersAdapter.columns = columns;
            headersAdapter.rebuild();
            headersAdapter.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Lays the groups out as rows: header + fillers, then the items + fillers up to a full row. */
    private static final class HeadersAdapter extends BaseAdapter {
        static final int ITEM = 0;
        static final int HEADER = 1;
        static final int HEADER_FILLER = 2;
        static final int ITEM_FILLER = 3;

        final TrustyGridSimpleAdapter delegate;
        int columns;
        private int[] kinds = new int[0];
        private int[] positions = new int[0];

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        HeadersAdapter(TrustyGridSimpleAdapter delegate, int columns) {
            this.delegate = delegate;
            this.columns = columns;
            delegate.registerDataSetObserver(observer);
            rebuild();
        }

        void release() {
            delegate.unregisterDataSetObserver(observer);
        }

        void rebuild() {
            int n = delegate.getCount();
            int cols = Math.max(1, columns);
            int[] k = new int[n * 2 + n * cols + cols];
            int[] p = new int[k.length];
            int size = 0;
            int i = 0;
            while (i < n) {
                long id = delegate.getHeaderId(i);
                k[size] = HEADER;
                p[size++] = i;
                for (int c = 1; c < cols; c++) {
                    k[size] = HEADER_FILLER;
                    p[size++] = i;
                }
                int inGroup = 0;
                while (i < n && delegate.getHeaderId(i) == id) {
                    k[size] = ITEM;
                    p[size++] = i;
                    i++;
                    inGroup++;
                }
                while (inGroup % cols != 0) {
                    k[size] = ITEM_FILLER;
                    p[size++] = i - 1;
                    inGroup++;
                }
            }
            kinds = java.util.Arrays.copyOf(k, size);
            positions = java.util.Arrays.copyOf(p, size);
        }

        /** The delegate's position of the item at grid position, or -1 for headers and fillers. */
        int dataPosition(int position) {
            return position >= 0 && position < kinds.length && kinds[position] == ITEM ? positions[position] : -1;
        }

        @Override
        public int getCount() {
            return kinds.length;
        }

        @Override
        public Object getItem(int position) {
            int data = dataPosition(position);
            return data >= 0 ? delegate.getItem(data) : null;
        }

        @Override
        public long getItemId(int position) {
            int data = dataPosition(position);
            return data >= 0 ? delegate.getItemId(data) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int data = dataPosition(position);
            return data >= 0 && delegate.isEnabled(data);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount() + 3;
        }

        @Override
        public int getItemViewType(int position) {
            int base = delegate.getViewTypeCount();
            switch (kinds[position]) {
                case HEADER:
                    return base;
                case HEADER_FILLER:
                    return base + 1;
                case ITEM_FILLER:
                    return base + 2;
                default:
                    return delegate.getItemViewType(positions[position]);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            switch (kinds[position]) {
                case HEADER: {
                    HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView
                            : new HeaderCell(parent.getContext());
                    View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                    View header = delegate.getHeaderView(positions[position], old, cell);
                    if (header != old) {
                        cell.removeAllViews();
                        ViewParent p = header.getParent();
                        if (p instanceof ViewGroup) {
                            ((ViewGroup) p).removeView(header);
                        }
                        cell.addView(header);
                    }
                    cell.forceLayout();
                    return cell;
                }
                case HEADER_FILLER:
                case ITEM_FILLER: {
                    FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView
                            : new FillerCell(parent.getContext());
                    filler.forceLayout();
                    return filler;
                }
                default:
                    return delegate.getView(positions[position], convertView, parent);
            }
        }
    }

    /** Holds a header; as tall as the header, which is laid out across the whole grid width. */
    private static final class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        private int fullWidth(int widthMeasureSpec) {
            if (getParent() instanceof View) {
                View grid = (View) getParent();
                int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
                if (width > 0) {
                    return width;
                }
            }
            return MeasureSpec.getSize(widthMeasureSpec);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                int heightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                header.measure(MeasureSpec.makeMeasureSpec(fullWidth(widthMeasureSpec), MeasureSpec.EXACTLY), heightSpec);
                height = header.getMeasuredHeight();
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                int x = getParent() instanceof View ? ((View) getParent()).getPaddingLeft() - left : 0;
                header.layout(x, 0, x + header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }

    /** An empty cell as tall as the cell before it in its row. */
    private static final class FillerCell extends View {
        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup grid = (ViewGroup) getParent();
                int index = grid.indexOfChild(this);
                if (index > 0) {
                    height = grid.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }
}
