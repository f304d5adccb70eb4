package ads.mediation;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides basic countdown functionality with timeout and fail handling
 * Subclasses must implement the abstract methods to handle countdown completion and timeout/failure events
 */
public abstract class CountdownTimerBase {

    // Default configuration values
    public long countdownMs = 5000;       // Countdown duration in milliseconds, default 5 seconds
    public final int timeoutMs = 4000;

    // State flags
    public boolean countdownRunning = false;            // Flag indicating if countdown is running
    /**
     * Set only by the timer's onFinish; the splash load callback reads it to ignore an ad that
     * arrives after the countdown has expired.
     */
    public boolean countdownFinished = false;           // Flag indicating if countdown has completed

    // Ad load state flags
    public boolean adLoadTimedOut = false;              // Flag indicating if ad load timed out
    public boolean splashLoadFailed = false;            // Flag indicating if ad load failed

    // Timestamp records
    public long loadStartTime = System.currentTimeMillis();  // Timestamp when ad load started
    public long loadSuccessTime = System.currentTimeMillis();// Timestamp when ad load was successful

    /**
     * Formats the current time as a string
     *
     * @return Current time formatted as "yyyy-MM-dd HH:mm:ss"
     */

    public String formatNow() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date(System.currentTimeMillis()));
    }


    /**
     * Abstract method to be implemented by subclasses to handle timeout/failure events
     * This is invoked on a countdown tick after the ad load has timed out or failed
     */
    public abstract void onTimeoutOrFail();

    /**
     * Abstract method to be implemented by subclasses to handle countdown completion
     * This is invoked when the countdown timer finishes
     */
    public abstract void onCountdownFinished();

    // Countdown timer instance
    public CountDownTimer timer = null;

    /**
     * Starts the countdown functionality
     * If the countdown is already running, this method does nothing
     */

    public void startCountdown() {
        // Nothing in this class clears countdownRunning, so only the first call starts a timer and
        // later calls (such as reloads) do not restart it.
        if (countdownRunning) {
            return;
        }

        core.AppLogger.instance.log("开启定时器:" + formatNow());
        countdownRunning = true;
        countdownFinished = false;

        startTimer();
    }


    /**
     * Internal method to start the countdown timer
     * Creates and starts a CountDownTimer with the specified countdown duration
     */
    public final void startTimer() {
        // The failure flags are polled only once per tick, so a timeout or failure is acted on up
        // to 1 s after it is reported.
        timer = new CountDownTimer(countdownMs, 1000) {
            /**
             * Called when the countdown timer finishes
             */
            @Override
            public void onFinish() {
                // Countdown timer completed

                core.AppLogger.instance.log("结束定时器:" + formatNow());
                // Set before the callback so a load success that arrives later sees the countdown
                // as over.
                countdownFinished = true;
                onCountdownFinished();
            }

            /**
             * Called periodically during the countdown
             *
             * @param milliUntilFinished Remaining time until the countdown finishes
             */
            @Override
            public void onTick(long milliUntilFinished) {


                // Countdown timer in progress
                core.AppLogger.instance.log("定时器进行中:" + milliUntilFinished / 1000);

                // Check if ad load timed out or failed during countdown
                if (adLoadTimedOut || splashLoadFailed) {
                    // The flags are cleared after the handler runs, so each timeout or failure
                    // causes one retry per tick.
                    onTimeoutOrFail();
                    adLoadTimedOut = false;
                    splashLoadFailed = false;

                }
            }
        }.start();
    }


    /**
     * Sets the ad load timeout state
     *
     * @param timedOut True if the ad load timed out, false otherwise
     */
    public void setAdLoadTimedOut(Boolean timedOut) {
        core.AppLogger.instance.log("AdLoadTimeout超时:" + timedOut);
        adLoadTimedOut = timedOut;
    }

    /**
     * Sets the ad load failed state
     *
     * @param failed True if the ad load failed, false otherwise
     */
    public void setSplashLoadFailed(Boolean failed) {
        core.AppLogger.instance.log("SplashAdLoadFail加载错误:" + failed);
        splashLoadFailed = failed;
    }

    /**
     * Cancels the current countdown timer
     */
    public void cancelTimer() {
        // Cancelling leaves countdownRunning true, so startCountdown will not start a new timer
        // afterwards.
        if (timer != null) {
            timer.cancel();
        }
    }
}
