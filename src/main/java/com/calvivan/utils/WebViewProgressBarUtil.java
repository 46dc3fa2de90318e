/*
 * Drives a ProgressBar from incoming progress values: the constructor sets its maximum and start,
 * and updateProgressBar shows and advances the bar until a value equals the maximum, then hides it
 * after a delay.
 */
package com.calvivan.utils;

import android.view.View;
import android.widget.ProgressBar;

public class WebViewProgressBarUtil {

    int maxVaule = 0;
    int delayTimeInMils = 300;
    ProgressBar progressBar;

    public WebViewProgressBarUtil(ProgressBar progressBar, int maxValue, int initvalue) {
        maxVaule = maxValue;
        this.progressBar = progressBar;
        this.progressBar.setMax(maxValue);
        this.progressBar.setProgress(initvalue);
    }

    public void updateProgressBar(int newValue) {
        if (newValue == maxVaule) {

            progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(maxVaule);
                    progressBar.setVisibility(View.GONE);

                }
            }, delayTimeInMils);
        } else {
            // Any value other than the maximum makes a bar hidden by an earlier completion visible
            // again.
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newValue);
        }
    }
}
