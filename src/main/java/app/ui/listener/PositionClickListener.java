/*
 * Click listener that keeps an item position fixed at construction and, on each click, passes that
 * position and the clicked view to a callback.
 */
package app.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;

public final class PositionClickListener implements View.OnClickListener {

    public final int position;

    public interface Callback {
        void onItemClick(int position, View v);
    }

    @NonNull
    public final Callback callback;

    public PositionClickListener(@NonNull Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(@NonNull View v) {
        callback.onItemClick(position, v);
    }
}
