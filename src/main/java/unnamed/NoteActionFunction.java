package unnamed;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.torvodor.app.ui.notes.NotesEntryActivity;

/**
 * Runs a note store action.
 */
public final class NoteActionFunction implements Function<Action, Observable<Boolean>> {
    public final NotesEntryActivity activity;

    public NoteActionFunction(NotesEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Observable<Boolean> apply(Action action) {
        // The store work runs off the main thread; its result comes back on it.
        return Completable.fromAction(action).toSingleDefault(true).toObservable()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
