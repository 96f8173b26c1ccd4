/*
 * Three modes are offered: IDENTITY returns results unchanged, SUBSCRIBE_IO moves subscription to
 * the io scheduler, and IO_MAIN also delivers emissions on the Android main thread.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

/**
 * RetrofitManager applies a mode to each service call result. Only Observable results are rewrapped; any
 * other return type passes through.
 */
public interface ThreadMode2 {
    
    /**
     * RetrofitManager returns Retrofit's own service for this mode without a proxy, so this
     * transform is not called there.
     */
    ThreadMode2 IDENTITY = new ThreadMode2() {
        @Override
        public Object transform(Object data) {
            return data;
        }
    };
    
    ThreadMode2 SUBSCRIBE_IO = new ThreadMode2() {
        @Override
        public Object transform(Object data) {
            if (data instanceof Observable) {
                return ((Observable) data).subscribeOn(Schedulers.io());
            }
            return data;
        }
    };
    
    ThreadMode2 IO_MAIN = new ThreadMode2() {
        @Override
        public Object transform(Object data) {
            if (data instanceof Observable) {
                return ((Observable) data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
            return data;
        }
    };
    
    Object transform(Object data);
}
