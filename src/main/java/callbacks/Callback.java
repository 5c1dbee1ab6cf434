/*
 * A Consumer whose behavior is fixed by kind at construction. owner and value are cast on every
 * accept, so an owner or value of the wrong type throws ClassCastException. Kinds that are not
 * listed do nothing.
 */
package callbacks;

import app.pridero.ToeicStudyAdapter;

import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The TOEIC screen's reactions to its live values, chosen by kind: 7 takes the study mode (0-2)
 * into the adapter and redraws it, 8 hands the play state to the activity, 9 takes the
 * bookmarked-only flag into the adapter.
 */
public final class Callback implements Consumer<Object> {
    public final int kind;
    public final Object owner;

    public Callback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 7:
                ((ToeicStudyAdapter) owner).studyType = (Integer) value;
                ((ToeicStudyAdapter) owner).notifyDataSetChanged();
                break;
            case 8:
                ((ToeicStudyActivity) owner).onPlayState((Integer) value);
                break;
            case 9:
                ((ToeicStudyAdapter) owner).bookmarkOnly = (Boolean) value;
                break;
        }
    }
}
