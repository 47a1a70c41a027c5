/*
 * Stand-in for android.viewbinding.ViewBinding, which the data binding library implements but
 * whose own library is not served here: the one method that the library's ViewDataBinding has.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
