package com.zaldarel.yam.listeners;

import com.zaldarel.yam.utils.FilterBeaches;

/**
 * Implemented by the screen that hosts the filter dialog.
 */
public interface DialogFilterListener {
    void onSelectFilterByCity();

    void onCommitFilter(FilterBeaches filterBeaches);
}
