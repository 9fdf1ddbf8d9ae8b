/*
 * Stand-in for androidx.room.RxRoom of room-rxjava2 (not served for Room 2.3), holding only
 * createSingle, which the DAO *_Impl classes call.
 */
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class RxRoom {

    private RxRoom() {
    }

    /**
     * Runs the callable on each subscription and emits its result. An EmptyResultSetException goes
     * to the subscriber as an error; any other exception is reported as an error by Single.create.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                try {
                    emitter.onSuccess(callable.call());
                } catch (EmptyResultSetException e) {
                    emitter.tryOnError(e);
                }
            }
        });
    }
}
