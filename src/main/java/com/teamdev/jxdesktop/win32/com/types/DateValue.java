package com.teamdev.jxdesktop.win32.com.types;

import com.jniwrapper.DoubleFloat;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Represents the DATE used by OLE automation functions.
 * OLE DATE is a double value that represents number of days since December 30, 1899.
 * The integer part is always the days
 * and the fraction part stores the time as portion of the day,
 * for example 6:00 AM, is represented as 0.25 (i.e 6:00AM = ¼ day).
 *
 */
public class DateValue extends DoubleFloat {

  public DateValue() {
  }

  /**
   * Converts the instant to OLE days from 1899-12-30 GMT; the offset is measured in UTC
   * milliseconds, so the local time zone does not shift the result.
   */
  public DateValue(Date value) {
    Calendar oleEpoch = oleEpoch();
    Calendar valueCal = Calendar.getInstance();
    valueCal.setTime(value);

    // clear the millisecond field and set it back
    int milliseconds = valueCal.get(Calendar.MILLISECOND);
    valueCal.set(Calendar.MILLISECOND, 0);
    valueCal.set(Calendar.MILLISECOND, milliseconds);

    valueCal.setTimeZone(TimeZone.getTimeZone("GMT"));

    // 86400000 ms per day, so noon on 1899-12-31 GMT gives 1.5.
    double daysSinceOleEpoch = (valueCal.getTime().getTime() - oleEpoch.getTime().getTime()) / 86400000d;

    // OLE stores dates before the epoch with a negative day count but a positive time fraction:
    // -0.25 (18:00 on Dec 29) becomes -1.25.
    if (daysSinceOleEpoch < 0) { // negative value in OLE automation variable is a special case
      long n = (long) daysSinceOleEpoch;
      double frac = daysSinceOleEpoch - n;
      if (frac < 0) {
        // shift integer component right and invert it
        daysSinceOleEpoch = ((n << 1) - daysSinceOleEpoch);
        daysSinceOleEpoch -= 2;
      }
    }

    setValue(daysSinceOleEpoch);
  }

  private DateValue(DoubleFloat copy) {
    super(copy);
  }

  public Object clone() {
    return new DateValue(this);
  }

  private static Calendar oleEpoch() {
    Calendar out = gmtCalendar();
    out.set(1899, 11, 30, 0, 0, 0);
    out.set(Calendar.MILLISECOND, 0);
    return out;
  }

  private static Calendar gmtCalendar() {
    return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  }

  public String toString() {
    StringBuilder out = new StringBuilder();
    out.append("Date: [value=").append(getValue()).append("; ");
    out.append("time=").append(toDate().toString()).append("]");
    return out.toString();
  }

  private Date toDate() {
    Calendar cal = oleEpoch();

    double dateValue = getValue();

    // some double values are negative when converted to integer
    // must take special care about this
    if (dateValue < 0) {
      //noinspection PointlessArithmeticExpression
      dateValue = (((long) dateValue) << 1) - dateValue;
    }

    int days = (int) dateValue;
    double timePart = dateValue - days;

    double timeHours = timePart * 24;
    double timeMinutes = (timeHours - (int) timeHours) * 60;
    double timeSeconds = (timeMinutes - (int) timeMinutes) * 60;
    // Rounding hides floating-point error in the fraction, so x.999 ms does not fall back one
    // millisecond.
    double timeMilliseconds = Math.round((timeSeconds - (int) timeSeconds) * 1000);

    cal.add(Calendar.DAY_OF_MONTH, days);

    cal.add(Calendar.HOUR_OF_DAY, (int) timeHours);
    cal.add(Calendar.MINUTE, (int) timeMinutes);
    cal.add(Calendar.SECOND, (int) timeSeconds);
    if (timeMilliseconds != 0) {
      cal.add(Calendar.MILLISECOND, (int) timeMilliseconds);
    } else {
      // The epoch calendar already has zero milliseconds; resetting it here keeps the field at
      // zero when nothing is added.
      cal.set(Calendar.MILLISECOND, 0);
    }
    return cal.getTime();
  }

}
