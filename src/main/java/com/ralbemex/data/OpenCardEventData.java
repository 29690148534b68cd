package com.ralbemex.data;

/**
 * EventBus event telling FragmentApplyCard that a card was collected or uncollected.
 */
public class OpenCardEventData {
}
