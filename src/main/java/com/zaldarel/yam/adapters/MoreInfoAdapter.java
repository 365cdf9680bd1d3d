/*
 * Shows a beach's extra information as sectioned lists built from a MoreInfoViewModel, which the
 * constructor creates from the given Beach.MoreInfo. Every count, title, title color and item text
 * comes from the view model, looked up by section or IndexPath. The first section's header also
 * shows a declared-status label and a lifeguard subtitle, which other headers hide. Only the last
 * section gets a footer with call and camera buttons, whose clicks come back to this adapter's
 * onClick to open the dialer or a viewer for the camera address.
 */
package com.zaldarel.yam.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldarel.yam.R;
import com.zaldarel.yam.entities.Beach;
import com.zaldarel.yam.view_models.MoreInfoViewModel;

public class MoreInfoAdapter extends SectionAdapter implements View.OnClickListener {
    private final MoreInfoViewModel viewModel;

    public MoreInfoAdapter(Context context, Beach.MoreInfo moreInfo) {

        super(context);
        viewModel = new MoreInfoViewModel(context, moreInfo);
    }

    @Override
    protected int numbersOfSections() {
        return viewModel.getSections();
    }

    @Override
    protected int numberOfRowsInSection(int section) {
        return viewModel.getNumberOfItemsInSection(section);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {

        // context here is the superclass field, since this class declares none.
        View itemView = LayoutInflater.from(context).inflate(R.layout.cell_more_info_section, parent, false);
        return new HeaderViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, SectionAdapter.IndexPath indexPath) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.cell_more_info_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int section) {

        // Only the last section, for example section 2 of 3, gets this footer. Every other section
        // takes whatever the superclass returns.
        if (section == numbersOfSections() - 1) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.cell_more_info_footer, parent, false);
            // Phone and camera are checked once here, so a missing or empty value hides its button
            // for the life of this holder.
            return new FooterViewHolder(itemView, viewModel.getPhone(), viewModel.getCamera());
        }

        return super.onCreateFooterViewHolder(parent, section);
    }

    @Override
    protected void onBindSectionViewHolder(RecyclerView.ViewHolder holder, int section) {

        // Passing null for every section except 0 hides the declared label and the subtitle there.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).setDeclared(section == 0 ? viewModel.isDeclared() : null);
            ((HeaderViewHolder)holder).setTitleColor(viewModel.getTitleColor(section));
            ((HeaderViewHolder)holder).setTitleText(viewModel.getTitleBy(section));
            ((HeaderViewHolder)holder).setSubtitleText(section == 0 ? viewModel.getLifeguard() : null);
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, SectionAdapter.IndexPath indexPath) {

        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder)holder).setText(viewModel.getItemBy(indexPath));
        }
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int section) {

        // The adapter itself is the listener for both buttons, and onClick tells them apart by
        // view id.
        if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder)viewHolder).setOnClickListener(this);
        }

        super.onBindFooterViewHolder(viewHolder, section);
    }

    @Override
    public void onClick(View view) {

        // A click from any other view id does nothing.
        switch (view.getId()) {
            case R.id.call_button:
                String uri = "tel:" + viewModel.getPhone();
                // ACTION_DIAL opens the dialer with a number filled in from "tel:" plus the phone,
                // without placing the call.
                context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse(uri)));
                break;
            case R.id.camera_button:
                // The camera value is parsed as a URI as it stands and handed to whatever app
                // handles ACTION_VIEW for it. startActivity throws if no app does.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(viewModel.getCamera())));
                break;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must itself be a TextView, since the whole view is cast to
            // one.
            textView = (TextView) itemView;
        }

        void setText(@Nullable String text) {
            // A null item text clears the cell instead of leaving a recycled row's old text.
            textView.setText(text == null ? "" : text);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView subtitle;
        private TextView declaredTitle;

        HeaderViewHolder(@NonNull View itemView) {

            super(itemView);
            declaredTitle = itemView.findViewById(R.id.declated_text_view);
            title = itemView.findViewById(R.id.title_text_view);
            subtitle = itemView.findViewById(R.id.subtitle_text_view);
        }

        void setTitleColor(@ColorInt int color) {
            title.setTextColor(color);
        }

        void setTitleText(String text) {
            title.setText(text);
        }

        /**
         * A null text sets GONE and a non-null text sets VISIBLE again, so a recycled header
         * shows its text. The same applies to setDeclared.
         */
        void setSubtitleText(@Nullable String text) {

            if (text == null) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(text);
            }
        }

        void setDeclared(@Nullable Boolean declared) {

            if (declared == null) {
                declaredTitle.setVisibility(View.GONE);
            } else {
                declaredTitle.setVisibility(View.VISIBLE);
                // The label is one of two fixed strings. It is colored with the primary color when
                // declared and red when not.
                declaredTitle.setText(declared ? "חוף מוכרז" : "חוף לא מוכרז");
                declaredTitle.setTextColor(declared ? ContextCompat.getColor(context, R.color.colorPrimary) : Color.RED);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        private Button callButton;
        private Button cameraButton;

        FooterViewHolder(@NonNull View itemView, @Nullable String phone, @Nullable String camera) {

            super(itemView);
            callButton = itemView.findViewById(R.id.call_button);
            cameraButton = itemView.findViewById(R.id.camera_button);

            if (phone == null || phone.isEmpty()) {
                callButton.setVisibility(View.GONE);
            }

            if (camera == null || camera.isEmpty()) {
                cameraButton.setVisibility(View.GONE);
            }
        }

        void setOnClickListener(View.OnClickListener listener) {

            callButton.setOnClickListener(listener);
            cameraButton.setOnClickListener(listener);
        }
    }
}
