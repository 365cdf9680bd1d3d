/*
 * Lists city names in an adapter whose Filter matches typed text against each city without regard
 * to case. The filter always reads notFilteredData, a copy of the list taken at construction, and
 * publishes its matches by refilling data, the list the adapter displays. As a result, each new
 * query is checked against all cities rather than against the previous result. Rows reuse a holder
 * stored in the view's tag.
 */
package com.zaldarel.yam.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldarel.yam.R;
import com.zaldarel.yam.items.SearchCityItem;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends ArrayAdapter<SearchCityItem> implements Filterable {

  private List<SearchCityItem> data;
  private Context context;
  private int layoutResourceId;
  private List<SearchCityItem> notFilteredData;

  public SearchCityAdapter(@NonNull Context context, int layoutResourceId, @NonNull List<SearchCityItem> objects) {
    super(context, layoutResourceId, objects);
    this.context = context;
    this.layoutResourceId = layoutResourceId;
    this.data = objects;
    notFilteredData = new ArrayList<>(data);
  }

  /**
   * Clears the displayed list and refills it in place with the given matches.
   */
  void setData(List<SearchCityItem> data) {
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
      // The context must be an Activity for this cast to succeed.
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      row = inflater.inflate(layoutResourceId, parent, false);
      holder = new ViewHolder();
      holder.cityTextView = row.findViewById(R.id.city_textView);
      row.setTag(holder);
    } else {
      holder = (ViewHolder) row.getTag();
    }

    SearchCityItem item = data.get(position);
    holder.cityTextView.setText(item.getCity());
    // The city name also serves as the row's accessibility description.
    row.setContentDescription(item.getCity());
    return row;
  }

  @NonNull
  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<SearchCityItem> filteredList = new ArrayList<>();
        for (SearchCityItem cityItem : notFilteredData) {
          // The city is lowercased and trimmed, but the query is only lowercased: "ro" matches "
          // Rome" through "rome", and an empty query keeps every city.
          if (cityItem.getCity().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
            filteredList.add(cityItem);
          }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // A null result leaves the list unchanged; the adapter is still notified afterwards.
        ArrayList<SearchCityItem> newData = (ArrayList<SearchCityItem>) results.values;
        if (newData != null) {
          setData(newData);
        }
        notifyDataSetChanged();
      }
    };
  }

  private class ViewHolder {
    TextView cityTextView;
  }
}
