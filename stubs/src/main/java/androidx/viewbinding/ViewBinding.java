// Stand-in for androidx.viewbinding (the view-binding runtime), which no registry here serves.
package androidx.viewbinding;

import android.view.View;

/** A generated binding: typed references to the views of one layout. */
public interface ViewBinding {
    View getRoot();
}
