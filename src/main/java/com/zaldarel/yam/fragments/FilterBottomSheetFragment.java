/*
 * Builds the feature-chip sheet from the fragment's own list of copied FilterItem objects.
 * getInstance fills the copies, and onCreateView shows them in a two-column grid through
 * FiltersRecyclerAdapter. The Apply and Cancel buttons then call the listener given to
 * setListeners. The adapter and Apply share the same list object, so Apply hands back whatever the
 * adapter changed in it. setListeners must be called before a button is tapped, because both click
 * handlers call the listener without a null check.
 */
package com.zaldarel.yam.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zaldarel.yam.R;
import com.zaldarel.yam.adapters.FiltersRecyclerAdapter;
import com.zaldarel.yam.entities.FilterItem;

import java.util.ArrayList;

/**
 * Bottom sheet of feature chips. It edits copies of the items it is given, so Cancel leaves the
 * caller's selection as it was and Apply hands back the edited list.
 */
public class FilterBottomSheetFragment extends BottomSheetDialogFragment {

    public interface SheetListeners {
        void onApplyClickedListener(ArrayList<FilterItem> filterItems);

        void onCancelClickedListener();
    }

    private final ArrayList<FilterItem> filterItems = new ArrayList<>();
    private SheetListeners listeners;

    public static FilterBottomSheetFragment getInstance(ArrayList<FilterItem> filterItems) {
        FilterBottomSheetFragment fragment = new FilterBottomSheetFragment();
        for (FilterItem item : filterItems) {
            // Each entry is rebuilt from its four values rather than added as is, so the caller's
            // list and its items stay out of the sheet's edits.
            fragment.filterItems.add(new FilterItem(item.getIconDrawable(), item.getDescriptionText(), item.getSelected(), item.getRawFieldName()));
        }
        return fragment;
    }

    public void setListeners(SheetListeners listeners) {
        this.listeners = listeners;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_bottom_sheet, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.filters_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new FiltersRecyclerAdapter(getContext(), filterItems));

        view.findViewById(R.id.apply_button).setOnClickListener(v -> listeners.onApplyClickedListener(filterItems));
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> listeners.onCancelClickedListener());
        return view;
    }
}
