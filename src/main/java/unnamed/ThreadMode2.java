package unnamed;

/**
 * RetrofitManager applies a mode to each service call result. Only djt results are rewrapped; any
 * other return type passes through.
 */
public interface ThreadMode2 {
    
    ThreadMode2 IDENTITY = new ThreadMode2() {
        @Override
        public Object transform(Object data) {
            return data;
        }
    };
    
    ThreadMode2 SUBSCRIBE_IO = new ThreadMode2() {
        @Override
        public Object transform(Object data) {
            if (data instanceof djt) {
                return ((djt) data).subscribeOn(drc.b());
            }
            return data;
        }
    };
    
    ThreadMode2 IO_MAIN = new ThreadMode2() {
        @Override
        public Object transform(Object data) {
            if (data instanceof djt) {
                return ((djt) data)
                        .subscribeOn(drc.b())
                        .observeOn(dkh.a());
            }
            return data;
        }
    };
    
    Object transform(Object data);
}
