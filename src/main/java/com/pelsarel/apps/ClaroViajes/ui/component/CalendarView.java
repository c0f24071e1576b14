package com.pelsarel.apps.ClaroViajes.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelsarel.apps.ClaroViajes.R;

import org.joda.time.LocalDate;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Month calendar between a minimum and a maximum date. It shows one month at a time: a header with
 * the month name and arrows to the previous and next month (only while they hold selectable days),
 * the week day initials and the grid of days.
 * <p>
 * Selection: the first tap on a selectable day selects that day alone (start and end); the next tap
 * on that day or a later one ends the range there, a tap on an earlier day starts again. Every tap
 * tells the OnRangeSelectedListener; getDate and getDateEnd give the range as start-of-day millis.
 * <p>
 * Decoration: for each day the DateViewDecorator gives a paint that fills the day's cell under its
 * number (or null) and a drawable drawn in the cell's top right corner (or null).
 */
public class CalendarView extends View {

    /** Header, week day row (a fraction of a row) and six weeks, in row heights. */
    private static final float WEEK_DAYS_ROW = 0.6f;
    private static final float ROWS = 1 + WEEK_DAYS_ROW + 6;

    private LocalDate minDate = new LocalDate(1900, 1, 1);
    private LocalDate maxDate = new LocalDate(2100, 1, 1);
    private LocalDate date = new LocalDate();
    private LocalDate dateEnd = date;
    /** True after a range start was tapped: the next tap may end the range. */
    private boolean selectingEnd;
    /** First day of the month on screen. */
    private LocalDate month = date.withDayOfMonth(1);

    private DateViewDecorator dateViewDecorator;
    private OnRangeSelectedListener onRangeSelectedListener;

