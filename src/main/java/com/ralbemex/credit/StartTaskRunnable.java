/*
 * Starts one poll of the bill-update task. It marks FragmentCard as updating and launches a
 * SimpleMessageParser against the configured server URL, with replies going to the fragment's
 * handler. The started parser is kept in loadTask.
 */
package com.ralbemex.credit;

import com.ralbemex.network.SimpleMessageParser;
import com.ralbemex.util.AppConfig;

import java.util.HashMap;

class StartTaskRunnable
    implements Runnable
{
    final FragmentCard card;

    StartTaskRunnable(FragmentCard fragment)
    {
        card = fragment;
    }

    @Override
    public void run()
    {
        card.updating = true;
        String url = AppConfig.getInstance(card.getActivity()).getServerUrl();
        HashMap<String, String> params = new HashMap<String, String>();
        // The request carries a single parameter, taskid, taken from taskId, which
        // CardHandler sets before scheduling.
        params.put("taskid", card.taskId);
        card.loadTask = new SimpleMessageParser(card.getActivity(), card.handler, url, params);
        card.loadTask.start();
    }
}
