// Stand-in for an unknown outside SDK that the splash calls first, which no registry serves: it
// does nothing, so the splash goes on.
package com.banana;

import android.content.Context;

public class Coli {
	public static void Mmns(Context context) {
	}
}
