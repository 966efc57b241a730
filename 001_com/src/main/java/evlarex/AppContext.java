/*
 * Holds a static Context that NetworkBinder uses to get system services; it must be assigned
 * before that first use.
 */
package evlarex;

import android.content.Context;

public final class AppContext {
    public static Context context;
}
