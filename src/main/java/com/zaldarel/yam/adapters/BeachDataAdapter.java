/*
 * Shows a list of BeachDataItem entries in a RecyclerView, one cell_beach_data cell each with a
 * title, a value, an image and a content description. The list is kept by reference as passed in,
 * so getItemCount and binding read its current contents. A caller that changes the list has to
 * notify the adapter itself.
 */
package com.zaldarel.yam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldarel.yam.R;
import com.zaldarel.yam.items.BeachDataItem;

import java.util.List;

public class BeachDataAdapter extends RecyclerView.Adapter<BeachDataAdapter.BeachDataViewHolder> {

    private final List<BeachDataItem> data;
    @NonNull
    private final Context context;

    public BeachDataAdapter(@NonNull Context context, @NonNull List<BeachDataItem> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public BeachDataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.cell_beach_data, parent, false);
        return new BeachDataViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BeachDataViewHolder holder, int position) {
        BeachDataItem item = data.get(position);

        holder.title_textView.setText(item.getTitle());
        holder.value_textView.setText(item.getValue());
        holder.imageView.setImageDrawable(item.getImage());
        // The description is set on the whole row view rather than on its title, value or image
        // view.
        holder.setContentDescription(item.getContentDescription());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A {@link RecyclerView.ViewHolder} describes an item view and metadata about its place within the RecyclerView.
     */
    public class BeachDataViewHolder extends RecyclerView.ViewHolder {

        private TextView title_textView, value_textView;
        private ImageView imageView;

        /**
         * Child views are looked up once here, so each bind only sets values.
         */
        public BeachDataViewHolder(@NonNull View itemView) {
            super(itemView);

            title_textView = itemView.findViewById(R.id.title_textView);
            value_textView = itemView.findViewById(R.id.value_textView);
            imageView = itemView.findViewById(R.id.imWeather);
        }

        void setContentDescription(CharSequence contentDescription) {
            itemView.setContentDescription(contentDescription);
        }
    }
}
