/*
 * Shows the picked city and region joined into one string, then has the owner save that text to
 * the server.
 */
package com.dorveno.ynybzbiz.ui;

class CityPickListener implements AreaSelectListener{
	final PersonalInfoPage owner;
	
	CityPickListener(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}

	@Override
	public void onAreaSelected(String city, String region) {
		owner.cityAreaView.setText(city+region);
		owner.saveCityArea();
	}

	
}
