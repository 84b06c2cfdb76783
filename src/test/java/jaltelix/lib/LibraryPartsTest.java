/*
 * Exercises several library helpers one at a time under Robolectric. It covers reading asset
 * entries into rows through MbdFactory and a typed MbdAccessor, nested tagged records in a Parcel,
 * and the today icon layer. It also checks ArrowDrawable painting, time-zone shifts and weekday
 * recurrence in CalendarUtils, and ViewHelper applying text attributes from an AttributeSet. The
 * tests share no state; each one builds its own objects.
 */
package jaltelix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import jaltelix.app.timetable.TestApp;
import jaltelix.lib.calendar.events.drawable.TodayDrawable;
import jaltelix.lib.calendar.events.util.CalendarUtils;
import jaltelix.lib.calendar.events.util.ViewUtils;
import jaltelix.lib.da.DbaEntity;
import jaltelix.lib.da.MbdAccessor;
import jaltelix.lib.da.MbdFactory;
import jaltelix.lib.view.ViewHelper;
import jaltelix.support.widget.drawable.ArrowDrawable;

import app.parcel.ParcelAccessor;
import app.parcel.ParcelReader;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    /**
     * Entity for the STUDENT table. getAttributes gives pairs of column name and type, and AGE is
     * declared INTEGER so that getInteger can read it.
     */
    static class Student extends DbaEntity {
        Student() {
            super("STUDENT");
        }

        @Override
        public Object[][] getAttributes() {
            return new Object[][]{{"NAME", "TEXT"}, {"CLASS", "TEXT"}, {"AGE", "INTEGER"}};
        }
    }

    /**
     * Makes Student the entity each row is read into; the file name and the encoding flag go
     * straight to MbdAccessor.
     */
    static class StudentAccessor extends MbdAccessor<Student> {
        StudentAccessor(Context context, String fileName, boolean hasEncode) throws IOException {
            super(context, fileName, hasEncode);
        }

        @Override
        public Student onCreateEntity() {
            return new Student();
        }
    }

    @Test
    public void bdAssetsGiveTheRowsOfTheSelectedEntries() throws IOException {
        // The factory reads the file "plain" with columns NAME and CLASS, and selecting the
        // students entry yields one row per student, in order.
        List<Editor> rows = MbdFactory.getFactory(TestApp.context(), "plain", "NAME", "CLASS").selectAll("students.txt");
        assertEquals(2, rows.size());
        assertEquals("An", rows.get(0).getString("NAME"));
        assertEquals("10A", rows.get(0).getString("CLASS"));
        assertEquals("Binh", rows.get(1).getString("NAME"));

        // Selecting two entries joins their rows: two students first and then one teacher, so the
        // teacher is at index 2.
        List<Editor> both = MbdFactory.getFactory(TestApp.context(), "plain", "NAME").selectAll("students.txt", "teachers.txt");
        assertEquals(3, both.size());
        assertEquals("Mr Chi", both.get(2).getString("NAME"));

        // The extra true is the encoding flag, the same flag StudentAccessor passes on; decoded
        // text must keep non-ASCII letters intact.
        List<Editor> encoded = MbdFactory.getFactory(TestApp.context(), "encoded", true, "NAME", "CLASS").selectAll("students.txt");
        assertEquals("Dũng", encoded.get(0).getString("NAME"));
        assertEquals("12A", encoded.get(1).getString("CLASS"));

        List<Student> students = new StudentAccessor(TestApp.context(), "plain", false).selectAll("students.txt");
        // With a typed entity, AGE comes back as an Integer. The second student has no AGE, so
        // getString gives null rather than an empty string.
        assertEquals(16, (int) students.get(0).getInteger("AGE"));
        assertEquals("10B", students.get(1).getString("CLASS"));
        assertNull(students.get(1).getString("AGE"));
        // An entry absent from the file gives an empty list rather than an error.
        assertTrue(new StudentAccessor(TestApp.context(), "plain", false).selectAll("missing.txt").isEmpty());
    }

    @Test
    public void parcelRecordsAreFoundByTag() {
        Parcel parcel = Parcel.obtain();
        // With offset and size 0, this reader serves only as a writer. beginTag is called again
        // with no endTag in between, and endTag follows only the last record, so each new beginTag
        // finishes the record before it.
        ParcelReader writer = new ParcelReader(parcel, 0, 0, "");
        writer.beginTag(1);
        parcel.writeString("first");
        writer.beginTag(2);
        // record 2 holds records of its own
        ParcelReader inner = new ParcelReader(parcel, 0, 0, "");
        inner.beginTag(21);
        parcel.writeString("inner one");
        inner.beginTag(22);
        parcel.writeString("inner two");
        inner.endTag();
        writer.beginTag(3);
        parcel.writeString("third");
        writer.endTag();

        // This reader covers all the written data, from offset 0 up to dataSize.
        ParcelReader reader = new ParcelReader(parcel, 0, parcel.dataSize(), "");
        assertTrue(reader.seekTag(2));
        // a child covers the record found, and sees no record past it
        ParcelAccessor child = reader.createChild();
        assertTrue(child.seekTag(22));
        assertEquals("inner two", child.readString());
        // Record 3 lies beyond record 2, so the child fails to find it.
        assertFalse(child.seekTag(3));
        // Reading through the child did not carry the parent past record 3.
        assertTrue(reader.seekTag(3));
        assertEquals("third", reader.readString());
        // reading goes forwards only
        assertFalse(reader.seekTag(1));
        parcel.recycle();
    }

    @Test
    public void todayIconShowsTodaysDayOfMonth() {
        // Layer 1 starts as a transparent ColorDrawable, and giving it id 7 lets setTodayIcon find
        // it by that id.
        Drawable[] layers = {new ColorDrawable(0xFF0288D1), new ColorDrawable(0)};
        LayerDrawable icon = new LayerDrawable(layers);
        icon.setId(1, 7);
        ViewUtils.setTodayIcon(TestApp.context(), icon, 7);

        // setTodayIcon has replaced layer 7 with a TodayDrawable that holds today's day of month
        // as text.
        TodayDrawable today = (TodayDrawable) icon.findDrawableByLayerId(7);
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), today.mDayOfMonth);
        ViewUtils.setTodayIcon(TestApp.context(), icon, 7);
        // A second call reuses the same TodayDrawable rather than replacing it, which is checked
        // by identity.
        assertTrue(icon.findDrawableByLayerId(7) == today);
        // Once bounds are set, drawing into a 48 by 48 bitmap must run without an exception.
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    /** Painted pixels of the arrow's 16 px bounds in the rectangle. */
    private static int painted(ArrowDrawable.Direction direction, int left, int top, int right, int bottom) {
        ArrowDrawable arrow = new ArrowDrawable();
        arrow.setDirection(direction);
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        arrow.draw(new Canvas(bitmap));
        int count = 0;
        // left and top are inclusive and right and bottom exclusive, so 0, 0, 16, 16 counts the
        // whole bitmap.
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                // Any non-zero ARGB value counts as painted, including partly transparent edge
                // pixels.
                if (bitmap.getPixel(x, y) != 0) count++;
            }
        }
        return count;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void arrowsPointInsideTheirBoundsAndTimeZonesShiftByTheirOffsetOnly() {
        // each arrow is as large as RIGHT, with its narrow tip half on its side
        int size = painted(ArrowDrawable.Direction.RIGHT, 0, 0, 16, 16);
        // The tip half paints fewer pixels than the base half; for RIGHT, the right half holds
        // less than the left.
        assertTrue(painted(ArrowDrawable.Direction.RIGHT, 8, 0, 16, 16) < painted(ArrowDrawable.Direction.RIGHT, 0, 0, 8, 16));
        assertTrue(painted(ArrowDrawable.Direction.LEFT, 0, 0, 8, 16) < painted(ArrowDrawable.Direction.LEFT, 8, 0, 16, 16));
        assertTrue(painted(ArrowDrawable.Direction.TOP, 0, 0, 16, 8) < painted(ArrowDrawable.Direction.TOP, 0, 8, 16, 16));
        assertTrue(painted(ArrowDrawable.Direction.BOTTOM, 0, 8, 16, 16) < painted(ArrowDrawable.Direction.BOTTOM, 0, 0, 16, 8));
        for (ArrowDrawable.Direction direction : ArrowDrawable.Direction.values()) {
            // Every direction's total stays within 16 pixels of the RIGHT total, which allows for
            // small rasterising differences.
            assertTrue(direction.name(), Math.abs(painted(direction, 0, 0, 16, 16) - size) <= 16);
        }

        // 09:00 at UTC+7 is 09:00 UTC, seven hours later, milliseconds kept
        TimeZone plus7 = TimeZone.getTimeZone("GMT+07:00");
        Calendar nine = Calendar.getInstance(plus7);
        // clear drops the current milliseconds, so the instant is exact to the second before the
        // offsets are added.
        nine.clear();
        nine.set(2026, Calendar.DECEMBER, 17, 9, 0, 0);
        long time = nine.getTimeInMillis();
        long hours7 = 7 * 3600000L;
        // The same wall-clock reading taken in a zone seven hours behind is an instant seven hours
        // later, so GMT+7 to UTC adds 7 * 3600000 ms.
        assertEquals(time + hours7, CalendarUtils.convertTimeZone(plus7, TimeZone.getTimeZone("UTC"), time));
        assertEquals(time + hours7 + 250, CalendarUtils.convertTimeZone(plus7, TimeZone.getTimeZone("UTC"), time + 250));
        // toUtcTimeZone adds the default zone's offset at that instant: 0 on a UTC machine, plus
        // seven hours in GMT+7.
        assertEquals(time + 250 + TimeZone.getDefault().getOffset(time), CalendarUtils.toUtcTimeZone(time + 250));

        // three days back from a Thursday passes Wednesday and Tuesday, not Friday and Saturday
        long thursday = new GregorianCalendar(2027, Calendar.JANUARY, 7, 10, 0).getTimeInMillis();
        Set<Integer> repeat = new HashSet<>(Arrays.asList(Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.FRIDAY, Calendar.SATURDAY));
        // Of the repeat days, only those crossed on the way back from the later time to the
        // earlier one are returned.
        assertEquals(new HashSet<>(Arrays.asList(Calendar.TUESDAY, Calendar.WEDNESDAY)),
                CalendarUtils.diffRecurrence(thursday, thursday - 3 * 24 * 3600000L, repeat));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textAttributesKeepWhiteAndPixelSizes() {
        TextView text = new TextView(TestApp.context());
        ViewHelper.setAttributeSetFor(TestApp.context(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#ffffffff")
                .addAttribute(android.R.attr.textSize, "20px").build(), text);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(20f, text.getTextSize(), 0.01f);
    }
}
