package com.zaldarel.yam.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter of sections: each section is a header, its rows, then a footer. Item
 * holders are shared between sections by row, so only the row of the IndexPath passed to
 * onCreateItemViewHolder is meaningful. Under a GridLayoutManager headers and footers take the
 * whole width.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SECTION = 0;

    protected Context context;

    public SectionAdapter(Context context) {
        this.context = context;
    }

    protected abstract int numbersOfSections();

    protected abstract int numberOfRowsInSection(int section);

    protected abstract RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, IndexPath indexPath);

    protected abstract void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, IndexPath indexPath);

    /**
     * The base footer is empty.
     */
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int section) {
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {
    }

    /**
     * The section and row at an adapter position; the header's row is -1 and the footer's is the
     * section's row count.
     */
    IndexPath indexPathAt(int position) {
        for (int section = 0; section < numbersOfSections(); section++) {
            int rows = numberOfRowsInSection(section);
            if (position < rows + 2) {
                return new IndexPath(section, position - 1);
            }
            position -= rows + 2;
        }
        throw new IndexOutOfBoundsException("No section holds position " + position);
    }

    /**
     * Headers (type 0) and footers (negative types) take the whole width.
     */
    private boolean isFullWidth(int position) {
        return getItemViewType(position) <= TYPE_SECTION;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < numbersOfSections(); section++) {
            count += numberOfRowsInSection(section) + 2;
        }
        return count;
    }

    /**
     * Headers are type 0, footers -1 less their section, and rows 1 more than their row.
     */
    @Override
    public int getItemViewType(int position) {
        IndexPath indexPath = indexPathAt(position);
        if (indexPath.row < 0) return TYPE_SECTION;
        if (indexPath.row == numberOfRowsInSection(indexPath.section)) return -1 - indexPath.section;
        return indexPath.row + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) return onCreateSectionViewHolder(parent, viewType);
        if (viewType < 0) return onCreateFooterViewHolder(parent, -1 - viewType);
        return onCreateItemViewHolder(parent, new IndexPath(-1, viewType - 1));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IndexPath indexPath = indexPathAt(position);
        if (indexPath.row < 0) {
            onBindSectionViewHolder(holder, indexPath.section);
        } else if (indexPath.row == numberOfRowsInSection(indexPath.section)) {
            onBindFooterViewHolder(holder, indexPath.section);
        } else {
            onBindItemViewHolder(holder, indexPath);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullWidth(position) ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public static class IndexPath {
        private final int section;
        private final int row;

        public IndexPath(int section, int row) {
            this.section = section;
            this.row = row;
        }

        public int getSection() {
            return section;
        }

        public int getRow() {
            return row;
        }
    }

    /**
     * Draws the header of the topmost visible section over the list's top edge, pushed up by the
     * next section's header as it arrives. The header is inflated once and only bound again on
     * each frame, so a decoration serves the one adapter of its list.
     */
    public static class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder holder;

        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            View top = parent.getChildAt(0);
            if (!(parent.getAdapter() instanceof SectionAdapter) || top == null) return;
            int position = parent.getChildAdapterPosition(top);
            if (position == RecyclerView.NO_POSITION) return;

            SectionAdapter adapter = (SectionAdapter) parent.getAdapter();
            int section = adapter.indexPathAt(position).section;
            if (holder == null) holder = adapter.onCreateSectionViewHolder(parent, TYPE_SECTION);
            adapter.onBindSectionViewHolder(holder, section);
            View header = holder.itemView;
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            int offset = 0;
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition != RecyclerView.NO_POSITION && adapter.getItemViewType(childPosition) == TYPE_SECTION
                        && child.getTop() < header.getHeight()) {
                    offset = child.getTop() - header.getHeight();
                    break;
                }
            }
            canvas.save();
            canvas.translate(0, offset);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
