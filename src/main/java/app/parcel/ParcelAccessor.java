package app.parcel;

import android.support.annotation.RestrictTo;

/**
 * Tagged-record access to a {@link android.os.Parcel}; see {@link ParcelReader}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class ParcelAccessor {

    /**
     * A reader over the record found by the last {@link #seekTag(int)}.
     */
    public abstract ParcelAccessor createChild();

    /**
     * Closes the record opened by {@link #beginTag(int)}.
     */
    public abstract void endTag();

    /**
     * Starts a record with the given tag; what is written next is its payload.
     */
    public abstract void beginTag(int tag);

    public abstract String readString();

    /**
     * Moves to the payload of the next record with the given tag.
     *
     * @return false when no such record follows
     */
    public abstract boolean seekTag(int tag);
}
