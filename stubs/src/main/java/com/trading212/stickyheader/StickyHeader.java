// Stand-in for com.trading212:sticky-header: marks a RecyclerView.ViewHolder as a section header.
package com.trading212.stickyheader;

public interface StickyHeader {
    String getStickyId();
}
