// Stand-in for the GroMore mediation ad SDK (com.bytedance.msdk): no network, no real ads.
package com.bytedance.msdk.api.v2.slot;

/** Per-network (Baidu, GDT) slot options; the stand-in has no networks, so an option carries nothing. */
public final class GMAdOptionUtil {
    public static Option.Builder getGMAdSlotBaiduOption() {
        return new Option.Builder();
    }

    public static Option.Builder getGMAdSlotGDTOption() {
        return new Option.Builder();
    }

    public static final class Option {
        public static final class Builder {
            public Option build() {
                return new Option();
            }
        }
    }
}
