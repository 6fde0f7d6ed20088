package ie.sytavex.categoryrush

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Extension function to inflate view on ViewGroup
 *  parent.inflate(R.layout.list_item, false)
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // Passing this as root gives the view its parent's layout params even when it is not attached.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
