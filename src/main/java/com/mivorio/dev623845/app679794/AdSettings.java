/*
 * Names ad placements; CONTENT is the only one AdManager passes.
 */
package com.mivorio.dev623845.app679794;

final class AdSettings {
    enum AdPlacement {
        CONTENT
    }
}
