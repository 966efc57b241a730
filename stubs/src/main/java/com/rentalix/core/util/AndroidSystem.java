// Stand-in for the instrument-service SDK's holder of the service's context.
package com.rentalix.core.util;

import android.content.Context;

public class AndroidSystem {
    public static Context sContext;
}
