/*
 * Fills a list with the about rows held by AboutViewModel, each showing a title and one accessory.
 * The accessory is chosen by the row's accessory view type together with its data type: an image
 * from an Integer drawable resource, a String text, or a metric/imperial switch. getView inflates
 * a row once, caches its child views in a ViewHolder stored in the row's tag, then shows the
 * chosen accessory and hides the other two. The switch reads and writes the "unit_key" preference
 * that ForecastAdapter reads.
 */
package com.zaldarel.yam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zaldarel.yam.R;
import com.zaldarel.yam.entities.UnitType;
import com.zaldarel.yam.utils.SharedPrefsHelper;
import com.zaldarel.yam.view_models.AboutViewModel;

import java.util.ArrayList;

public class AboutAdapter extends ArrayAdapter<AboutViewModel.AboutModel> {

    private int layoutResourceId;
    private Context context;
    private AboutViewModel viewModel;

    public AboutAdapter(@NonNull Context context, int layoutResourceId, AboutViewModel viewModel) {
        // The superclass gets the same list the view model returns, so the item count follows that
        // list.
        super(context, layoutResourceId, viewModel.getArray());

        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.viewModel = viewModel;
    }

    private static class ViewHolder {
        TextView title, txt;
        ImageView imageView;
        Switch unitSwitch;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View row = convertView;
        AboutAdapter.ViewHolder holder;
        ArrayList<AboutViewModel.AboutModel> array = viewModel.getArray();

        // A null convertView means no recycled row is available, so a row is inflated and its
        // children are looked up once. A recycled row brings its holder back through the tag.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);

            holder = new AboutAdapter.ViewHolder();
            holder.title = row.findViewById(R.id.title_text_view);
            holder.imageView = row.findViewById(R.id.image);
            holder.txt = row.findViewById(R.id.txt);
            holder.unitSwitch = row.findViewById(R.id.unit_switch);
            row.setTag(holder);
        }
        else {
            holder = (AboutAdapter.ViewHolder) row.getTag();
        }

        AboutViewModel.AboutModel model = viewModel.getArray().get(position);
        String title = model.getTitle();
        holder.title.setText(title);

        // Both the accessory type and the data type must match. An ImageView accessory with
        // Integer data, for example, uses that integer as a drawable resource id.
        if (array.get(position).getAccessoryView() instanceof ImageView && model.getData() instanceof Integer) {
            int data = (int)model.getData();
            holder.imageView.setImageResource(data);

            holder.imageView.setVisibility(View.VISIBLE);
            holder.txt.setVisibility(View.GONE);
            holder.unitSwitch.setVisibility(View.GONE);
        }
        else if (array.get(position).getAccessoryView() instanceof TextView && model.getData() instanceof String) {
            String data = (String) model.getData();
            holder.txt.setText(data);

            holder.txt.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.unitSwitch.setVisibility(View.GONE);
        }
        else if (array.get(position).getAccessoryView() instanceof Switch) {

            SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance();
            // The stored value must be the exact name of a UnitType constant, since valueOf throws
            // for any other string and for null.
            UnitType unitType = UnitType.valueOf( sharedPrefsHelper.getString(context, "unit_key") );

            holder.imageView.setVisibility(View.GONE);
            holder.txt.setVisibility(View.GONE);
            holder.unitSwitch.setVisibility(View.VISIBLE);

            // Checked means imperial and unchecked means metric. The listener below writes the
            // same mapping back, so switching on stores "IMPERIAL" under "unit_key".
            holder.unitSwitch.setChecked(unitType == UnitType.IMPERIAL);
            holder.unitSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) sharedPrefsHelper.setString(context, "unit_key", UnitType.IMPERIAL.name() );
                else sharedPrefsHelper.setString(context, "unit_key", UnitType.METRIC.name() );

            });
        }

        return row;
    }
}
