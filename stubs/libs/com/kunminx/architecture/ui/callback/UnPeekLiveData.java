// Stand-in for UnPeekLiveData (com.kunminx), which no registry here serves: a LiveData that does
// not replay the value it held before an observer subscribed ("no peeking" at old events).
package com.kunminx.architecture.ui.callback;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Each accepted setValue raises a version count, and each wrapped observer passes on a value only
 * once the count has gone past what it saw when subscribing, so older values are not replayed.
 */
public class UnPeekLiveData<T> extends MutableLiveData<T> {

    private int version;
    private boolean allowNullValue = true;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    private Observer<T> wrap(Observer<? super T> observer) {
        final int subscribedAt = version;
        return value -> {
            if (version > subscribedAt) observer.onChanged(value);
        };
    }

    @Override
    public void setValue(T value) {
        if (value == null && !allowNullValue) return;
        version++;
        super.setValue(value);
    }

    public static class Builder<T> {
        private boolean allowNullValue;

        public Builder<T> setAllowNullValue(boolean allowNullValue) {
            this.allowNullValue = allowNullValue;
            return this;
        }

        public UnPeekLiveData<T> create() {
            UnPeekLiveData<T> liveData = new UnPeekLiveData<>();
            liveData.allowNullValue = allowNullValue;
            return liveData;
        }
    }
}
