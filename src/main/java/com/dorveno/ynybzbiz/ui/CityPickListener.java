package com.dorveno.ynybzbiz.ui;

/**
 * Shows the joined province, city and area text, then saves it to the server.
 */
class CityPickListener implements AreaSelectListener{
	final PersonalInfoPage owner;
	
	CityPickListener(PersonalInfoPage personalInfoPage)
	{
		owner = personalInfoPage;
	}

	@Override
	public void onAreaSelected(String provinceCityArea, String dstCityArea) {
		owner.cityAreaView.setText(provinceCityArea+dstCityArea);
		owner.saveCityArea();
	}

	
}
