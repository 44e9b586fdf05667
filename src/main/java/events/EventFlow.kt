package events

import android.os.Looper

/**
 * A one-shot event stream for the UI: like SingleLiveEvent, each event reaches one observer once
 * and is not replayed to an observer that subscribes later. emit may be called from any thread;
 * off the main thread the event is posted.
 */
open class EventFlow<T> : SingleLiveEvent<T>() {
    fun emit(event: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value = event
        } else {
            postValue(event)
        }
    }
}
