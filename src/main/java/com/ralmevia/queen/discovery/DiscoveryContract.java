/*
 * Groups an empty marker interface with a view interface that adds a refresh callback.
 */
package com.ralmevia.queen.discovery;

import com.ralmevia.queen.base.BaseView;

public interface DiscoveryContract {

    interface DiscoveryMarker {}

    interface DiscoveryView extends BaseView {

        void refresh();

    }
}
