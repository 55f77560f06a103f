/*
 * Callback that passes a tapped view and its bound item to the caller.
 */
package picker.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View itemView, T item);
}
