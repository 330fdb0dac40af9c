// Stand-in for the maker's device framework (closed): the region a device-id lookup runs for.
package com.brimemex.framework.base.ad;

public enum BaseframeworkAccessType {
    MAIN_LAND
}
