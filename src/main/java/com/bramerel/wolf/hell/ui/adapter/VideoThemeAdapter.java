/*
 * Builds each item as a square ImageView in code and keeps one selected index. A tap moves the
 * selection, rebinds the old and new items so their colours update, and passes the new index to
 * the listener; binding reads selectedIndex, tintIcon and markSelected to pick the background and
 * the tint.
 */
package com.bramerel.wolf.hell.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A row of icons. The chosen one is marked with tintColor on the others' bgColor, and every tap is
 * reported to the listener.
 */
public class VideoThemeAdapter extends RecyclerView.Adapter<VideoThemeAdapter.ViewHolder> {
    public interface CurrentCollageIndexChangedListener {
        void onIndexChanged(int index);
    }

    private final Context context;
    private final int[] iconList;
    private final CurrentCollageIndexChangedListener listener;
    private final int bgColor;
    private final int tintColor;
    private final boolean tintIcon;
    private final boolean markSelected;
    /**
     * -1 means nothing is chosen yet, so no item starts highlighted.
     */
    private int selectedIndex = -1;

    /**
     * With tintIcon the chosen icon itself is tinted; with markSelected its background shows tintColor.
     */
    public VideoThemeAdapter(Context context, int[] iconList, CurrentCollageIndexChangedListener listener,
                             int bgColor, int tintColor, boolean tintIcon, boolean markSelected) {
        this.context = context;
        this.iconList = iconList;
        this.listener = listener;
        this.bgColor = bgColor;
        this.tintColor = tintColor;
        this.tintIcon = tintIcon;
        this.markSelected = markSelected;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 56 dp in pixels; at density 2.0 that is 112 px, with 14 px of padding on each side.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        icon.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new ViewHolder(icon);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        boolean selected = position == selectedIndex;
        holder.icon.setImageResource(iconList[position]);
        holder.icon.setBackgroundColor(markSelected && selected ? tintColor : bgColor);
        // Holders are reused, so the filter is cleared on unselected items instead of being left
        // over from an earlier binding.
        if (tintIcon && selected) {
            holder.icon.setColorFilter(tintColor);
        } else {
            holder.icon.clearColorFilter();
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previous = selectedIndex;
                // The holder's current position, not the bound position, which may be stale after
                // the list changes.
                selectedIndex = holder.getAdapterPosition();
                // Skipped when nothing was selected before (-1).
                if (previous >= 0) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(selectedIndex);
                // Called on every tap, also when the same item is tapped again.
                listener.onIndexChanged(selectedIndex);
            }
        });
    }

    @Override
    public int getItemCount() {
        return iconList.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        ViewHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
