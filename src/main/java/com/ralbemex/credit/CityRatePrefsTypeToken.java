package com.ralbemex.credit;

import com.google.gson.reflect.TypeToken;
import com.ralbemex.data.WuXianCityRate;

import java.util.ArrayList;

/** Gson list type of the city rates saved in AppConfig. */
class CityRatePrefsTypeToken extends TypeToken<ArrayList<WuXianCityRate>> {

  CityRatePrefsTypeToken(WuXianToolActivity wuXianToolActivity) {
  }
}
