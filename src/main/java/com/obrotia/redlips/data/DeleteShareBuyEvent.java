package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.sharebuy.MainShareList;

public class DeleteShareBuyEvent {
    public MainShareList mainShareList;
}
