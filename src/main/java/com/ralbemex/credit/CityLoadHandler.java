package com.ralbemex.credit;

import android.os.Handler;
import android.os.Message;

import com.ralbemex.util.AppConfig;

/**
 * RSL_LOAD_DATA_SUCCESS comes from CityInfoLoader once the bundled cities are stored, or directly
 * when they were stored before. Either way the cities are read from the store and grouped by
 * letter.
 */
class CityLoadHandler extends Handler
{
    final LocationCityActivity activity;

    CityLoadHandler(LocationCityActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case AppConfig.RSL_LOAD_DATA_SUCCESS: 
            activity.dbCities = activity.cityDao.getAll();
            activity.groupCitiesByLetter(activity.dbCities);
            if(activity.progressDialog != null && activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            break;
        }
    }
}
