package com.ralbemex.data;

/**
 * Quick entry of the offer page: a MainQuickData under the name the offer page uses.
 */
public class QuickEnterData extends MainQuickData {
}
