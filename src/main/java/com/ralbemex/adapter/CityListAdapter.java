package com.ralbemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.ralbemex.data.CityInfoData;
import com.huishuakapa33.credit.R;

import java.util.ArrayList;

/**
 * One row per section (current city, hot cities, then A to Z), each a grid of city buttons, so a
 * row's position is its section index. Tapping a city reports its name and AMap city code; the
 * current city's code is looked up by name in the sections.
 */
public class CityListAdapter extends BaseAdapter {

	Context context;
	CityPickListener listener;
	private String currentCity;
	private ArrayList<String> sectionTitles = new ArrayList<String>();
	private ArrayList<ArrayList<CityInfoData>> cityGroups = new ArrayList<ArrayList<CityInfoData>>();

	public CityListAdapter(Context context, CityPickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	/**
	 * Section 0 is the current city; its own city list is not shown. The caller must notify the
	 * change.
	 */
	public void setCityGroups(ArrayList<String> sectionTitles, ArrayList<ArrayList<CityInfoData>> cityGroups) {
		this.sectionTitles = sectionTitles;
		this.cityGroups = cityGroups;
	}

	@Override
	public int getCount() {
		return sectionTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return cityGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_row, parent, false);
		}
		TextView title = ViewFinder.find(convertView, R.id.adapter_city_title);
		GridLayout grid = ViewFinder.find(convertView, R.id.adapter_city_grid);
		title.setText(sectionTitles.get(position));
		grid.removeAllViews();
		if (position == 0) {
			addCity(grid, currentCity, findCityCode(currentCity));
		} else {
			for (CityInfoData city : cityGroups.get(position)) {
				addCity(grid, city.getCityName(), city.getGDCityCode());
			}
		}
		return convertView;
	}

	private void addCity(GridLayout grid, String name, String gdCityCode) {
		TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.adapter_city_button, grid, false);
		button.setText(name);
		button.setOnClickListener(new CityClickListener(this, name, gdCityCode));
		grid.addView(button);
	}

	/**
	 * The AMap code of the first listed city with this name, or null.
	 */
	private String findCityCode(String name) {
		for (int i = 1; i < cityGroups.size(); i++) {
			for (CityInfoData city : cityGroups.get(i)) {
				if (city.getCityName() != null && city.getCityName().equals(name)) {
					return city.getGDCityCode();
				}
			}
		}
		return null;
	}

	public interface CityPickListener {
		void onCitySelected(String cityName, String gdCityCode);
	}
}
