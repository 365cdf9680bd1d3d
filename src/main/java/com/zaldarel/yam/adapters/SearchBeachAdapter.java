/*
 * Shows beaches in a searchable list that can be narrowed in two ways: a text filter on the beach
 * name, and filterBy, which applies city, accessibility, blue-flag and separated criteria. Both
 * work from notFilteredData, a snapshot of the list taken at construction, and both write their
 * result into data, the list the adapter displays. filterBy also replaces that snapshot with its
 * own result, so a later name search or filterBy runs only over the beaches that passed the last
 * filterBy. Rows are inflated once and reused through a holder kept in the view's tag.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldarel.yam.R;
import com.zaldarel.yam.items.SearchBeachItem;
import com.zaldarel.yam.utils.FilterBeaches;

import java.util.ArrayList;
import java.util.List;

public class SearchBeachAdapter extends ArrayAdapter<SearchBeachItem> implements Filterable {

  private List<SearchBeachItem> data;
  private Context context;
  private int layoutResourceId;
  /**
   * Source list for both filters: it starts as a copy of the constructor's list and only filterBy
   * replaces it.
   */
  private List<SearchBeachItem> notFilteredData;

  public SearchBeachAdapter(@NonNull Context context, int layoutResourceId, @NonNull List<SearchBeachItem> objects) {
    super(context, layoutResourceId, objects);
    this.context = context;
    this.layoutResourceId = layoutResourceId;
    this.data = objects;
    notFilteredData = new ArrayList<>(data);
  }

  /**
   * Clears data and refills it in place; publishResults calls this with the result of the name
   * filter.
   */
  void setData(List<SearchBeachItem> data) {
    clearData();
    this.data.addAll(data);
    notifyDataSetChanged();
  }

  private void clearData() {
    this.data.clear();
    notifyDataSetChanged();
  }

  /**
   * True when the current result holds no beaches, for example after a search that matched
   * nothing.
   */
  public boolean isDataEmpty() {
    return this.data.isEmpty();
  }

  @NonNull
  @Override
  public View getView(int position, View convertView, @NonNull ViewGroup parent) {
    View row = convertView;
    ViewHolder holder;
    if (row == null) {
      // The cast requires the context to be an Activity.
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      row = inflater.inflate(layoutResourceId, parent, false);
      holder = new ViewHolder();
      holder.beachNameTextView = row.findViewById(R.id.beach_name_textView);
      holder.beachCityTextView = row.findViewById(R.id.beach_city_textView);
      holder.handicappedImageView = row.findViewById(R.id.handicapped_imageView);
      holder.separatedImageView = row.findViewById(R.id.separated_imageView);
      holder.blueFlagImageView = row.findViewById(R.id.blue_flag_imageView);
      row.setTag(holder);
    } else {
      holder = (ViewHolder) row.getTag();
    }

    SearchBeachItem item = data.get(position);
    holder.beachNameTextView.setText(item.getBeachData().getName());
    holder.beachCityTextView.setText(item.getBeachData().getCity());
    // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when an
    // icon is hidden.
    holder.handicappedImageView.setVisibility(item.getBeachData().getDisabilitiesStatus() ? View.VISIBLE : View.INVISIBLE);
    holder.blueFlagImageView.setVisibility(item.getBeachData().getBlueFlag() ? View.VISIBLE : View.INVISIBLE);
    holder.separatedImageView.setVisibility(item.getBeachData().getSeparated() ? View.VISIBLE : View.INVISIBLE);
    row.setContentDescription(item.getContentDescription());
    return row;
  }

  @NonNull
  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<SearchBeachItem> filteredList = new ArrayList<>();
        for (SearchBeachItem beachItem : notFilteredData) {
          if (beachItem.getBeachData().getName().toLowerCase().trim().contains(constraint.toString().toLowerCase())) {
            filteredList.add(beachItem);
          }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filteredList;
        return filterResults;
      }

      @SuppressWarnings("unchecked")
      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Runs on the main thread, so the displayed list is swapped only here; a null result
        // leaves it as it was.
        ArrayList<SearchBeachItem> newData = (ArrayList<SearchBeachItem>) results.values;
        if (newData != null) {
          setData(newData);
        }
        notifyDataSetChanged();
      }
    };
  }

  /**
   * Rebuilds data from notFilteredData, keeping a beach only if it meets every criterion whose
   * by-flag is set. The nested branches spell out each of the sixteen flag combinations. Example:
   * with byCity and byBlueFlag set and the others unset, a beach is kept when its city is
   * contained in getCity() and it has a blue flag, whatever its accessibility or separated status.
   */
  public void filterBy(FilterBeaches filterBeaches) {
    clearData();
    for (SearchBeachItem beachItem : notFilteredData) {
      if (filterBeaches.byCity()) {
        if (filterBeaches.byAccessibility()) {
          if (filterBeaches.byBlueFlag()) {
            if (filterBeaches.bySeparated()) {
              if (filterBeaches.getCity()
                  .contains(beachItem.getBeachData().getCity()) && beachItem.getBeachData().getDisabilitiesStatus() && beachItem.getBeachData().getBlueFlag() && beachItem.getBeachData().getSeparated()) {
                data.add(beachItem);
              }
            } else {
              if (filterBeaches.getCity()
                  .contains(beachItem.getBeachData().getCity()) && beachItem.getBeachData().getDisabilitiesStatus() && beachItem.getBeachData().getBlueFlag()) {
                data.add(beachItem);
              }
            }
          } else {
            if (filterBeaches.bySeparated()) {
              if (filterBeaches.getCity()
                  .contains(beachItem.getBeachData().getCity()) && beachItem.getBeachData().getDisabilitiesStatus() && beachItem.getBeachData().getSeparated()) {
                data.add(beachItem);
              }
            } else {
              if (filterBeaches.getCity()
                  .contains(beachItem.getBeachData().getCity()) && beachItem.getBeachData().getDisabilitiesStatus()) {
                data.add(beachItem);
              }
            }
          }
        } else if (filterBeaches.byBlueFlag()) {
          if (filterBeaches.bySeparated()) {
            if (filterBeaches.getCity()
                .contains(beachItem.getBeachData().getCity()) && beachItem.getBeachData().getBlueFlag() && beachItem.getBeachData().getSeparated()) {
              data.add(beachItem);
            }
          } else {
            if (filterBeaches.getCity()
                .contains(beachItem.getBeachData().getCity()) && beachItem.getBeachData().getBlueFlag()) {
              data.add(beachItem);
            }
          }
        } else {
          if (filterBeaches.bySeparated()) {
            if (filterBeaches.getCity()
                .contains(beachItem.getBeachData().getCity()) && beachItem.getBeachData().getSeparated()) {
              data.add(beachItem);
            }
          } else {
            if (filterBeaches.getCity().contains(beachItem.getBeachData().getCity())) {
              data.add(beachItem);
            }
          }
        }
      } else {
        if (filterBeaches.byAccessibility()) {
          if (filterBeaches.byBlueFlag()) {
            if (filterBeaches.bySeparated()) {
              if (beachItem.getBeachData().getDisabilitiesStatus() && beachItem.getBeachData().getBlueFlag() && beachItem.getBeachData().getSeparated()) {
                data.add(beachItem);
              }
            } else {
              if (beachItem.getBeachData().getDisabilitiesStatus() && beachItem.getBeachData().getBlueFlag()) {
                data.add(beachItem);
              }
            }
          } else {
            if (filterBeaches.bySeparated()) {
              if (beachItem.getBeachData().getDisabilitiesStatus() && beachItem.getBeachData().getSeparated()) {
                data.add(beachItem);
              }
            } else {
              if (beachItem.getBeachData().getDisabilitiesStatus()) {
                data.add(beachItem);
              }
            }
          }
        } else if (filterBeaches.byBlueFlag()) {
          if (filterBeaches.bySeparated()) {
            if (beachItem.getBeachData().getBlueFlag() && beachItem.getBeachData().getSeparated()) {
              data.add(beachItem);
            }
          } else {
            if (beachItem.getBeachData().getBlueFlag()) {
              data.add(beachItem);
            }
          }
        } else {
          // When no flag is set at all, no beach is added, so both data and the snapshot end up
          // empty.
          if (filterBeaches.bySeparated()) {
            if (beachItem.getBeachData().getSeparated()) {
              data.add(beachItem);
            }
          }
        }
      }
    }
    // The snapshot becomes the filtered result, so the name filter and the next filterBy start
    // from this narrowed list rather than the full one.
    notFilteredData = new ArrayList<>(data);
    notifyDataSetChanged();
  }

  private class ViewHolder {
    TextView beachNameTextView, beachCityTextView;
    ImageView handicappedImageView, separatedImageView, blueFlagImageView;
  }
}
