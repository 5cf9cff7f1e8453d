/*
 * Holds a content source behind a marker interface. InfoContentSource casts its argument to
 * InputContentInfo at construction, so any other type fails there with ClassCastException, and it
 * forwards permission requests to that info.
 */
package unnamed;

import android.view.inputmethod.InputContentInfo;

public final class InputContentHolder {
    public final ContentSource source;


    public interface ContentSource {
    }

    public InputContentHolder(ContentSource source) {
        this.source = source;
    }

    public static final class InfoContentSource implements ContentSource {

        public final InputContentInfo info;

        public InfoContentSource(Object info) {
            this.info = (InputContentInfo)info;
        }

        public Object getContent() {
            return info;
        }

        public void requestPermission() {
            info.requestPermission();
        }
    }

}