    private final String[] monthNames;
    private final String[] weekDayInitials = new String[7];
    /** First day of the week, as a joda day of week (1 Monday .. 7 Sunday). */
    private final int firstDayOfWeek;

    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final int TEXT_COLOR = 0xFF212121;
    private static final int DISABLED_TEXT_COLOR = 0xFFBDBDBD;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthNames = getResources().getStringArray(R.array.months);
        // Calendar counts from Sunday (1), joda from Monday (1).
        firstDayOfWeek = (Calendar.getInstance().getFirstDayOfWeek() + 5) % 7 + 1;
        String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            int jodaDay = (firstDayOfWeek - 1 + i) % 7 + 1;
            String name = shortWeekdays[jodaDay % 7 + 1];
            weekDayInitials[i] = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        }

        density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * scaledDensity);
        headerPaint.setTextAlign(Paint.Align.CENTER);
        headerPaint.setTextSize(16 * scaledDensity);
        headerPaint.setFakeBoldText(true);
        headerPaint.setColor(TEXT_COLOR);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(2 * density);
        selectionPaint.setColor(TEXT_COLOR);
    }

    public void setMinDate(long minDate) {
        this.minDate = new LocalDate(minDate);
        clampSelection();
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = new LocalDate(maxDate);
        clampSelection();
    }

    /** Start of the selected range, in milliseconds at the start of the day. */
    public long getDate() {
        return date.toDateTimeAtStartOfDay().getMillis();
    }

    /** End of the selected range (the start day while only one day is selected). */
    public long getDateEnd() {
        return dateEnd.toDateTimeAtStartOfDay().getMillis();
    }

    public void setDateViewDecorator(DateViewDecorator dateViewDecorator) {
        this.dateViewDecorator = dateViewDecorator;
        invalidate();
    }

    public void setOnRangeSelectedListener(OnRangeSelectedListener onRangeSelectedListener) {
        this.onRangeSelectedListener = onRangeSelectedListener;
    }

    /** Keeps the selection within the limits and shows its month. */
    private void clampSelection() {
        if (date.isBefore(minDate)) {
            date = minDate;
        }
        if (date.isAfter(maxDate)) {
            date = maxDate;
        }
        if (dateEnd.isBefore(date) || dateEnd.isAfter(maxDate)) {
            dateEnd = date;
        }
        month = date.withDayOfMonth(1);
        invalidate();
    }

    private boolean isSelectable(LocalDate day) {
        return !day.isBefore(minDate) && !day.isAfter(maxDate);
    }

    private boolean hasPreviousMonth() {
        return month.isAfter(minDate);
    }

    private boolean hasNextMonth() {
        return !month.plusMonths(1).isAfter(maxDate);
    }

    /** Cell index of the first day of the month on screen. */
    private int firstDayOffset() {
        return (month.getDayOfWeek() - firstDayOfWeek + 7) % 7;
    }

    private float rowHeight() {
        return getHeight() / ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (7 * 44 * density), widthMeasureSpec);
        int height = resolveSize((int) (ROWS * 40 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();

        // Header: month and year, arrows where the user can move.
        float headerBaseline = rowHeight / 2 - (headerPaint.descent() + headerPaint.ascent()) / 2;
        canvas.drawText(monthNames[month.getMonthOfYear() - 1] + " " + month.getYear(),
                getWidth() / 2f, headerBaseline, headerPaint);
        if (hasPreviousMonth()) {
            canvas.drawText("<", cellWidth / 2, headerBaseline, headerPaint);
        }
        if (hasNextMonth()) {
            canvas.drawText(">", getWidth() - cellWidth / 2, headerBaseline, headerPaint);
        }

        // Week day initials.
        float weekDaysHeight = rowHeight * WEEK_DAYS_ROW;
        textPaint.setColor(DISABLED_TEXT_COLOR);
        float weekDaysBaseline = rowHeight + weekDaysHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekDayInitials[i], cellWidth * i + cellWidth / 2, weekDaysBaseline, textPaint);
        }

        // Days.
        float gridTop = rowHeight + weekDaysHeight;
        float inset = density;
        int offset = firstDayOffset();
        int days = month.dayOfMonth().getMaximumValue();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            LocalDate day = month.plusDays(i);
            int cell = offset + i;
            float left = (cell % 7) * cellWidth;
            float top = gridTop + (cell / 7) * rowHeight;
            float right = left + cellWidth;
            float bottom = top + rowHeight;

            Paint overheadPaint = null;
            Drawable cornerDrawable = null;
            if (dateViewDecorator != null) {
                calendar.setTimeInMillis(day.toDateTimeAtStartOfDay().getMillis());
                overheadPaint = dateViewDecorator.getOverheadPaint(calendar);
                cornerDrawable = dateViewDecorator.getCornerDrawable(calendar);
            }
            if (overheadPaint != null) {
                canvas.drawRect(left + inset, top + inset, right - inset, bottom - inset, overheadPaint);
            }
            if (!day.isBefore(date) && !day.isAfter(dateEnd)) {
                canvas.drawRect(left + 2 * inset, top + 2 * inset, right - 2 * inset, bottom - 2 * inset, selectionPaint);
            }
            if (cornerDrawable != null) {
                int size = (int) (rowHeight / 3);
                if (cornerDrawable.getIntrinsicWidth() > 0 && cornerDrawable.getIntrinsicWidth() < size) {
                    size = cornerDrawable.getIntrinsicWidth();
                }
                int cornerRight = (int) (right - 3 * inset);
                int cornerTop = (int) (top + 3 * inset);
                cornerDrawable.setBounds(cornerRight - size, cornerTop, cornerRight, cornerTop + size);
                cornerDrawable.draw(canvas);
            }

            textPaint.setColor(isSelectable(day) ? TEXT_COLOR : DISABLED_TEXT_COLOR);
            float baseline = top + rowHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(day.getDayOfMonth()), left + cellWidth / 2, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                onTap(event.getX(), event.getY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onTap(float x, float y) {
        float cellWidth = getWidth() / 7f;
        float rowHeight = rowHeight();
        int column = (int) (x / cellWidth);
        if (column < 0 || column > 6) {
            return;
        }

        if (y < rowHeight) {
            if (column == 0 && hasPreviousMonth()) {
                month = month.minusMonths(1);
                invalidate();
            } else if (column == 6 && hasNextMonth()) {
                month = month.plusMonths(1);
                invalidate();
            }
            return;
        }

        float gridTop = rowHeight * (1 + WEEK_DAYS_ROW);
        if (y < gridTop) {
            return;
        }
        int index = (int) ((y - gridTop) / rowHeight) * 7 + column - firstDayOffset();
        if (index < 0 || index >= month.dayOfMonth().getMaximumValue()) {
            return;
        }
        LocalDate day = month.plusDays(index);
        if (isSelectable(day)) {
            select(day);
        }
    }

    private void select(LocalDate day) {
        if (selectingEnd && !day.isBefore(date)) {
            dateEnd = day;
            selectingEnd = false;
        } else {
            date = day;
            dateEnd = day;
            selectingEnd = true;
        }
        invalidate();
        if (onRangeSelectedListener != null) {
            onRangeSelectedListener.onRangeSelected();
        }
    }

    /**
     * Gives each day's decoration; either method may return null for none.
     */
    public interface DateViewDecorator {

        /** Paint that fills the day's cell under its number. */
        Paint getOverheadPaint(Calendar date);

        /** Drawable drawn in the top right corner of the day's cell. */
        Drawable getCornerDrawable(Calendar date);
    }

    /**
     * Told after every tap that changes the selection; read it with getDate and getDateEnd.
     */
    public interface OnRangeSelectedListener {

        void onRangeSelected();
    }
}
