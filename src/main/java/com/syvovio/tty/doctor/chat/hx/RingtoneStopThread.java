/*
 * Waits three seconds on its own thread, then stops the notifier's shared ringtone if it is still
 * playing. Any exception, including interruption, is ignored.
 */
package com.syvovio.tty.doctor.chat.hx;

final class RingtoneStopThread extends Thread {
    final MessageNotifier notifier;

    RingtoneStopThread(MessageNotifier notifier) {
        super();
        this.notifier = notifier;
    }

    @Override
    public final void run() {
        try {
            sleep(3000L);
            if (this.notifier.ringtone.isPlaying()){
                this.notifier.ringtone.stop();
            }
        }
        catch (Exception localException) {
        }
    }
}
