// Stand-in for the Xiaomi game center SDK's game types (billing and sign-in, not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
    online, offline
}
