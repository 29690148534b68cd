package com.ralbemex.credit;

import com.google.gson.reflect.TypeToken;
import com.ralbemex.data.WuXianCityRate;

import java.util.ArrayList;

/** Gson list type of the cityRate.json asset. */
class CityRateAssetTypeToken extends TypeToken<ArrayList<WuXianCityRate>> {

  CityRateAssetTypeToken(WuXianToolActivity wuXianToolActivity) {
  }
}
