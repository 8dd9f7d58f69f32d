// Stand-in for androidx.core's ContextCompat, which no registry here serves: only the member the
// SDK calls (ContextExtensionsKt.isPermissionGranted).
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
