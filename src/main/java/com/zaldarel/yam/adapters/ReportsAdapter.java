/*
 * Feeds ReportsItem entries to a list view, showing each row as a single image with a spoken
 * description taken from a string resource. Rows are inflated once and then reused through a small
 * holder kept in the view's tag.
 */
package com.zaldarel.yam.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zaldarel.yam.R;
import com.zaldarel.yam.items.ReportsItem;

import java.util.List;

public class ReportsAdapter extends ArrayAdapter<ReportsItem> {

  private List<ReportsItem> data;
  private Context context;
  private int layoutResourceId;

  public ReportsAdapter(@NonNull Context context, int layoutResourceId, @NonNull List<ReportsItem> objects) {
    super(context, layoutResourceId, objects);
    this.context = context;
    this.layoutResourceId = layoutResourceId;
    this.data = objects;

  }

  /**
   * Empties and refills the same list object that was given to the constructor, so the data
   * reference kept here stays the one being displayed.
   */
  void setData(List<ReportsItem> data) {
    clearData();
    this.data.addAll(data);
    notifyDataSetChanged();
  }

  private void clearData() {
    this.data.clear();
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    View row = convertView;
    ViewHolder holder;
    if (row == null) {
      // The context must be an Activity, because it is cast to one to get the inflater.
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      row = inflater.inflate(layoutResourceId, parent, false);
      holder = new ViewHolder();
      holder.imageView = row.findViewById(R.id.imWeather);
      row.setTag(holder);
    } else {
      holder = (ViewHolder) row.getTag();
    }

    ReportsItem item = data.get(position);
    Drawable drawable = context.getResources().getDrawable(item.getDrawableRes());
    // When no drawable comes back, a recycled row keeps the image it showed before.
    if (drawable != null) {
      holder.imageView.setImageDrawable(drawable);
    }
    // getContentDescription returns a string resource id here, and it is resolved to text for
    // accessibility.
    row.setContentDescription(context.getString(item.getContentDescription()));
    return row;
  }

  private class ViewHolder {
    ImageView imageView;
  }
}
