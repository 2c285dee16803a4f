package com.dorveno.ynybzbiz.order;

import android.app.Fragment;
import android.app.ProgressDialog;

import com.dorveno.ynybzbiz.R;

/**
 * Fragment that holds at most one progress dialog, like BasePage does for pages.
 */
public class BaseFragment extends Fragment {
	private ProgressDialog progressDialog = null;

	protected void showProgress() {
		// A dialog already showing is closed first, so none stays on screen untracked.
		hideProgress();
		// Indeterminate and not cancelable, so only hideProgress closes it.
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.connecting), true, false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	/**
	 * Does nothing when no dialog is showing.
	 */
	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
