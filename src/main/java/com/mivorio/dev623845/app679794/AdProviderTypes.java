/*
 * Provider type codes as int constants; only NONE, zero, is defined.
 */
package com.mivorio.dev623845.app679794;

final class AdProviderTypes {
    static final int NONE = 0;
}
