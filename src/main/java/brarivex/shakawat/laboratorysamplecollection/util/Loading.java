package brarivex.shakawat.laboratorysamplecollection.util;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * Swaps a button and its progress bar while a request runs: each call shows the one that was
 * hidden and hides the other.
 */
public class Loading {
    Button button;
    ProgressBar progressBar;

    public Loading(Button button, ProgressBar progressBar) {
        this.button = button;
        this.progressBar = progressBar;
    }

    public void alterVisibility() {
        boolean busy = button.getVisibility() == View.VISIBLE;
        button.setVisibility(busy ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
    }
}
