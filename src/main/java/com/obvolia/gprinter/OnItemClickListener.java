/*
 * Callback for a click on a list item, passing the clicked view and its position.
 */
package com.obvolia.gprinter;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View view, int position);
}
