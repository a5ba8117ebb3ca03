/*
 * Base for the main screen's tabs: initReturnButton makes a tap pass the tab number to the hosting
 * activity.
 */
package com.obvolia.ecim.widget;

import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/**
 * A tab of ECMainActivity; its return button tells the activity which tab it leaves.
 */
public class ECMainFragment extends Fragment {

	public interface MainFragmentListener {
		void OnFragmentReturn(int tab);
	}

	protected void initReturnButton(final int tab, ImageView returnButton) {
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity is read at click time; if the fragment is detached or the host lacks
				// the interface, the tap does nothing.
				if (getActivity() instanceof MainFragmentListener) {
					((MainFragmentListener) getActivity()).OnFragmentReturn(tab);
				}
			}
		});
	}
}
