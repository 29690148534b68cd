package com.ralbemex.data;

import java.io.Serializable;

/**
 * One way a gift can be exchanged.
 */
public class ExchangeTypeData implements Serializable {
    private String exchangetype;

    public String getExchangetype() {
        return exchangetype;
    }

    public void setExchangetype(String exchangetype) {
        this.exchangetype = exchangetype;
    }
}
