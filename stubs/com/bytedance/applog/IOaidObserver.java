/*
 * Stand-in for ByteDance AppLog's OAID observer (the analytics SDK is not served by any registry here).
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
