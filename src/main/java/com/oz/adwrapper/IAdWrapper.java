/*
 * The contract every ad wrapper follows: load with a listener, then show or render.
 */
package com.oz.adwrapper;

import com.ad.lib.AdLoadListener;

public interface IAdWrapper {
    void load(AdLoadListener adLoadListener);

    void show();

    void render();
}
