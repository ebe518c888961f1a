// Stand-in for com.trading212:sticky-header: draws the current section's StickyHeader row pinned
// at the top of the RecyclerView, pushed up by the next header as it scrolls in.
package com.trading212.stickyheader;

import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    // One detached holder per view type: tells whether the type is a header, and draws the pinned copy.
    private final SparseArray<RecyclerView.ViewHolder> holders = new SparseArray<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public StickyHeaderDecoration() {}

    @SuppressWarnings("unchecked")
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> current =
                (RecyclerView.Adapter<RecyclerView.ViewHolder>) parent.getAdapter();
        if (current != adapter) {
            adapter = current;
            holders.clear();
        }
        if (adapter == null || parent.getChildCount() == 0) return;
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) return;

        int headerPos = first;
        while (headerPos >= 0 && !isHeader(parent, headerPos)) headerPos--;
        if (headerPos < 0) return;

        RecyclerView.ViewHolder holder = holderFor(parent, adapter.getItemViewType(headerPos));
        adapter.bindViewHolder(holder, headerPos);
        View header = holder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        header.measure(
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0,
                        lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0,
                        lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The next header on screen pushes the pinned one up once it reaches it.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > headerPos && isHeader(parent, pos)) {
                offset = Math.min(0, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }

        c.save();
        c.translate(parent.getPaddingLeft(), offset);
        header.draw(c);
        c.restore();
    }

    private boolean isHeader(RecyclerView parent, int position) {
        return holderFor(parent, adapter.getItemViewType(position)) instanceof StickyHeader;
    }

    private RecyclerView.ViewHolder holderFor(RecyclerView parent, int viewType) {
        RecyclerView.ViewHolder holder = holders.get(viewType);
        if (holder == null) {
            holder = adapter.createViewHolder(parent, viewType);
            holders.put(viewType, holder);
        }
        return holder;
    }
}
