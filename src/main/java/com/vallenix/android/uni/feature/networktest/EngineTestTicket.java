package com.vallenix.android.uni.feature.networktest;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.video.data.Ticket;

/**
 * The live engine ticket issued for a network test room.
 */
public class EngineTestTicket extends BaseData {
    private Ticket ticket;

    public Ticket getTicket() {
        return ticket;
    }
}
