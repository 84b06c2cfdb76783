/*
 * Writes and reads tagged sections in a Parcel. Each section begins with an int size and an int
 * tag, and the size counts from the size field to the section's end. beginTag writes the header
 * with a zero size and endTag later patches in the real size. seekTag steps over headers by size
 * until it finds a tag.
 */
package app.parcel;

import android.os.Parcel;
import android.support.annotation.RestrictTo;
import android.util.SparseIntArray;

/**
 * Helper object to reading data from {@link android.os.Parcel Parcel}.
 * For Parcel version only.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ParcelReader extends ParcelAccessor {
    /**
     * Maps each tag opened by beginTag to the position of its size field, so endTag can go back
     * and overwrite the zero.
     */
    public final SparseIntArray positions;
    public final int endPos;
    public final int startPos;
    public final Parcel parcel;
    public final String indent;
    public int openTag;
    /**
     * Start of the next header for seekTag to inspect; each header read moves it to the end of
     * that section, so after a match it marks where the found section ends.
     */
    public int readPos;

    public ParcelReader(Parcel parcel, int startPos, int endPos, String logPrefix) {
        this.positions = new SparseIntArray();
        this.openTag = -1;
        this.readPos = 0;
        this.parcel = parcel;
        this.startPos = startPos;
        this.endPos = endPos;
        this.readPos = startPos;
        this.indent = logPrefix;
    }

    @Override
    public ParcelAccessor createChild() {
        // The child reads from the current data position up to readPos, the end of the section
        // last found; before any seek, readPos still equals startPos, so the parent's own end is
        // used.
        return new ParcelReader(this.parcel, this.parcel.dataPosition(), this.readPos == this.startPos ? this.endPos : this.readPos, this.indent + "  ");
    }

    @Override
    public void endTag() {
        if (this.openTag >= 0) {
            int curPos = this.positions.get(this.openTag);
            int newPos = this.parcel.dataPosition();
            this.parcel.setDataPosition(curPos);
            // Example: beginTag(5) at 100 writes size 0 at 100 and tag 5 at 104; if data then ends
            // at 120, 20 is written at 100 and writing resumes at 120.
            this.parcel.writeInt(newPos - curPos);
            this.parcel.setDataPosition(newPos);
        }

    }

    @Override
    public void beginTag(int tag) {
        this.endTag();
        this.openTag = tag;
        this.positions.put(this.openTag, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(tag);
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public boolean seekTag(int targetTag) {
        int newPos = -1;
        // On a match the parcel is left just after the 8-byte header, at the section's data, and
        // false leaves readPos at or past endPos.
        while (this.readPos < this.endPos) {
            this.parcel.setDataPosition(this.readPos);
            int size = this.parcel.readInt();
            int tag = this.parcel.readInt();
            this.readPos += size;
            if (tag == targetTag) {
                newPos = this.parcel.dataPosition();
                break;
            }
        }

        if (newPos == -1) {
            return false;
        } else {
            this.parcel.setDataPosition(newPos);
            return true;
        }
    }
}
