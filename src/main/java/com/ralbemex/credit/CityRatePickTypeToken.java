package com.ralbemex.credit;

import com.google.gson.reflect.TypeToken;
import com.ralbemex.data.WuXianCityRate;

import java.util.ArrayList;

/** Gson list type of the city rates read when a city is picked. */
class CityRatePickTypeToken extends TypeToken<ArrayList<WuXianCityRate>> {

  CityRatePickTypeToken(WuXianToolActivity.CityPickerListener cityPickerListener) {
  }
}
