package com.ralbemex.credit;

import com.google.gson.reflect.TypeToken;
import com.ralbemex.data.WuXainCityRate;

import java.util.ArrayList;

/** Gson list type of the cityRate.json asset. */
class CityRateAssetTypeToken extends TypeToken<ArrayList<WuXainCityRate>> {

  CityRateAssetTypeToken(WuXianToolActivity wuXianToolActivity) {
  }
}
