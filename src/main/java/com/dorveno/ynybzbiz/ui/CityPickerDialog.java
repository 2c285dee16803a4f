/*
 * Shows a modal picker with a province wheel and a city wheel, and hands the chosen pair to a
 * listener on confirm. The province-to-cities map is loaded once in the constructor, while the
 * wheels and dialog are rebuilt on each showPicker call. Province changes refill the city wheel
 * and reset the city to the first entry. The shared scrolling flag holds that refill back while
 * the province wheel is being flung and does it once when the scroll ends. selectedProvince and
 * selectedCity always hold the pair that the confirm button reports.
 */
package com.dorveno.ynybzbiz.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.AppUtils;
import com.dorveno.ynybzbiz.util.CityListParser;
import com.dorveno.ynybzbiz.widget.CustomDialog;
import com.dorveno.ynybzbiz.widget.CustomDialogBuilder;
import com.dorveno.ynybzbiz.wheel.WheelChangedListener;
import com.dorveno.ynybzbiz.wheel.WheelScrollListener;
import com.dorveno.ynybzbiz.wheel.WheelView;
import com.dorveno.ynybzbiz.wheel.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;

public class CityPickerDialog {

	CustomDialog dialog;
	private Context context;
	private View pickerView;
	String[] provinces;
	HashMap<String, List<String>> citiesByProvince;
	/**
	 * Both start empty and are filled by buildView before the dialog is shown.
	 */
	String selectedProvince = "";
	String selectedCity = "";
	private RegionLevel level = RegionLevel.All;
	/**
	 * Set only by the province wheel's scroll listener, yet both change listeners skip their work
	 * while it is true.
	 */
	boolean scrolling = false;
	/**
	 * Maps the city wheel's new index to a name in the current province's list; an index beyond
	 * that list leaves selectedCity unchanged.
	 */
	private WheelChangedListener wheelChangeListener = new WheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!scrolling) {
				List<String> cities = citiesByProvince.get(selectedProvince);
				if (cities != null && cities.size() > newValue) {

					selectedCity = citiesByProvince.get(selectedProvince)
							.toArray(new String[cities.size()])[newValue];
				}
			}
		}
	};

	/**
	 * Only the data is loaded here; views are built later by showPicker.
	 */
	public CityPickerDialog(Context context, RegionLevel level) {
		this.context = context;
		this.level = level;
		loadData();
	}

	/**
	 * Swaps in province i's cities, rewinds to the first one and makes it the selection, so
	 * province i must map to a non-empty list.
	 */
	private void updateCities(WheelView citiesWheel, int i) {
		String[] citiesEnum = citiesByProvince.get(provinces[i]).toArray(
				new String[0]);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				context, citiesEnum);
		citiesWheel.setViewAdapter(adapter);
		citiesWheel.setCurrentItem(0);
		selectedCity = citiesEnum[0];
	}

	private void loadData() {
		this.citiesByProvince = CityListParser.loadCityMap(context);
		// Province order is the HashMap's iteration order, not sorted, and wheel index i always
		// means provinces[i].
		this.provinces = citiesByProvince.keySet().toArray(new String[0]);
	}

	private void buildView() {
		pickerView = LayoutInflater.from(context).inflate(
				R.layout.cities_layout, null);
		final WheelView provinceWheel = (WheelView) pickerView
				.findViewById(R.id.city);
		provinceWheel.setVisibleItems(3);
		provinceWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		provinceWheel.setWheelForeground(R.drawable.wheel_val_holo);
		provinceWheel.setItemMargins(0, 0, 0);
		ArrayWheelAdapter<String> provinceAdapter = new ArrayWheelAdapter<String>(
				context, provinces);
		provinceWheel.setViewAdapter(provinceAdapter);
		final WheelView citiesWheel = (WheelView) pickerView
				.findViewById(R.id.region);
		// The city wheel is only hidden, so it is still filled and selectedCity is still reported
		// at Province level.
		if (this.level == RegionLevel.Province) {
			citiesWheel.setVisibility(View.GONE);
		}
		citiesWheel.setVisibleItems(3);
		citiesWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		citiesWheel.setWheelForeground(R.drawable.wheel_val_holo);
		citiesWheel.setItemMargins(0, 0, 0);
		citiesWheel.addChangingListener(wheelChangeListener);
		provinceWheel.addChangingListener(new WheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The province is recorded on every change, even mid-scroll, so it never lags the
				// wheel.
				selectedProvince = provinces[newValue];
				if (!scrolling) {
					selectedProvince = provinces[newValue];
					updateCities(citiesWheel, newValue);
				}
			}
		});
		provinceWheel.addScrollingListener(new WheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// For a fling from index 0 to 4, changes 1 to 4 only record the province, and this
				// refills the cities once for index 4.
				scrolling = false;
				selectedProvince = provinces[provinceWheel.getCurrentItem()];
				updateCities(citiesWheel, provinceWheel.getCurrentItem());
			}
		});
		// Starts at the first province; provinces[0] fails when the city map is empty. Item 0 is
		// already current, so no change fires and the city wheel is filled here.
		provinceWheel.setCurrentItem(0);
		selectedProvince = provinces[0];
		updateCities(citiesWheel, 0);
	}

	/**
	 * Clearing the field makes a second call do nothing.
	 */
	public void dismissPicker() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Rebuilds the view on each call, so the selection restarts at the first province and city;
	 * the dialog is not cancelable, so only its two buttons close it.
	 */
	public void showPicker(int titleResId, final CitySelectListener listener) {
		this.buildView();
		final Context context = this.context;
		final View contentView = this.pickerView;
		this.dialog = new CustomDialogBuilder(this.context)
				.setTitle(
						context.getResources().getString(
								titleResId))
				.setContentView(this.pickerView)
				.setNegativeButton(
						context.getResources()
								.getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AppUtils.hideKeyboard(context, contentView);
								dialog.dismiss();
								dialog = null;
							}
						})
				.setPositiveButton(
						context.getResources()
								.getString(R.string.confirm),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AppUtils.hideKeyboard(context, contentView);
								if (listener != null) {
									// Reports both values as they stand when confirm is pressed,
									// including the hidden city at Province level.
									listener.onPicked(selectedProvince,
											selectedCity);
								}
								dialog.dismiss();
								dialog = null;
							}
						}).create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setBackgroundDrawableResource(R.color.clr_white);
	}
}
