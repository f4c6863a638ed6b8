package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Birth dates move between the US form the screens show and the ISO form the server and state keep. */
public class DateUtilsTest {

    @Test
    public void usDateAndIsoDateConvertBothWays() {
        assertEquals("1980-03-05", DateUtils.parseUsDate("03/05/1980"));
        assertEquals("03/05/1980", DateUtils.convertToUsDate("1980-03-05"));
    }

    @Test
    public void malformedDateIsKeptAsEntered() {
        assertEquals("5 March", DateUtils.parseUsDate("5 March"));
        assertEquals("March 5", DateUtils.convertToUsDate("March 5"));
        assertEquals("", DateUtils.convertToUsDate(" "));
    }
}
