/*
 * Shows filter items as toggleable rows in a RecyclerView, each with a text, an icon and either a
 * selected or a normal look. Binding paints each row from the item's selected flag. A click flips
 * that flag in the shared list, restyles the row at once and sends an analytics event through the
 * application. The adapter is not notified on a click, so the list and the visible rows stay in
 * step because the click handler updates both.
 */
package com.zaldarel.yam.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldarel.yam.R;
import com.zaldarel.yam.entities.FilterItem;
import com.zaldarel.yam.utils.AnalyticsApplication;

import java.util.List;

public class FiltersRecyclerAdapter extends RecyclerView.Adapter<FiltersRecyclerAdapter.FiltersRecyclerViewHolder> {

    private final List<FilterItem> filtersList;
    private Context context;

    public FiltersRecyclerAdapter(Context context, List<FilterItem> list) {
        filtersList = list;
        this.context = context;
    }

    @NonNull
    @Override
    public FiltersRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_filter, viewGroup, false);
        return new FiltersRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FiltersRecyclerViewHolder holder, int position) {

        FilterItem item = filtersList.get(position);

        // A null entry is skipped, and the row keeps whatever it showed before.
        if (item != null) {

            holder.text.setText(item.getDescriptionText());
            holder.icon.setImageResource(item.getIconDrawable());
            holder.setSelected(item.getSelected());
        }
    }

    @Override
    public int getItemCount() {
        return filtersList.size();
    }

    class FiltersRecyclerViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView text;
        ImageView icon;

        public FiltersRecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
            text = itemView.findViewById(R.id.desc_text);
            icon = itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(v -> {

                Log.e("TAG", "FiltersRecyclerViewHolder: item clicked" );

                // The position is read at click time rather than captured at bind, so the toggle
                // hits the item the row currently shows. A click while no adapter position is
                // available (NO_POSITION) is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                FilterItem item = filtersList.get(getAdapterPosition());
                if (item.getSelected()) {

                    // replace fills the placeholder with the item's raw field name, so a name
                    // "dogs" gives the event "Filter un-selected [dogs]".
                    trackEventAmp("Filter un-selected [%s]".replace("%s", item.getRawFieldName()));
                    // The flag is changed on the list entry itself, so a later bind of this
                    // position shows the new state.
                    filtersList.get(getAdapterPosition()).setSelected(false);
                    showNormalUI();
                } else {

                    trackEventAmp("Filter selected [%s]".replace("%s", item.getRawFieldName()));
                    filtersList.get(getAdapterPosition()).setSelected(true);
                    showSelectedUI();
                }
            });
        }

        void setSelected(Boolean isSelected) {

            if (isSelected) {
                showSelectedUI();
            } else {
                showNormalUI();
            }
        }

        private void showSelectedUI() {

            // Selected rows get the filled rounded background with blue text and icon tint.
            // showNormalUI below does the same with the outline background and gray.
            setBackground(context.getResources().getDrawable(R.drawable.round_corner_filled));
            text.setTextColor(context.getResources().getColor(R.color.amp_blue));
            icon.setImageTintList(ColorStateList.valueOf(
                    context.getResources().getColor(R.color.amp_blue)));
        }

        private void showNormalUI() {

            setBackground(context.getResources().getDrawable(R.drawable.round_corner));
            text.setTextColor(context.getResources().getColor(R.color.amp_gray));
            icon.setImageTintList(ColorStateList.valueOf(
                    context.getResources().getColor(R.color.amp_gray)));
        }

        private void setBackground(Drawable drawable) {

            // Padding is read before the background change and set again after it, because setting
            // a background drawable can replace the view's padding with the drawable's own.
            int paddingStart = itemView.getPaddingLeft();
            int paddingTop = itemView.getPaddingTop();
            int paddingEnd = itemView.getPaddingRight();
            int paddingBottom = itemView.getPaddingBottom();

            itemView.setBackground(drawable);

            itemView.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }

        /**
         * The application context must be an AnalyticsApplication, otherwise this cast throws on
         * every click.
         */
        private void trackEventAmp(String eventName) {
            ((AnalyticsApplication)context.getApplicationContext()).trackEvent(eventName);
        }
    }

}
